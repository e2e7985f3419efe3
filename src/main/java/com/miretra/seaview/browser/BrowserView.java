package com.miretra.seaview.browser;

/**
 * The browser as its windowlets see it: its host context, the registries they join and navigation.
 */
public interface BrowserView {

    /**
     * This is the application context the browser runs in; several defaults below derive from it.
     */
    ApplicationContext getHost();

    void addGraphListener(HiGraphListener listener);

    void addWindowlet(Windowlet windowlet);

    void addViewListener(ViewListener listener);

    void addNavigationListener(NavigationListener listener);

    /**
     * This routes a request through the browser's navigation, and navigate(NavigationEvent)
     * forwards here.
     */
    void navigateTo(NavigationEvent request);

    /** Shows the view of the given type (hierarchy), keeping the current location. */
    void setViewType(com.miretra.foundation.model.Metadata viewType);

    /** The same as setViewType: goes over to the view of the given type. */
    default void navigateTo(com.miretra.foundation.model.Metadata viewType) {
        setViewType(viewType);
    }

    /** The last navigation broadcast, or null. */
    NavigationEvent getCurrentEvent();

    /** The HiView shown, or null. */
    com.miretra.foundation.model.ModelGraph getHiView();

    /** The same as navigateTo. */
    default void navigate(NavigationEvent request) {
        navigateTo(request);
    }

    /** The application context, which tells its listeners of project events. */
    default ApplicationContext getProjectNotifier() {
        // There is no separate notifier, because project events come from the host context.
        return getHost();
    }

    /** The graph whose display settings (icons, module view) items are drawn with: the HiView shown. */
    default com.miretra.foundation.model.ModelGraph getDisplaySettings() {
        // Display settings are read from the shown HiView, so they are null when no HiView is
        // shown.
        return getHiView();
    }

    /** The same as getHost. */
    default ApplicationContext getContext() {
        return getHost();
    }

    /** The project open in the application, or null. */
    default com.miretra.seaview.ProjectModel getOpenModel() {
        // This goes through the host, so it reflects whatever project the application has open at
        // the time of the call.
        return getHost().getCurrentModel();
    }

    /** The graph navigation starts from: the HiView shown, or null. */
    default com.miretra.foundation.model.ModelGraph getNavigator() {
        return getHiView();
    }
}
