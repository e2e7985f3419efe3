/*
 * Checks on a live Swing display that validating the class path page with an empty class path
 * opens a confirmation dialog, and that answering No makes the validation return false.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.analysis.core.project.ProjectType;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The class path page of the new-project wizard (needs a display). */
public class ClasspathEditorPageTest {

    /** Leaving the page (Next, Finish) with an empty class path asks first; answering No keeps the wizard on the page. */
    @Test
    public void anEmptyClassPathAsksBeforeTheProjectIsMade() throws Exception {
        final JavaProjectSettings settings = new JavaProjectSettings(new JLanguagePack());
        settings.setProjectType(ProjectType.STATIC_CLASSPATH.getId());
        final ClasspathEditorPage page = new ClasspathEditorPage();
        final Boolean[] valid = new Boolean[1];
        // isValidFor is posted with invokeLater because it waits inside the modal question on the
        // event thread; the array slot stays null until the dialog closes.
        SwingUtilities.invokeLater(() -> valid[0] = page.isValidFor(settings));
        JOptionPane question = null;
        // Polls every 100 ms, for up to about 10 s, for a showing dialog with this title; the
        // option pane is the first component of its content pane.
        for (int i = 0; i < 100 && question == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && "Create empty project.".equals(((JDialog) w).getTitle()))
                    question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
        }
        assertNotNull(question);
        assertEquals("Are you sure you want to create an empty project?", question.getMessage());
        final JOptionPane answer = question;
        // Setting the pane's value closes the modal dialog, which lets isValidFor return on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> answer.setValue(JOptionPane.NO_OPTION));
        // Waits up to about 5 s for that result.
        for (int i = 0; i < 50 && valid[0] == null; i++)
            Thread.sleep(100);
        assertEquals(Boolean.FALSE, valid[0]);
    }
}
