/*
 * Opens the Complexity tab and switches its XS Configuration frame to edit mode. It saves the
 * configuration as Strict5, then checks that the configuration file names it without marking it
 * protected. It then deletes the configuration and checks the name is gone from the file. item
 * finds a menu item by its text, and pick clicks it and answers the dialog it opens.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The XS Configuration frame of the Complexity tab: saving a configuration under a name of one's own, and deleting it. */
public class XSConfigurationWindowletTest {

    /** The item of the frame's menu. */
    static JMenuItem item(OpenedWindow w, String text) {
        // The search covers every JMenu inside the tab at index 3, and the first item with exactly
        // this text is returned.
        for (JMenu menu : OpenedWindow.find(w.tabs.getComponentAt(3), JMenu.class))
            for (java.awt.Component c : menu.getMenuComponents())
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        throw new AssertionError("no menu item " + text);
    }

    /** Picks the frame's menu item as the user does, then answers the dialog it opens: types the text, if any, and presses the button. */
    static void pick(OpenedWindow w, String item, final String text, final String button) throws Exception {
        // The click is queued with invokeLater, so this thread is free to answer any dialog the
        // click opens.
        SwingUtilities.invokeLater(item(w, item)::doClick);
        // The loop polls every 250 ms, up to 40 times (10 s). A round succeeds once a showing
        // dialog has a button with the wanted text; the text is typed into the dialog's first text
        // field, and then the button is clicked.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(250);
            final boolean[] answered = {false};
            SwingUtilities.invokeAndWait(() -> {
                for (Window d : Window.getWindows())
                    if (d instanceof JDialog && d.isShowing())
                        for (AbstractButton b : OpenedWindow.find(d, AbstractButton.class))
                            if (button.equals(b.getText())) {
                                if (text != null) OpenedWindow.find(d, JTextField.class).get(0).setText(text);
                                b.doClick();
                                answered[0] = true;
                            }
            });
            if (answered[0]) break;
        }
        // settle runs even when no dialog was answered, and the test's file checks then show the
        // outcome.
        w.settle();
    }

    @Test
    public void aConfigurationSavedFromTheDefaultIsTheUsersOwnAndItsDeleteLeavesTheFile() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(3);
            File file = w.context.getContext().getMetricsConfiguration().getFile();
            // Edit mode is switched on before the save and delete items are used.
            SwingUtilities.invokeAndWait(item(w, "Edit mode")::doClick);
            pick(w, "Save this configuration as...", "Strict5", "OK");
            String saved = Files.readString(file.toPath());
            assertTrue(saved, saved.contains("\"Strict5\""));
            // (?s) lets . match line breaks. The pattern fails the test if the element naming
            // Strict5 has protected="true" anywhere before its closing >.
            assertFalse(saved, saved.matches("(?s).*name=\"Strict5\"[^>]*protected=\"true\".*"));

            pick(w, "Delete this configuration", null, "Yes");
            // The file is read again after the delete. It must still be readable and no longer
            // mention Strict5.
            assertFalse(Files.readString(file.toPath()).contains("Strict5"));
        } finally {
            w.close();
        }
    }
}
