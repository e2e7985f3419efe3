package com.miretra.seaview.browser;

/**
 * The set of objects created for one browser window: its application context and its windowlets.
 */
public interface ViewerContext extends BrowserContext {

    /**
     * The application context of this browser window.
     */
    ApplicationContext getBrowser();

    WindowletManager getWindowlet();
}
