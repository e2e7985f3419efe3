package com.miretra.widgets.workbench;

import com.miretra.widgets.perspective.Perspective;

/**
 * Hears the widgets of the workbench: perspective switches and widget events.
 */
public interface WidgetListener {

  void onPerspectiveChanged(Perspective oldPerspective, Perspective newPerspective);

  void onActionEvent(WidgetEvent event);
}
