/*
 * Opens the help in one frame that is built lazily. The first getView call constructs the View,
 * which loads the help set through HelpViewerFactory. It shows a JHelp browser, or a centred
 * notice when no help set could be loaded.
 */
package com.miretra.widgets;

import java.awt.BorderLayout;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The built-in help window: a JavaHelp browser on the application's help set, in its own frame.
 */
public class HelpBrowser {

    /** The frame that shows the help. */
    public class View {

        private final JFrame frame = new JFrame("Help");

        View() {
            // A null help set means none was found or it could not be read.
            HelpSet hs = new HelpViewerFactory().loadHelpSet();
            // Hiding instead of disposing keeps the frame and its browser state for the next
            // display.
            frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(hs != null ? new JHelp(hs)
                    : new JLabel("No help is installed.", SwingConstants.CENTER), BorderLayout.CENTER);
            frame.setSize(800, 600);
            frame.setLocationRelativeTo(null);
        }

        public void setViewDisplayed(boolean displayed) {
            frame.setVisible(displayed);
            if (displayed) {
                // Brings the frame forward even when it is already visible behind other windows.
                frame.toFront();
            }
        }
    }

    private View view;

    public View getView() {
        if (view == null) {
            view = new View();
        }
        return view;
    }
}
