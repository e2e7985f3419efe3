package com.miretra.widgets.filechooser;

import java.io.File;

import javax.swing.JFrame;

/**
 * Hosts the application frame and knows where the application keeps its data.
 */
public interface FrameHost extends AppContext {

    JFrame getFrame();

    /** The folder the application's data (and its licence folder) lives under. */
    File getDataRoot();

    /**
     * The platform settings of the application, as AppDefaults describes them.
     */
    AppDefaults.Platform getConfiguration();
}
