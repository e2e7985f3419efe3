package com.miretra.tools.build;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The start of the build configuration wizard: a small window whose New and Open buttons run the
 * wizard on a new or an existing build configuration, over a status label.
 */
public class BuildConfigurator {

    public static void main(String[] args) {
        // Swing components are created and shown on the event dispatch thread, not on the main
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JDialog dialog = new JDialog((Frame) null, "Build Configuration");
                JLabel status = new JLabel(" ");
                JPanel buttons = new JPanel();
                buttons.add(new JButton(new NewBuildAction(status)));
                buttons.add(new JButton(new OpenProjectAction(dialog, status)));
                dialog.getContentPane().add(buttons, BorderLayout.CENTER);
                dialog.getContentPane().add(status, BorderLayout.SOUTH);
                // Closing disposes the dialog; with no other window left open, the program can
                // then end.
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.pack();
                dialog.setVisible(true);
            }
        });
    }
}
