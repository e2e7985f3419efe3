package com.miretra.widgets.filechooser;

/**
 * What an application tells about itself: name, title and version.
 */
public interface AppInfo {

    /**
     * AppFrame gives the same value as its product name.
     */
    String getName();

    String getTitle();

    Version getVersion();
}
