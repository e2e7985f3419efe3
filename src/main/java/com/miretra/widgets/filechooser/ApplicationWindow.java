package com.miretra.widgets.filechooser;

/**
 * The application's window as the browser sees it: its frame, preferences, resources and the
 * component dialogs are shown over.
 */
public interface ApplicationWindow extends DialogSource, ChooserContext, ChooserOwner {
}
