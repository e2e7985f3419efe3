package com.miretra.widgets.filechooser;

import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.action.ActionBuilder;
import com.miretra.widgets.actions.ButtonFactory;
import com.miretra.widgets.actions.WidgetFactory;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.widgets.frames.Frame;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.images.ImageRegistry;
import com.miretra.widgets.resources.ResourceLocator;

/**
 * The application's window as the browser sees it: its frame, preferences, resources, services,
 * factories for actions, buttons and menus, message dialogs, and the frame that makes the views
 * of perspective layouts.
 */
public interface ApplicationWindow extends DialogSource, ChooserContext, ChooserOwner, ResourceLocator, AppContext, ResourceProvider {

    /** The frame that makes the content of the perspectives' views. */
    Frame applyPendingEvent();

    /** True while the open project is locked against changes. */
    boolean isLocked();

    /** True while this installation has not been activated (some features then stay off). */
    boolean isNotActivated();

    Object lookup(Object key);

    Object getService(String name);

    /** Registers a value (setting or service) under the key, for lookup. */
    void putProperty(String key, Object value);

    /** The resources the application reads (images, configuration). */
    ResourceUtil getResources();

    Object getHelpProvider();

    Object getRepositoryManager();

    URL getResourceURL(String name);

    ResourceLocator getResourceLocator();

    DialogContext getViewType();

    ActionResources getActionFactory();

    ButtonFactory getButtonFactory();

    WidgetFactory getMenuBuilder();

    IconLoader getIconLoader();

    IconLoader getIcons();

    IconLoader getIconFactory();

    IconFactory getIconStyle();

    PanelDialog getMessenger();

    PanelDialog getMessages();

    PanelDialog getErrorHandler();

    PanelDialog getErrorReporter();

    /** The same as getFrame. */
    default javax.swing.JFrame getMainFrame() {
        return getFrame();
    }

    /** The name and version of the application. */
    default AppInfo getProduct() {
        return getAppInfo();
    }

    /** The application's icons, under the names the views use for them. */
    default IconFactory getImageProvider() {
        return getIconFactory();
    }

    /**
     * Returns the same object as getImageProvider and getTheme.
     */
    default IconFactory getIconProvider() {
        return getIconFactory();
    }

    default IconFactory getTheme() {
        return getIconFactory();
    }

    /** Makes buttons for tool bars. */
    default ButtonFactory getToolBarFactory() {
        return getButtonFactory();
    }

    /** Makes buttons and menu items for actions. */
    default com.miretra.widgets.buttons.ComponentFactory getComponentFactory() {
        // Each call makes a new factory, so nothing is shared between callers.
        return new com.miretra.widgets.buttons.ComponentFactory();
    }

    /** The user's settings for diagrams. */
    default DialogContext getDiagramPreferences() {
        // Diagram settings are kept in the "diagram" node of the preferences from getPreferences.
        return getPreferences().getNode("diagram");
    }

    /** The style diagrams draw their edges with: the one registered under Style.class, else the usual one. */
    default com.miretra.widgets.diagram.Style getDiagramStyle() {
        // A value under Style.class that is not a Style is ignored. Every fallback makes a new
        // DefaultStyle.
        Object style = lookup(com.miretra.widgets.diagram.Style.class);
        return style instanceof com.miretra.widgets.diagram.Style ? (com.miretra.widgets.diagram.Style) style
                : new com.miretra.widgets.diagram.DefaultStyle();
    }

    /** A resource of the application as a file, such as a style sheet. */
    default java.io.File getFile(String path) throws Exception {
        // This works only when the located resource is a plain file. The File constructor refuses
        // other URIs, such as an entry inside a jar.
        return new java.io.File(locate(path).toURI());
    }

    /** The menu bar of the main frame. */
    default JMenuBar getJMenuBar() {
        // Null while the frame has no menu bar.
        return getFrame().getJMenuBar();
    }

    /** The application's name, title, version and icon. */
    AppFrame getProductInfo();

    IconLoader getImageCache();

    WidgetFactory getWidgetFactory();

    ActionBuilder getActionBuilder();

    /** Registers a window of the application (for lookup under JFrame.class). */
    void register(JFrame frame);

    /** The application's images (its icon loader). */
    default ImageRegistry getImages() {
        // The icon loader also serves as the image registry, the theme and the icon provider.
        return getIconFactory();
    }
}
