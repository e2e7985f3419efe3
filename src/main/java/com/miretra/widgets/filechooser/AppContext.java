package com.miretra.widgets.filechooser;

import javax.swing.JFrame;

import com.miretra.widgets.icons.IconLoader;

/**
 * The running application as its dialogs see it: services, images, identity and main frame.
 */
public interface AppContext {

    /** The service registered under the key, or null. */
    Object lookup(Object key);

    IconLoader getImageLoader();

    AppInfo getAppInfo();

    JFrame getFrame();

    /** The short id naming the application's data folders. */
    String getAppId();

    /**
     * AppDefaults returns the same Platform object here as from getEnvironment and getPlatform.
     */
    AppDefaults.Platform getSettings();
}
