/*
 * Drives the build configurator's Swing dialogs from the test thread. It opens a pipeline file
 * through OpenProjectAction, clicks through the wizard, saves, and checks the rewritten file. The
 * window, button and find helpers poll and search the live component trees, so the test needs a
 * display and paces itself with sleeps. Two smaller tests check the general step's project file
 * detection and the reset of the operations step.
 */
package com.miretra.tools.build;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.headless.PipelineConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Open on a pipeline file starts the wizard with its repository and project; Finish writes the operations back. */
public class BuildConfiguratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openedConfigurationIsWrittenWithItsOperations() throws Exception {
        File repo = tmp.newFolder("repo");
        // The repository holds one depot, p, which matches the project argument of the
        // check-architecture operation.
        Files.write(new File(repo, "repository.xml").toPath(), "<repository name=\"r\"><depot name=\"p\" dir=\"p\"/></repository>".getBytes(StandardCharsets.UTF_8));
        new File(repo, "p").mkdir();
        File hsp = tmp.newFile("p.hsp");
        File out = tmp.newFolder("out");
        File pipe = new File(tmp.getRoot(), "pipe.xml");
        String common = "<argument name=\"project-spec\" value=\"" + hsp + "\"/><argument name=\"repository\" value=\"" + repo + "\"/>";
        Files.write(pipe.toPath(), ("<headless><parameter name=\"output-dir\" value=\"const(THIS_FILE)/out\"/><parameter name=\"baseline\" value=\"0.9\"/>"
                + "<operation type=\"publish\">" + common + "<argument name=\"label\" value=\"2.0\"/></operation>"
                + "<operation type=\"check-architecture\">" + common + "<argument name=\"project\" value=\"p\"/><argument name=\"violations-report\" value=\"v.txt\"/></operation></headless>").getBytes(StandardCharsets.UTF_8));

        JDialog owner = new JDialog();
        OpenProjectAction open = new OpenProjectAction(owner, new JLabel());
        // invokeLater lets the test thread carry on while the action's file chooser is open; the
        // chooser is then located by polling the showing windows.
        SwingUtilities.invokeLater(() -> open.actionPerformed(null));
        JFileChooser chooser = find(window(w -> find(w, JFileChooser.class) != null), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(pipe);
            chooser.approveSelection();
        });
        Window wizard = window(w -> w instanceof BuildWizardDialog);
        // Four Next clicks and a Finish walk the wizard to its end. Each button gets up to 50 ×
        // 100 ms = 5 s to become enabled, is clicked on the event thread, and is followed by a 300
        // ms pause.
        for (String step : new String[] {"Next >", "Next >", "Next >", "Next >", "Finish"}) {
            AbstractButton b = button(wizard, step);
            for (int i = 0; i < 50 && !b.isEnabled(); i++) Thread.sleep(100);
            SwingUtilities.invokeLater(b::doClick);
            Thread.sleep(300);
        }
        // The next showing window that is not the wizard and has an OK button is taken as the save
        // confirmation.
        Window saved = window(w -> !(w instanceof BuildWizardDialog) && button(w, "OK") != null);
        SwingUtilities.invokeAndWait(() -> button(saved, "OK").doClick());

        String written = new String(Files.readAllBytes(pipe.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("<parameter name=\"project\" value=\"p\""));
        assertTrue(written, written.contains("<argument name=\"label\" value=\"2.0\""));
        // The absolute repository path given in each operation is expected back as a single
        // parameter, in the same const(THIS_FILE) form as output-dir.
        assertTrue(written, written.contains("<parameter name=\"repository\" value=\"const(THIS_FILE)/repo\""));
        assertTrue(written, written.contains("<parameter name=\"output-dir\" value=\"const(THIS_FILE)/out\""));
        assertTrue(written, written.contains("<parameter name=\"baseline\" value=\"0.9\""));
        assertTrue(written, written.contains("<argument name=\"violations-report\" value=\"v.txt\""));
        assertEquals(2, new PipelineConfig(pipe.getPath()).getOperations().size());
        owner.dispose();
    }

    @Test
    public void generalStepOpensAgainBeforeAConfigurationFileIsChosen() throws Exception {
        BuildConfig config = new BuildConfig();
        config.setParameter("local-project", new File(tmp.getRoot(), "p.hsp").getPath());
        GeneralStep step = new GeneralStep();
        step.onEnter(config);
        // Only local-project is set, and no file exists at that path, yet onEnter must leave the
        // step reporting a project file.
        assertTrue(step.hasProjectFile());
    }

    @Test
    public void resetOfTheOperationsStepShowsTheFirstOperation() throws Exception {
        OperationsStep step = new OperationsStep();
        step.actionPerformed(null);
        // actionPerformed(null) acts as the reset, after which the step panel holds exactly one
        // component.
        assertEquals(1, step.stepPanel.getComponentCount());
    }

    /**
     * Polls every showing window each 100 ms for up to 100 rounds, about 10 s, and fails with an
     * AssertionError if none matches.
     */
    private static Window window(Predicate<Window> wanted) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && wanted.test(w)) return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no window");
    }

    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            // The search is depth first; a match inside a nested container is returned by a second
            // call once the first has found it.
            if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
        }
        return null;
    }

    /**
     * Same depth-first search as button, matching by component type instead of text.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) return type.cast(k);
            if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
        }
        return null;
    }
}
