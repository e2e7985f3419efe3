/*
 * Swing action that lets the user pick a project file or directory, loads it into a build
 * configuration, resolves the repository location from its settings, and then opens a build wizard
 * seeded with that configuration. The chooser is built once in the constructor and reused on each
 * invocation. One BuildConfig instance is kept for the life of the action, so each open loads into
 * that same object. The other Action methods are fixed: only the name is reported, and enabling
 * and listeners are ignored.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.FileArgument;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.wizard.RepositoryLocation;
import com.miretra.seaview.wizard.RepositoryWizardContext;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.wizard.SequencePanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class OpenProjectAction implements Action {

    /**
     * One chooser per action, so its current directory and filters persist between openings.
     */
    private JFileChooser fileChooser = new JFileChooser();

    private JDialog owner;

    /**
     * Reused on every open and handed to the wizard at the end, so the wizard sees whatever the
     * latest load put into it.
     */
    private BuildConfig projectLoader = new BuildConfig();

    private final JLabel statusLabel;

    public OpenProjectAction(JDialog owner, JLabel statusLabel) {
        this.owner = owner;
        this.statusLabel = statusLabel;

        // Directories can be selected as well as files, and the accept-all filter stays available
        // next to the XML filter added below.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(true);

        fileChooser.addChoosableFileFilter(new FileFilter() {

            @Override
            public String getDescription() {
                return "XML configuration files";
            }

            @Override
            public boolean accept(File file) {
                if (file != null) {
                    // Directories must pass the filter so the user can browse into them. Files
                    // match only on a case-sensitive ".xml" suffix, so "PROJECT.XML" is hidden
                    // under this filter.
                    return file.isDirectory() || file.getName().endsWith(".xml");
                }
                return false;
            }
        });

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The dialog is modal on the owner. Any result other than approval, such as cancel or an
        // error, leaves the action without effect.
        int userChoice = fileChooser.showOpenDialog(this.owner);
        if (userChoice == JFileChooser.APPROVE_OPTION) {
            // The root context is passed to the wizard at the end. Its "recents" child receives
            // the value of the "project" setting below.
            DialogContext context = new DialogContext();
            DialogContext recentContext = context.child("recents");

            RepositoryLocation loc = new RepositoryLocation(1);
            // Any exception in this block, including a missing setting, skips its remaining
            // steps and is reported to the user; the wizard below still opens with whatever was
            // already applied.
            try {
                // The same selected file is both loaded and stored as the project file. The stored
                // file's parent directory later replaces the const(THIS_FILE) token.
                projectLoader.load(fileChooser.getSelectedFile());
                projectLoader.setProjectFile(fileChooser.getSelectedFile());

                OperationContext oc = new OperationContext(null,
                        projectLoader.getProjectFile());

                // The "repository" setting is expected to be a FileArgument. Its value is the raw
                // path or URL text before token substitution.
                String repoFile = ((FileArgument) projectLoader.getSettings()
                        .get("repository")).value;
                // Replace const(THIS_FILE) with the parent directory from the
                // xml config
                if (repoFile != null
                        && repoFile.indexOf("const(THIS_FILE)") > -1) {
                    // Example: a config at /work/app/build.xml with repository
                    // "const(THIS_FILE)/repo" resolves to /work/app/repo. Every occurrence of the
                    // token is replaced.
                    repoFile = repoFile.replace("const(THIS_FILE)",
                            projectLoader.getProjectFile().getParent());
                }

                loc.setRepository(
                        new RepositoryProxy(repoFile.startsWith("http://")
                                ? new URL(repoFile)
                                : new File(repoFile).toURI().toURL()));

                // Runs only after the repository was set, so a failure above also leaves the
                // recent project unrecorded.
                recentContext.put("last-project",
                        ((FileArgument) projectLoader.getSettings()
                                .get("project")).value);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this.owner,
                        "Could not load project file: " + e,
                        "Open Project", JOptionPane.ERROR_MESSAGE);
            }

            // The repository step is the only step given the wizard context, which holds the
            // dialog context and the repository location.
            List steps = new ArrayList();

            IconLoader iconLoader = new IconLoader(ResourceUtil.resolveResource("/images/"));

            RepositoryWizardContext wc = new RepositoryWizardContext(
                    new BuildWizardSupport(), iconLoader);
            wc.addContext(context);
            wc.addContext(loc);
            steps.add(new RepositoryStep(wc));
            steps.add(new OutputDirStep());
            steps.add(new GeneralStep());
            steps.add(new ConfigFileStep());
            steps.add(new OperationsStep());

            // The dialog is created without an owner and is given the status label passed to this
            // action.
            SequencePanel seq = new BuildWizardDialog(null, steps,
                    this.statusLabel);

            seq.setPanelSize(200, 4);
            seq.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // Opens the wizard on the kept configuration even when loading failed part way, after
            // the error message has been shown.
            seq.open(projectLoader);

        }
    }

    @Override
    public Object getValue(String key) {
        // Only the name key is answered, compared case-insensitively; every other key yields null,
        // and a null key throws.
        if (key.equalsIgnoreCase(NAME)) {
            return "Open";
        } else {
            return null;
        }
    }

    /**
     * Values cannot be changed and listeners are never notified, so the name and enabled state
     * stay fixed.
     */
    @Override
    public void putValue(String key, Object value) {
    }

    @Override
    public void setEnabled(boolean b) {
    }

    /**
     * Always enabled; setEnabled above has no effect.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

}
