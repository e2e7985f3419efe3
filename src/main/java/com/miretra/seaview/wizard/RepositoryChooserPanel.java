/*
 * Shows the context's repository list in a combo box, with buttons to create a repository,
 * register a filesystem repository or register a web repository. Each registration adds a
 * RepositoryProxy to that list through setRepository, which then refills the combo. The combo's
 * action listener compares the selected proxy with selectedRepository. Only on a real change does
 * it record the proxy, add it to the repository list again and notify every registered
 * ChangeListener. The static dialogs repeat until they get a valid directory or URL or the user
 * cancels.
 */
package com.miretra.seaview.wizard;

import com.miretra.brands.Branding;
import com.miretra.seaview.RepositoryDirectory;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.LabelListCellRenderer;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.buttons.ToolbarButton;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the user pick a repository source, i.e. a RepositoryProxy instance,
 * from the list of web and filesystem repositories.
 */
public class RepositoryChooserPanel extends JPanel {

    private final RepositoryWizardContext environment;

    private final JComboBox repositoryCombo;

    /**
     * ChangeListeners, notified in registration order when the selected repository changes.
     */
    private final List listeners = new ArrayList();

    private final ActionTarget createHandler;

    /**
     * Every button added through addButton, kept so setEnabled can reach all of them.
     */
    private final List buttons = new ArrayList(3);

    /**
     * The last repository reported to listeners, compared by identity to suppress events that do
     * not change it.
     */
    private RepositoryProxy selectedRepository = null;

