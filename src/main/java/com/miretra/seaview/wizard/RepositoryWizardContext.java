package com.miretra.seaview.wizard;

import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.recent.RecentList;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.icons.IconLoader;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * What the repository wizard pages share: the language, icons, the known repositories, the XS
 * configurations offered for new repositories and the dialog settings.
 */
public class RepositoryWizardContext {

    /** Supplies the language for wizards run outside the browser (e.g. the build tool). */
    public interface Support {
        LanguagePack getPlatform();

        /** True when the wizard runs in the desktop client (not in the server). */
        boolean isClient();
    }

    /**
     * Both constructors set platform and project to the same pack.
     */
    public final LanguagePack platform;
    public final LanguagePack project;
    public final IconLoader iconLoader;
    private final boolean client;
    /** Each repository once: adding one already listed (or none) leaves the list as it is. */
    private final List repositoryList = new ArrayList() {
        // Only add(Object) filters. add(int, Object) does not, so addContext removes a repository
        // before inserting it.
        public boolean add(Object repository) {
            return repository != null && !contains(repository) && super.add(repository);
        }
    };
    private DialogContext settings = new DialogContext();
    private RecentList recentList;
    private XSConfigStore configs;
    private ProjectModel projectModel;
    private Frame frame;

    /** The browser's context: its language and the repositories it knows. */
    public RepositoryWizardContext(LanguagePack platform, Object repositories) {
        this.platform = platform;
        this.project = platform;
        // Icons are loaded from the /images/ resource folder.
        this.iconLoader = new IconLoader(com.miretra.util.ResourceUtil.getResource("/images/"));
        // the browser is the desktop client
        this.client = true;
        // Anything other than a List, null included, leaves the list empty.
        if (repositories instanceof List)
            repositoryList.addAll((List) repositories);
    }

    public RepositoryWizardContext(Support support, IconLoader iconLoader) {
        this.platform = support.getPlatform();
        this.project = platform;
        this.iconLoader = iconLoader;
        // This constructor starts with an empty repository list and default dialog settings.
        this.client = support.isClient();
    }

    public boolean isClient() {
        return client;
    }

    /** Known repositories (RepositoryProxy), most recent first. */
    public List getRepositoryList() {
        // The live list is returned; a caller's add goes through the same filter.
        return repositoryList;
    }

    /** Takes over the dialog settings (e.g. the last project chosen). */
    public void addContext(DialogContext context) {
        // Replaces the current settings rather than merging them.
        this.settings = context;
    }

    /** Puts the repositories of the location first in the list. */
    public void addContext(RepositoryLocation location) {
        // Walks from the oldest to the most recent and inserts each at index 0, so the location's
        // order ends up at the front. For example, [A, B, C] inserts C, then B, then A, giving A,
        // B, C followed by the rest. Removing first keeps each repository once.
        for (int i = location.size() - 1; i >= 0; i--) {
            RepositoryProxy p = (RepositoryProxy) location.get(i);
            repositoryList.remove(p);
            repositoryList.add(0, p);
        }
    }

    public void setDialogContext(DialogContext context) {
        this.settings = context;
    }

    public DialogContext getSettings() {
        return settings;
    }

    public void setRecentList(RecentList recentList) {
        this.recentList = recentList;
    }

    /** The list the wizard records opened projects in. */
    public RecentList getRecentList() {
        return recentList;
    }

    /**
     * The same as setRecentList.
     */
    public void register(RecentList recentList) {
        this.recentList = recentList;
    }

    public void register(XSConfigStore configs) {
        // Replaces any earlier store.
        this.configs = configs;
    }

    /** The frame the wizard's dialogs belong to; the same as setFrame. */
    public void register(Frame frame) {
        this.frame = frame;
    }

    /** The dialog settings; the same as setDialogContext. */
    public void register(DialogContext context) {
        this.settings = context;
    }

    /** XS configurations offered when creating a repository. */
    public XSConfigStore getConfigs() {
        return configs;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /** The project open in the browser, or null. */
    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    /** Owner for dialogs; may be null. */
    public Frame getFrame() {
        return frame;
    }

    /** Renders repositories, depots and snapshots in lists and tables. */
    public ValueRenderer getCellRenderer() {
        // A new renderer is made on every call.
        return new RepositoryCellRenderer(this);
    }
}
