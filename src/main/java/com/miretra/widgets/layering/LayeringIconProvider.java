package com.miretra.widgets.layering;

/**
 * Display options that also supply the icons of the cells, as used to render diagrams.
 */
public interface LayeringIconProvider extends LayerDisplayOptions, LayeringIcons {
}
