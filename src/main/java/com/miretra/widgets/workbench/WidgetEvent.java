package com.miretra.widgets.workbench;

/**
 * Something a widget of the workbench reports, e.g. that a tab was selected: its source and a command name.
 */
public class WidgetEvent {

  private final Object source;
  private final String command;

  public WidgetEvent(Object source, String command) {
    this.source = source;
    this.command = command;
  }

  public Object getSource() {
    return source;
  }

  public String getCommand() {
    return command;
  }
}
