package com.miretra.widgets.layering;

/**
 * The icon-supplying display options a published diagram page is rendered with.
 */
public interface IconProvider extends LayeringIconProvider {
}
