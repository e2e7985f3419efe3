package com.miretra.seaview.pages;

/** Viewer handlers that can also serve pages; page models use them in place of the defaults. */
public interface PageViewerHandlers {

    /** Loads a page resource (template, stylesheet) by name; null if the handlers have none. */
    java.net.URL getPageResource(String name);
}