    public RepositoryChooserPanel(RepositoryWizardContext e, ActionTarget createHandler) {

        this.environment = e;
        this.createHandler = createHandler;

        repositoryCombo = new JComboBox();
        repositoryCombo.setRenderer(new LabelListCellRenderer(new RepositoryCellRenderer(e)));

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // The create button exists only when a handler is supplied.
        if (createHandler != null)
            addButton("Create new", "Create a new local repository", new CreateNewListener(), buttonsPanel);

        addButton("Add local", "Register a local area network repository (accessible via filesystem)",
                new AddLocalListener(), buttonsPanel);
        addButton("Add remote", "Register a web repository (accessible via http)", new AddRemoteListener(), buttonsPanel);

        setLayout(new BorderLayout());
        add(repositoryCombo, BorderLayout.NORTH);
        add(buttonsPanel, BorderLayout.SOUTH);

        // Caps the height at the preferred height so a vertical box cannot stretch the panel,
        // while the width of 10000 leaves the width free.
        setMaximumSize(new Dimension(10000, getPreferredSize().height));

        repositoryCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Fires on every combo action, including those caused by the refill in
                // refreshRepositories. The checks stop listeners from being notified when the
                // selection did not actually change.
                RepositoryProxy item = getSelectedRepository();

                // The combo emptied for a refill has no selection, which is no change of repository.
                if (item != null && item != selectedRepository) {

                    selectedRepository = item;

                    environment.getRepositoryList().add(item);

                    // A new ChangeEvent with this panel as its source is built for each listener.
                    for (int i = 0; i < listeners.size(); i++)
                        ((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(RepositoryChooserPanel.this));

                }

            }
        });

        // The first fill runs after the action listener is attached, so selecting the first
        // repository already sets selectedRepository; listeners added later are not called for
        // that selection.
        refreshRepositories();

    }

    private ToolbarButton addButton(String label, String tooltip, ActionListener listener, JPanel buttonsPanel) {

        ToolbarButton b = new ToolbarButton(label);
        b.setActionListener(listener);
        b.setToolTipText(tooltip);
        // Registering with the shared ToolTipManager makes the tooltip show for this button.
        ToolTipManager.sharedInstance().registerComponent(b);

        buttonsPanel.add(b);
        buttons.add(b);

        return b;

    }

    public void addChangeListener(ChangeListener cl) {
        listeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        listeners.remove(cl);
    }

    public void refreshRepositories() {

        // Emptying the combo clears its selection; with the default combo model the first item
        // added is selected again, so after a refill the list's first non-null proxy is selected
        // and the action listener runs.
        repositoryCombo.removeAllItems();

        for (int i = 0; i < environment.getRepositoryList().size(); i++) {

            RepositoryProxy web = (RepositoryProxy) environment.getRepositoryList().get(i);

            // Null entries in the list are skipped.
            if (web != null)
                repositoryCombo.addItem(web);

        }

    }

    public RepositoryProxy getSelectedRepository() {
        return (RepositoryProxy) repositoryCombo.getSelectedItem();
    }

    /**
     * Adds the repository to the list and refreshes the combo box.
     * 
     * @see #getSelectedRepository()
     */
    public void setRepository(RepositoryProxy web) {

        // The proxy selected after the refill is the list's first entry, so web becomes selected
        // only if the list places it first.
        environment.getRepositoryList().add(web);

        refreshRepositories();

    }

    /**
     * This will return <code>false</code> if the web could NOT be selected,
     * i.e. <code>web</code> is not in the combo box.
     * 
     * @see #setRepository(RepositoryProxy)
     */
    public boolean selectRepository(RepositoryProxy web) {
        repositoryCombo.setSelectedItem(web);
        // The comparison is by identity: the combo selects the equal element it holds, so an equal
        // but distinct proxy gives false.
        return repositoryCombo.getSelectedItem() == web;
    }

    /**
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {

        repositoryCombo.setEnabled(enabled);

        // Each ToolbarButton in buttons is switched through setButtonEnabled.
        for (int i = 0; i < buttons.size(); i++)
            ((ToolbarButton) buttons.get(i)).setButtonEnabled(enabled);

    }

    public static File chooseLocalRepository(RepositoryWizardContext environment, Component owner, JFileChooser fc,
            File defaultDir) {

        // Only directories can be picked, because a repository is chosen by its root directory.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Please select the repository root directory");

        if (defaultDir != null) {
            try {
                // A default directory that the chooser rejects is ignored, and the dialog opens
                // with its current selection.
                fc.setSelectedFile(defaultDir);
            } catch (Exception ex) {
            }
        }

        int rc = fc.showOpenDialog(owner);

        if (rc == JFileChooser.APPROVE_OPTION) {

            File dir = fc.getSelectedFile();

            // An absolute path that starts with a backslash is a network share path; it is refused
            // with a hint to map a drive, and the dialog is shown again without a default.
            if (dir != null && dir.getAbsolutePath().startsWith("\\")) {

                // UNC network path like \\server\share
                JOptionPane.showMessageDialog(
                                owner,
                                "The selected path is not in a supported format!\nTo use a remote machine, map as a network drive and select path, e.g. z:\\path-to-repository.",
                                "Local repository", JOptionPane.INFORMATION_MESSAGE);

                return chooseLocalRepository(environment, owner, fc, null);

            } else if (RepositoryDirectory.isValidRepository(dir)) {
                // Only a directory that RepositoryDirectory accepts is returned; any other choice
                // shows a message and reopens the dialog.
                return dir;
            }

            else {

                JOptionPane.showMessageDialog(
                                owner,
                                "The selected directory is not a valid repository. Does it contain a repository XML file? If not, then create repository via the client.",
                                "Local repository", JOptionPane.INFORMATION_MESSAGE);

                return chooseLocalRepository(environment, owner, fc, null);

            }

        }

        // Cancelling or closing the dialog in any round returns null.
        return null;

    }

    public static URL promptForUrl(RepositoryWizardContext environment, String urlString) {

        // The text field starts with urlString or, when that is null, with a default web URL built
        // from the brand's file prefix.
        String url = (String) JOptionPane.showInputDialog(
                        environment.getFrame(),
                        "<html>" + "Please enter the URL for the web repository, e.g. http://myserver/"
                                        + Branding.getBrand().getAppFilePrefix() + "-java/data" + "<br><br>"
                                        + "If you are not sure of the exact URL but you can see the repository report pages in<br>"
                                        + "your web browser, just select the <b>" + Branding.getBrand().getAppName() + " client</b> link from the menu on the left hand <br>"
                                        + "side and follow the instructions on that page.<br><br>" + "<b>Note:</b><br>"
                                        + "Any LAN (filesystem) repository can be web-enabled by installing the "
                                        + Branding.getBrand().getAppName() + " web app. <br>"
                                        + "See the help menu for details.<br><br>", "Web repository",
                        JOptionPane.PLAIN_MESSAGE, null, null, (urlString == null ? "http://myserver/" + Branding.getBrand().getAppFilePrefix() + "-java/data" : urlString));

        if (url != null) {

            try {
                return new URL(url);
            } catch (MalformedURLException ex) {
                JOptionPane.showMessageDialog(environment.getFrame(), "Invalid URL", "Local repository",
                                JOptionPane.ERROR_MESSAGE);
                // After an invalid URL the prompt reopens with the rejected text so it can be
                // edited; this repeats until the text parses or the user cancels.
                return promptForUrl(environment, url);
            }

        } else {
            return null;
        }

    }

    /**
     * Adds a web-based repository.
     */
    class AddRemoteListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // The prompt runs later on the event thread, after this button event has been handled.
            SwingUtilities.invokeLater(new ThreadTask() {

                @Override
                protected void runTask() {

                    URL url = promptForUrl(environment, null);

                    if (url != null) {
                        // A parsed URL becomes a new proxy, which setRepository adds and the combo
                        // then lists.
                        setRepository(new RepositoryProxy(url));
                    }

                }
            });

        }
    }

    /**
     * Selects a filsystem-based repository.
     */
    class AddLocalListener implements ActionListener {

        private final RecentFileChooser fileChooser;

        AddLocalListener() {
            super();

            // The chooser is built once per listener and starts in the default directory that
            // NewRepositoryPage gives; each click passes chooseLocalRepository a JFileChooser
            // obtained from it.
            fileChooser = FileChooserFactory.getInstance().createChooser();
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setSelectedFile(NewRepositoryPage.getDefaultDirectory());
        }

        public void actionPerformed(ActionEvent e) {

            SwingUtilities.invokeLater(new ThreadTask() {

                @Override
                protected void runTask() {

                    File file = chooseLocalRepository(environment, RepositoryChooserPanel.this, AddLocalListener.this.fileChooser.createChooser(), null);

                    if (file != null) {
                        try {
                            // The directory is turned into a file URL, and a MalformedURLException
                            // is rethrown unchecked.
                            setRepository(new RepositoryProxy(file.toURI().toURL()));
                        } catch (MalformedURLException ex) {
                            throw new RuntimeException(ex);
                        }
                    }

                }

            });

        }

    }

    /**
     * New local repository.
     */
    class CreateNewListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The handler runs with a null action, and afterwards the combo is refilled from the
            // repository list.
            createHandler.execute((Action) null);
            refreshRepositories();
        }

    }

}
