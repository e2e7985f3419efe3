package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 *  A WizardPanel that contains a file chooser component.
 *
 */
public abstract class FileChooserPanel extends WizardPanel {

    protected final JFileChooser chooser;

    /**
     *  Constructor for a <code>FileChooserPanel</code> object
     *
     *@param chooser  File chooser to wrap inside this panel
     */
    public FileChooserPanel(JFileChooser chooser) {
        setLayout(new BorderLayout());
        setBorder(null);

        this.chooser = chooser;

        chooser.setControlButtonsAreShown(false);

            add(chooser, BorderLayout.CENTER);

        chooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                refreshState();
            }
        });
        chooser.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if ("ApproveSelection".equals(e.getActionCommand())){
                    dialog.activateDefault();
                }
            }
        }
        );
    }

    /**
     *  Gets the wrapped chooser's selected file
     *
     *@return   The selectedFile value
     */
    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }

    /**
     *  Sets the wrapped chooser's selected file
     *
     *@param file  The new selected file value
     */
    public void setSelectedFile(File file) {
        chooser.setSelectedFile(file);
    }

    @Override
    public String getIncompleteReason() {
        if (getSelectedFile() == null) {
            return "Please select a valid file";
        } else {
            return null;
        }
    }

    @Override
    public void onEnter(Object data) {
    }
}
