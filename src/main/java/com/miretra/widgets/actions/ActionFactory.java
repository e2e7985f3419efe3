package com.miretra.widgets.actions;

/**
 * Makes the actions of tool windows, with their icons taken from the common image folder.
 */
public class ActionFactory extends ActionContext {

  public ActionFactory() {
    super("/images/");
  }

  /** Actions with their icons taken from the given folder. */
  protected ActionFactory(String iconFolder) {
    super(iconFolder);
  }

  /** A command action of that name; its callback is set by the caller. */
  @Override
  public CommandAction create(String name) {
    // Builds on the plain action from ActionContext.create, which has no icon and no tooltip.
    return new CommandAction(super.create(name));
  }
}
