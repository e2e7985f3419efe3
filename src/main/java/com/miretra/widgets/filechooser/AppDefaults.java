package com.miretra.widgets.filechooser;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DataDirectories;
import com.miretra.seaview.ProjectModel;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.action.ActionBuilder;
import com.miretra.widgets.actions.ButtonFactory;
import com.miretra.widgets.actions.WidgetFactory;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.docking.DockableContent;
import com.miretra.widgets.docking.DockableFrame;
import com.miretra.widgets.frames.Frame;
import com.miretra.widgets.frames.FrameLeaf;
import com.miretra.widgets.frames.ReflectiveNodeFactory;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.resources.ResourceLocator;
import com.miretra.widgets.views.ViewNode;

/**
 * Base of a desktop application: a registry of services, an ordered list of resource sources
 * (class path or folders) searched for resources, the main frame with the application's
 * identity, the icon loader, the preferences and the platform it runs on.
 */
public abstract class AppDefaults implements AppContext, FrameHost, ApplicationWindow {

    /**
     * The platform the application runs on: the environment name (system property
     * "app.environment", else "default"), the data location (property "app.data") and error
     * reporting.
     */
    public static class Platform {

        /**
         * Read once, when the Platform is made; later changes to the system properties are not
         * seen.
         */
        private final String name = System.getProperty("app.environment", "default");
        /**
         * Null when the property is not set.
         */
        private final String dataLocation = System.getProperty("app.data");

        public String getName() {
            return name;
        }

        public String getRoot() {
            return name;
        }

        public String getDataLocation() {
            return dataLocation;
        }

        /** The folder under the data root that holds the licence files (see DataDirectories). */
        public String getLicenseFolderName() {
            return "license";
        }

        public void showError(String message) {
            showError(message, null);
        }

