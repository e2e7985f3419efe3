package com.miretra.widgets.filechooser;

import java.net.URL;

import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.actions.ButtonFactory;
import com.miretra.widgets.actions.WidgetFactory;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.widgets.frames.Frame;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.resources.ResourceLocator;

/**
 * The application's window as the browser sees it: its frame, preferences, resources, services,
 * factories for actions, buttons and menus, message dialogs, and the frame that makes the views
 * of perspective layouts.
 */
public interface ApplicationWindow extends DialogSource, ChooserContext, ChooserOwner, ResourceLocator {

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
}
