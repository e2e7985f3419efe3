package com.miretra.widgets;

/**
 * A mouse adapter to subclass and install on a component tree with {@link #install}.
 */
public class MouseHandler extends InstallableMouseAdapter {
}