        /** Logs the error and, when a screen is available, shows it in a dialog. */
        public void showError(String message, Throwable cause) {
            if (cause != null) {
                HeadwayLogger.severe(message, cause);
            } else {
                HeadwayLogger.severe(message);
            }
            // Without a screen the error is only logged. The dialog has no parent window.
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                // The cause's text follows the message after a blank line.
                String detail = cause == null ? "" : "\n\n" + cause;
                JOptionPane.showMessageDialog(null, message + detail, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Keys may be classes or strings. The map is guarded by this object's lock.
     */
    private final Map<Object, Object> services = new HashMap<Object, Object>();
    /**
     * List order is search order: index 0 is searched first.
     */
    private final List<ResourceUtil> sources = new ArrayList<ResourceUtil>();
    /**
     * A single Platform instance is returned by getEnvironment, getPlatform, getSettings and
     * getConfiguration.
     */
    private final Platform platform = new Platform();
    private AppFrame appFrame;
    private IconLoader iconLoader;
    private DialogContext preferences;
    private ActionResources actionFactory;
    private final ButtonFactory buttonFactory = new ButtonFactory();
    private final ActionBuilder actionBuilder = new ActionBuilder();

    /** Registers a service (or a class to make, with a no-argument constructor, on first lookup). */
    public synchronized void register(Object key, Object service) {
        services.put(key, service);
    }

    public synchronized Object lookup(Object key) {
        Object service = services.get(key);
        // A class registered as a service is made on its first lookup and replaced by the
        // instance, so later lookups get that same object. A class registered under itself is
        // returned as the class.
        if (service instanceof Class && !(key instanceof Class && key == service)) {
            try {
                // Needs a no-argument constructor, which may be private.
                Constructor<?> c = ((Class<?>) service).getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
                services.put(key, service);
            } catch (ReflectiveOperationException e) {
                // The class stays registered, so the next lookup tries to make it again.
                HeadwayLogger.warning("Could not create service " + key, e);
                return null;
            }
        }
        return service;
    }

    /**
     * Adds where resources come from: a ResourceUtil root, the application frame or the icon
     * loader. A first source is searched before the others. Null is ignored.
     */
    public synchronized void addSource(Object source, boolean first) {
        // A later frame replaces the earlier one whatever first says. Sources of any other type,
        // and null, are dropped.
        if (source instanceof AppFrame) {
            appFrame = (AppFrame) source;
        } else if (source instanceof IconLoader) {
            // The first loader added is kept unless a later one comes with first set.
            if (first || iconLoader == null) {
                iconLoader = (IconLoader) source;
            }
        } else if (source instanceof ResourceUtil) {
            if (first) {
                sources.add(0, (ResourceUtil) source);
            } else {
                sources.add((ResourceUtil) source);
            }
        }
    }

    public void setIconLoader(IconLoader loader, boolean first) {
        addSource(loader, first);
    }

    /** The "defaults" folder of the installation, when there is one. */
    protected ResourceUtil getDefaultSource() {
        File dir = new File(getInstallDirectory(), "defaults");
        // Null when the installation has no "defaults" folder.
        return dir.isDirectory() ? ResourceUtil.of(dir) : null;
    }

    /** The first source holding the named resource. */
    public URL getResource(String name) throws FileNotFoundException, MalformedURLException {
        List<ResourceUtil> copy;
        // The search runs on a copy taken under the lock, so addSource may run meanwhile without
        // holding up the search.
        synchronized (this) {
            copy = new ArrayList<ResourceUtil>(sources);
        }
        for (ResourceUtil source : copy) {
            try {
                // A null result and FileNotFoundException both move on to the next source;
                // MalformedURLException is passed up.
                URL url = source.findUrl(name);
                if (url != null) {
                    return url;
                }
            } catch (FileNotFoundException e) {
                // try the next source
            }
        }
        // Also thrown when there are no sources, since, unlike getResources, there is no
        // class-path fallback here.
        throw new FileNotFoundException(name);
    }

    public InputStream getResourceStream(String name) throws FileNotFoundException {
        try {
            return getResource(name).openStream();
        } catch (FileNotFoundException e) {
            // Rethrown as it is, so a missing resource keeps its message.
            throw e;
        } catch (IOException e) {
            // Covers open failures and MalformedURLException from getResource, which is also an
            // IOException.
            throw new FileNotFoundException(name + ": " + e.getMessage());
        }
    }

    public Platform getEnvironment() {
        return platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Platform getSettings() {
        return platform;
    }

    public Platform getConfiguration() {
        return platform;
    }

    public File getInstallDirectory() {
        return InstallPaths.getInstallDirectory();
    }

    /** The id in lower case letters and digits, from the application's name. */
    public String getAppId() {
        // Before a frame is added, the class name is used. "Sea View 2" becomes "seaview2", and
        // letters outside a-z are dropped after lower-casing.
        String name = appFrame != null ? appFrame.getName() : getClass().getSimpleName();
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    protected String getDataName() {
        return getAppId();
    }

    public File getDataRoot() {
        // Subclasses can override getDataName to change the folder name; the environment name is
        // passed as well.
        return DataDirectories.getDataDirectory(getDataName(), false, platform.getName());
    }

    public void setPreferences(DialogContext preferences) {
        this.preferences = preferences;
    }

    public DialogContext getPreferences() {
        return preferences;
    }

    public DialogContext getUserSettings() {
        return preferences;
    }

    public boolean includeCollaboration() {
        // False when no preferences are set.
        return preferences != null && preferences.getBoolean("include-collaboration", false);
    }

    /** The project registered as the open one, or null. */
    public ProjectModel getActiveProject() {
        // The lookup may make a registered class on first call; anything that is not a
        // ProjectModel gives null.
        Object p = lookup(ProjectModel.class);
        return p instanceof ProjectModel ? (ProjectModel) p : null;
    }

    public AppInfo getAppInfo() {
        return appFrame;
    }

    public JFrame getFrame() {
        // Null until a frame is added as a source.
        return appFrame != null ? appFrame.getFrame() : null;
    }

    public Component getComponent() {
        return getFrame();
    }

    public IconLoader getImageLoader() {
        return iconLoader;
    }

    public IconLoader getIconLoader() {
        return iconLoader;
    }

    public IconLoader getIcons() {
        return iconLoader;
    }

    public IconLoader getIconFactory() {
        return iconLoader;
    }

    public IconFactory getIconStyle() {
        return iconLoader;
    }

    public void putProperty(String key, Object value) {
        // Properties share the service map, so a string key here can replace a service of the same
        // name.
        register(key, value);
    }

    /** The first resource source added, or the class path root when there is none. */
    public synchronized ResourceUtil getResources() {
        // The class-path root is used only while no source has been added.
        return sources.isEmpty() ? ResourceUtil.getDefault() : sources.get(0);
    }

    public URL locate(String path) throws FileNotFoundException, MalformedURLException {
        return getResource(path);
    }

    public Object getService(String name) {
        return lookup(name);
    }

    public Object getHelpProvider() {
        return lookup("help");
    }

    public Object getRepositoryManager() {
        return lookup("repositories");
    }

    /** The resource's URL, or null when no source has it. */
    public URL getResourceURL(String name) {
        try {
            return getResource(name);
        } catch (FileNotFoundException | MalformedURLException e) {
            // A malformed URL also gives null.
            return null;
        }
    }

    public ResourceLocator getResourceLocator() {
        return this;
    }

    /** The preferences section of the kind of view shown. */
    public DialogContext getViewType() {
        // Null when no preferences are set.
        return preferences == null ? null : preferences.getChild("view-type");
    }

    /** Makes the application's actions, with icons from the class path's images folder. */
    public synchronized ActionResources getActionFactory() {
        // Made on first call; the lock makes every caller get the same instance.
        if (actionFactory == null) {
            actionFactory = new ActionResources("/images/");
        }
        return actionFactory;
    }

    /**
     * The frame that makes the perspectives' views: a leaf naming a view class is made by its
     * perspective's node factory; any other leaf shows the component registered (see register)
     * under its "id" attribute, or under its element name when it has none.
     */
    public Frame applyPendingEvent() {
        return new Frame() {
            public Component createContent(FrameLeaf leaf) throws NodeException {
                TabComponent root = leaf.getRoot();
                // A leaf with a class attribute but without a reflective factory host falls
                // through to the registered-component lookup.
                if (leaf.getElement().getAttributeValue("class") != null && root != null
                        && root.getHost() instanceof ReflectiveNodeFactory) {
                    ViewNode view = ((ReflectiveNodeFactory) root.getHost()).create(leaf.getElement());
                    // The frame is linked only when the view is docking content and the leaf is a
                    // docking frame.
                    if (view instanceof DockableContent && leaf instanceof DockableFrame)
                        ((DockableContent) view).setFrame((DockableFrame) leaf);
                    return view.getComponent();
                }
                String id = leaf.getElement().getAttributeValue("id");
                String key = id != null ? id : leaf.getElement().getName();
                Object content = lookup(key);
                // A missing key, or a service that is not a component, fails the leaf. A class
                // registered under the key is made by the lookup.
                if (!(content instanceof Component)) {
                    throw new NodeException("No view registered for frame '" + key + "'");
                }
                return (Component) content;
            }
        };
    }

    public AppFrame getProductInfo() {
        return appFrame;
    }

    public IconLoader getImageCache() {
        return iconLoader;
    }

    public WidgetFactory getWidgetFactory() {
        return buttonFactory;
    }

    /** Builds the menus and toolbars of the application's windows. */
    public ActionBuilder getActionBuilder() {
        return actionBuilder;
    }

    /**
     * Registers the main frame and places it: at the bounds the preferences' "main-window" section
     * holds, else on three quarters of the screen; the settings keep its bounds when saved on exit.
     */
    public void register(final JFrame frame) {
        // Registered under JFrame.class, so lookup(JFrame.class) finds the main frame.
        register(JFrame.class, frame);
        Observable bounds = new Observable() {
            public void save(DialogContext settings) {
                DialogContext context = settings.getChild("main-window");
                // The bounds are read at save time, so the last size and position are stored.
                Rectangle r = frame.getBounds();
                context.putInt("x", r.x);
                context.putInt("y", r.y);
                context.putInt("width", r.width);
                context.putInt("height", r.height);
            }

            public void restore(DialogContext settings) {
                DialogContext context = settings.getChild("main-window");
                // Saved bounds are used only when both sizes are positive; a default of 0 means
                // nothing was saved.
                if (context.getInt("width", 0) > 0 && context.getInt("height", 0) > 0) {
                    frame.setBounds(context.getInt("x", 0), context.getInt("y", 0),
                            context.getInt("width", 0), context.getInt("height", 0));
                } else {
                    DialogUtils.setRelativeSize(frame, 0.75, 0.75);
                }
            }
        };
        if (preferences != null) {
            preferences.addObservable(bounds);
        } else {
            // Without preferences, restore runs at once on a fresh context and the bounds are
            // never saved.
            bounds.restore(new DialogContext());
        }
    }

    public ButtonFactory getButtonFactory() {
        return buttonFactory;
    }

    public WidgetFactory getMenuBuilder() {
        return buttonFactory;
    }

    /** Message dialogs titled with the application's name, over its frame. */
    public PanelDialog getMessenger() {
        // Without a frame, the title is empty and there is no parent window.
        return new PanelDialog(appFrame != null ? appFrame.getName() : "", getFrame());
    }

    public PanelDialog getMessages() {
        return getMessenger();
    }

    public PanelDialog getErrorHandler() {
        return getMessenger();
    }

    public PanelDialog getErrorReporter() {
        return getMessenger();
    }
}
