package com.miretra.widgets.filechooser;

import com.miretra.widgets.images.ImageRegistry;

/**
 * Gives access to the application's shared resources, such as its registry of images.
 */
public interface ResourceProvider {

    /**
     * ApplicationWindow answers with its icon loader.
     */
    ImageRegistry getImages();
}
