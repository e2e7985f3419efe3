/*
 * Starts the XS Configurator through its main with user.home pointed at a JUnit temporary folder,
 * then polls for the showing ConfigFrame. It drives the editor through Swing: edit mode, a typed
 * threshold, Save as under a blank name and then under strict, choosing from the combo box, and a
 * confirmed Delete. The file behind the editor's store is read back to check what Save as and
 * Delete wrote. Buttons that open a question are clicked with invokeLater, so the test thread goes
 * on to find the dialog and answer it instead of waiting on the click.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.metrics.config.ConfigEditor;
import com.miretra.seaview.metrics.config.ConfigFrame;
import com.miretra.seaview.metrics.config.ConfigItem;
import com.miretra.seaview.metrics.config.ConfigTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The XS Configurator's start opens the frame on the user's XS configurations; Save as and Delete write them. */
public class XsConfiguratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedConfigurationIsWrittenToTheUserFileAndDeletedAgain() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
        ConfigFrame frame = null;
        try {
            XsConfigurator.main(new String[0]);
            // Polls up to 100 times at 100 ms, about ten seconds, because the frame may not be
            // showing yet when main returns.
            for (int i = 0; i < 100 && frame == null; i++) {
                Thread.sleep(100);
                for (Frame f : Frame.getFrames())
                    if (f instanceof ConfigFrame && f.isShowing()) frame = (ConfigFrame) f;
            }
            assertNotNull(frame);
            final ConfigEditor editor = find(frame, ConfigEditor.class);
            // The configuration loaded at start has four entries selected.
            assertEquals(4, editor.getCurrent().countSelected());
            File file = editor.getStore().getFile();
            SwingUtilities.invokeAndWait(() -> button(editor.getParent(), "Edit mode").doClick());
            SwingUtilities.invokeAndWait(() -> {
                ConfigTable table = find(editor, ConfigTable.class);
                table.editCellAt(0, 3); // the threshold typed stays in its cell editor
                ((JSpinner.DefaultEditor) ((JSpinner) table.getEditorComponent()).getEditor()).getTextField().setText("5");
            });
            // A name of a single space is answered first, and afterwards the store must find no
            // configuration under the empty name.
            answer(editor, " ");
            assertNull(editor.getStore().findConfiguration(""));
            answer(editor, "strict");
            String saved = new String(Files.readAllBytes(file.toPath()));
            assertTrue(saved, saved.contains("<xs-configuration name=\"strict\""));
            ConfigItem strict = editor.getStore().findConfiguration("strict");
            // The threshold typed into the still-open cell editor, 5, is what the saved strict
            // configuration holds for its first entry.
            assertEquals(5, strict.getEntry(0).getThreshold());
            JComboBox chooser = find(editor, JComboBox.class); // the saved configuration can be chosen again
            SwingUtilities.invokeAndWait(() -> chooser.setSelectedIndex(0));
            assertNotEquals("strict", editor.getCurrent().getName());
            SwingUtilities.invokeAndWait(() -> chooser.setSelectedItem("strict"));
            assertEquals(5, editor.getCurrent().getEntry(0).getThreshold());

            // invokeLater, not invokeAndWait, because the confirmation that follows is answered by
            // click from this thread.
            SwingUtilities.invokeLater(() -> button(editor.getParent(), "Delete").doClick());
            click("Yes");
            assertNull(editor.getStore().findConfiguration("strict"));
            assertFalse(new String(Files.readAllBytes(file.toPath())).contains("strict"));
            // Delete must also drop the name from the combo box model; getIndexOf returns -1 for
            // an item it does not hold.
            assertEquals(-1, ((javax.swing.DefaultComboBoxModel) chooser.getModel()).getIndexOf("strict"));
        } finally {
            System.setProperty("user.home", home);
            if (frame != null) frame.dispose();
        }
    }

    /** Presses Save as and types the name into its question. */
    private void answer(ConfigEditor editor, String name) throws Exception {
        SwingUtilities.invokeLater(() -> button(editor.getParent(), "Save as").doClick());
        JDialog d = dialog();
        SwingUtilities.invokeAndWait(() -> find(d, JTextField.class).setText(name));
        click("OK");
    }

    /**
     * Finds the showing dialog and presses the button with that label on the event thread. It then
     * queues an empty task and waits for it, so events posted by the click are handled before the
     * caller checks the result.
     */
    private void click(String text) throws Exception {
        JDialog d = dialog();
        SwingUtilities.invokeAndWait(() -> button(d, text).doClick());
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Returns the first showing JDialog, polling every 100 ms for up to 100 tries, and throws
     * AssertionError if none appears.
     */
    private static JDialog dialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Depth-first search by button text, in which a match inside a nested container is searched
     * for twice, once to test and once to return; returns null when nothing matches.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
        }
        return null;
    }

    /**
     * Uses the same depth-first walk as button and returns the first component that is an instance
     * of type, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) return type.cast(k);
            if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
        }
        return null;
    }
}
