package com.miretra.classpath;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Window;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The class path editor (needs a display). */
public class ClassPathPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Presses the button on a panel built without tips, picks the folder in the file dialog and
     * returns the panel's class path once the scan has added something (or after 5 s).
     */
    static String add(String button, final File folder) throws Exception {
        final ClassPathPanel[] panel = new ClassPathPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new ClassPathPanel(false));
        for (JButton b : OpenedWindow.find(panel[0], JButton.class))
            if (button.equals(b.getText()))
                SwingUtilities.invokeLater(b::doClick);
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && "Classpath".equals(((JDialog) w).getTitle()))
                    chooser = OpenedWindow.find(w, JFileChooser.class).get(0);
        }
        assertNotNull(chooser);
        final JFileChooser dialog = chooser;
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFiles(new File[] {folder});
            dialog.approveSelection();
        });
        for (int i = 0; i < 50 && panel[0].getClassPath().size() == 0; i++)
            Thread.sleep(100);
        for (Window w : Window.getWindows())
            w.dispose();
        return panel[0].getClassPath().toString();
    }

    /** "Add Jar Folder..." on a panel without tips adds the jars found in the chosen folder, not the folder. */
    @Test
    public void aJarFolderAddsTheJarsInItAlsoOnAPanelWithoutTips() throws Exception {
        File libs = tmp.newFolder("libs"), jar = new File(libs, "a.jar");
        assertTrue(jar.createNewFile());
        assertEquals(jar.getCanonicalPath(), add("Add Jar Folder...", libs));
    }

    /** "Add from Workspace.." on a panel without tips adds the class folders under the chosen one, not the folder. */
    @Test
    public void aWorkspaceAddsTheClassFoldersUnderItAlsoOnAPanelWithoutTips() throws Exception {
        File ws = tmp.newFolder("ws"), bin = tmp.newFolder("ws", "app", "bin");
        assertEquals(bin.getCanonicalPath(), add("Add from Workspace..", ws));
    }
}
