/*
 * Blocks a Swing window while busy by installing a transparent glass pane that shows a wait cursor
 * and consumes key presses. Mouse presses, releases and moves go only to components registered as
 * allowed. Busy changes are posted through SwingThreading.invoke and toggle the pane's visibility
 * and the cursor on both pane and root. Mouse events are hit-tested against the content pane, or
 * against the frame's menu bar when the point lies above the content pane. The deepest component
 * found must equal an allowed component to receive a translated copy of the event.
 */
package com.miretra.widgets.busy;

import com.miretra.widgets.SwingThreading;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Creates a glasspane over a dialog, blocks it and shows a wait cursor while
 * busy.
 * 
 */

public class DialogHelper implements BusyTarget {

	private final RootPaneContainer container;

	private final Component rootComponent;

	private final BlockingGlassPane glassPane;

	private final List allowedComponents = new ArrayList();

	private final JMenuBar menuBar;

	public DialogHelper(RootPaneContainer container) {
		this(container, null);
	}

	public DialogHelper(JFrame frame, boolean useMenuBar) {
		this(frame, useMenuBar ? frame.getJMenuBar() : null);
	}

	/**
	 * The container is cast to Component, so it must be one. Its glass pane is replaced as soon as
	 * this constructor runs. The menu bar used for hit-testing is read from the container itself
	 * when it is a JFrame.
	 */
	private DialogHelper(RootPaneContainer container, JMenuBar menuBar) {
		this.container = container;
		this.rootComponent = (Component) container;
		this.menuBar = container instanceof JFrame ? ((JFrame) container).getJMenuBar() : null;

		glassPane = new BlockingGlassPane();
		glassPane.addMouseListener(new MouseForwarder());
		glassPane.addMouseMotionListener(new CursorTracker());
		glassPane.addKeyListener(new KeyConsumer());
		container.setGlassPane(glassPane);
	}

	public RootPaneContainer getContainer() {
		return container;
	}

	/**
	 * Matching compares by equals against the deepest component under the pointer, so allowing a
	 * container does not make its children clickable. Duplicates are kept, and disallowComponent
	 * removes one occurrence.
	 */
	public void allowComponent(JComponent component) {
		allowedComponents.add(component);
	}

	public void disallowComponent(JComponent component) {
		allowedComponents.remove(component);
	}

	/**
	 * The control (usually Cancel) that stays usable while the dialog is busy.
	 */
	public void setContext(JComponent control) {
		allowComponent(control);
	}

	public void setBusy(boolean busy) {
		setBlockedAsync(busy, true);
	}

	public void setBusyState(boolean busy) {
		setBusy(busy);
	}

	/** Blocks the dialog while its input is being parsed. */
	public void setParsing(boolean parsing) {
		setBusy(parsing);
	}

	public void setBlockedAsync(final boolean busy, final boolean async) {
		SwingThreading.invoke(new Runnable() {
			public void run() {
				applyBlocked(busy, async);
			}
		});
	}

	/**
	 * Going busy sets the wait cursor and gives the glass pane focus, so KeyConsumer receives key
	 * presses. Going idle reverses those steps and returns focus to the root.
	 */
	private void applyBlocked(boolean busy, boolean async) {
		if (busy) {
			rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.requestFocus();

		} else {
			glassPane.setCursor(Cursor.getDefaultCursor());
			glassPane.setVisible(false);
			rootComponent.setCursor(Cursor.getDefaultCursor());
			rootComponent.requestFocus();
		}
	}

	/**
	 * Transfer events between glass pane and component, collecting it if we
	 * can't find it or if it's "disabled".
	 */

	private synchronized boolean forwardEvent(MouseEvent evt) {
		boolean allowed = false;
		boolean isMenu = false;
		// This returns true only when the event went to an allowed target that is enabled.
		// CursorTracker uses that result to pick the cursor.
		Point point = evt.getPoint();
		JComponent component = null;
		Container dispatcher = container.getContentPane();
		Point dispatchPoint = SwingUtilities.convertPoint(glassPane, point,
				container.getContentPane());
		int eventId = evt.getID();

		// Hack to accomodate the menu bar
		if (dispatchPoint.y < 0 && menuBar != null) {
			isMenu = true;
			dispatcher = menuBar;
			dispatchPoint = SwingUtilities.convertPoint(glassPane, point, menuBar);
		}

		Component target = SwingUtilities.getDeepestComponentAt(
				dispatcher, dispatchPoint.x, dispatchPoint.y);
		if (target == null)
			return false;

		// unlocked if "allowed component"
		for (Iterator it = allowedComponents.iterator(); it.hasNext() && (!isMenu); ) {
			component = (JComponent) it.next();
			if (target.equals(component)) {
				allowed = true;
				break;
			}
		}

		// dispatch (and return) if allowed
		if (allowed) {
			Point translation = SwingUtilities.convertPoint(glassPane, point, target);
			// The copy carries coordinates converted into the target's space. The right-button
			// state is passed as the constructor's popup-trigger flag.
			target.dispatchEvent(new MouseEvent(target, eventId, evt.getWhen(),
					evt.getModifiers(), translation.x, translation.y, evt.getClickCount(),
					SwingUtilities.isRightMouseButton(evt)));

			// A disabled allowed target still receives the event, but the result reports false, so
			// the cursor stays on wait.
			if (target.isEnabled())
				return true;
		}

		return false;
	}

	/**
	 * Simple glasspane implementation that manages focus.
	 */

	private class BlockingGlassPane extends JPanel {

		BlockingGlassPane() {
			super.setOpaque(false);
		}

		public boolean isManagingFocus() {
			return true;
		}
	}

	/**
	 * Forward mouse presses and releases to the event dispatcher.
	 */

	private class MouseForwarder extends MouseAdapter {
		public void mousePressed(MouseEvent evt) {
			forwardEvent(evt);
		}

		public void mouseReleased(MouseEvent evt) {
			forwardEvent(evt);
		}
	}

	/**
	 * Forward mouse moves to the event dispatcher and update the cursor.
	 */

	private class CursorTracker extends MouseMotionAdapter {
		public void mouseMoved(MouseEvent evt) {
			// The cursor is the default one over an enabled allowed component and the wait cursor
			// anywhere else.
			final Cursor curs = forwardEvent(evt) ?
					Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			rootComponent.setCursor(curs);
			glassPane.setCursor(curs);
		}
	}

	private class KeyConsumer extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			// Only key presses are consumed. While busy, the glass pane holds focus, so these
			// presses never reach the dialog.
			e.consume();
		}
	}
}
