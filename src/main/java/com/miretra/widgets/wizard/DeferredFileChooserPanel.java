package com.miretra.widgets.wizard;

import com.miretra.util.slot.BackgroundTask;
import com.miretra.widgets.SwingThreading;
import com.miretra.widgets.TaskRunner;
import com.miretra.widgets.filechooser.FileChooserConfig;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.panels.MessageOverlay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFileChooser;

/**
 *  A WizardPanel that contains a file chooser component whose creation is deferred until the panel is first shown.
 *
 */
public abstract class DeferredFileChooserPanel extends WizardPanel {

    /**
     * Shows a message until the file chooser has been created, then holds the chooser.
     */
    private final MessageOverlay listPanel;

    /**
     * Applied to the chooser when it is created, and again when setSelectedFile gets a file that
     * does not exist.
     */
    protected final FileChooserConfig chooserHost;
    
    protected volatile JFileChooser fileChooser;

    public DeferredFileChooserPanel(FileChooserConfig chooserHost) {
        this.chooserHost = chooserHost;
        setLayout(new BorderLayout());
        setBorder(null);

        listPanel = new MessageOverlay(false);
        listPanel.setMessage("Initializing file list...");
        add(listPanel, BorderLayout.CENTER);
    }

    @Override
    public void onStart() {
        // Creation happens only once in principle. Because fileChooser is assigned later on
        // another thread, onStart calls during the 100 ms delay or the build can schedule a second
        // creation.
        if (fileChooser == null) {

            TimerTask tt_create_chooser = new TimerTask() {
                @Override
                public void run() {
                    TaskRunner.start(new BackgroundTask() {
                        @Override
                        protected void execute() throws Exception {
                            createChooser();
                        }
                    });
                }
            };

            // A new Timer is made each time, and the delay is 100 milliseconds. The chooser is
            // then built by a BackgroundTask through TaskRunner, not on the event thread.
            new Timer().schedule(tt_create_chooser, 100);
        }
    }

    private void createChooser() {
        // The chooser is assigned before it is configured, so getSelectedFile can see it before
        // applyTo and the listeners are in place.
        fileChooser = FileChooserFactory.getInstance().newChooser();
        chooserHost.applyTo(fileChooser);

        fileChooser.setControlButtonsAreShown(false);
        fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                refreshState();
            }
        });

        fileChooser.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if ("ApproveSelection".equals(e.getActionCommand())) {
                            dialog.activateDefault();
                        }
                    }
                }
        );

        // Added at layer 1 on the event thread, since the panel may be showing; then the message
        // is hidden.
        final JFileChooser chooser = fileChooser;
        SwingThreading.invoke(new Runnable() {
            public void run() {
                listPanel.add(chooser, new Integer(1));
                listPanel.hideMessage();
            }
        });
    }

    @Override
    public boolean isValidFor(Object data) {
        // This page never passes isValidFor.
        return false;
    }

    @Override
    public void onEnter(Object data) {
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     *  Gets the wrapped chooser's selected file
     *
     *@return   The selectedFile value, or null if the chooser has not been created yet
     */
    public File getSelectedFile() {
        // Returns null until the chooser exists, so the page stays incomplete while it is
        // initializing.
        return fileChooser == null ? null : fileChooser.getSelectedFile();
    }

    /**
     *  Sets the wrapped chooser's selected file, or reapplies the chooser configuration if the file does not exist
     *
     *@param file  The new selected file value
     */
    public void setSelectedFile(File file) {
        // Has no effect before the chooser is created. A file that does not exist resets the
        // chooser through the configuration instead of being selected.
        if (fileChooser != null) {
            if (file == null || file.exists()) {
                fileChooser.setSelectedFile(file);
            } else {
                chooserHost.applyTo(fileChooser);
            }
        }
    }

    @Override
    public String getIncompleteReason() {
        if (getSelectedFile() == null) {
            return "Please select a valid file";
        } else {
            return null;
        }
    }
}
