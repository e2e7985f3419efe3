package com.miretra.widgets.busy;

import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.SwingThreading;
import com.miretra.widgets.panels.MessageOverlay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;

/**
 * A panel that can display the (visible) "busy" state.  "Busy-ness" here just 
 * refers to visibility of the icon; there is no automation/blocking.  It also
 * allows the display of messages in the foreground.
 * 
 */

public class BusyPanel extends MessageOverlay implements BusyTarget {

	private final JLabel busyLabel;

	private volatile boolean busy;

	private long delayMillis = 0;

	/**
	 * Default ctor.
	 */

	public BusyPanel() {
		// The overlay is built with false; the busy label is then added on layer 2.
		super(false);

		busyLabel = createLabel(); 
		busyLabel.setForeground(Color.LIGHT_GRAY);
		busyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		busyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		busyLabel.setVerticalAlignment(SwingConstants.CENTER);

		// Layer 2 places the busy label in the overlay's layered stack, presumably above the
		// content added later.
		super.add(busyLabel, new Integer(2));
	}

	/**
	 * @return The (visible) busy state.
	 */

	public boolean isBusy() {
		return busy;
	}

	/**
	 * @see BusyPanel#setDelayMillis(long)
	 */

	public long getDelayMillis() {
		return delayMillis;
	}

	/**
	 * Set a delay for shifting to the busy state.
	 */

	public void setDelayMillis(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	/**
	 * @return The actual busy label (for custom formatting).
	 */

	public JLabel getBusyLabel() {
		return busyLabel;
	}

	/**
	 * Set the current message to display.
	 * 
	 * @param message, may be null
	 */

	public void setBusyMessage(final String message) {
		// Can be called from any thread. A null message clears the label text.
		SwingThreading.invoke(new Runnable() {
			public void run() {
				busyLabel.setText(message);
			}
		});
	}

	/**
	 * Set the busy state without a text message.
	 */

	public void setBusy(boolean busy) {
		setBusyWithMessage(busy, null);
	}

	/**
	 * @see BusyPanel#setBusy(boolean)
	 */

	public void setBusyWithMessage(boolean busy, String message) {
		// The message is always applied, even when the busy state is unchanged.
		setBusyMessage(message);
		// A thread is started only on a real state change, so repeated calls with the same value
		// do not pile up threads.
		if (this.busy != busy) {
			this.busy = busy;
			new DelayedVisibility(busy).start();
		}
	}

	/**
	 * Runs up a demo window.
	 * 
	 * @param args unused
	 * 
	 * @throws MalformedURLException If the spinner location cannot be converted to a URL.
	 */

	public static void runDemo(String[] args) throws MalformedURLException {
		final JFrame f = new JFrame();
		f.setTitle("Busy Panel Test App");
		DialogUtils.sizeToScreenFraction(f, 0.3, 0.3);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		});

		final BusyPanel panel = new BusyPanel();
		panel.add(new JScrollPane(new JTree()));
		panel.getBusyLabel().setIcon(new ImageIcon(new File("C:/src/dev/seaview/lib/images/anim_hourglass.gif").toURI().toURL()));
		// Showing is delayed 500 ms, so toggling on and off within that time never displays the
		// spinner.
		panel.setDelayMillis(500);

		final JToggleButton toggle = new JToggleButton("Busy");
		toggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (toggle.isSelected())
					panel.setBusyWithMessage(true, "Waiting for you to click the button again...");
				else
					panel.setBusy(false);
			}
		});

		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(toggle, BorderLayout.NORTH);
		f.getContentPane().add(panel, BorderLayout.CENTER);

		f.setVisible(true);
	}

	/**
	 * Processes a delayed visibility change of the spinner.  If hiding, or
	 * if no delay is set, this is done instantaneously.  If showing, and the
	 * busy state changes while waiting for the delay, the process will
	 * be aborted.
	 * 
	 */

	private class DelayedVisibility extends Thread {

		final boolean visible;

		DelayedVisibility(boolean visible) {
			this.visible = visible;
			setPriority(Thread.NORM_PRIORITY);
		}

		public void run() {
			// Hiding, or showing with a delay of 0 or less, happens at once. Only a delayed show
			// waits and then checks the flag again.
			if (visible && delayMillis > 0) {
				try {
					sleep(delayMillis);
					// If state has flipped, don't reset the spinner
					if (!busy)
						return;

				} catch (InterruptedException e1) {
					return;
				}
			}

			SwingThreading.invoke(new Runnable() {
				public void run() {
					busyLabel.setVisible(visible && busy);
				}
			});
		}
	}
}
