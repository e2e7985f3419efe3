/*
 * Dispatches a command string by its prefix. Strings starting with "command_" fire the registry's
 * "new" or "open" action. Strings starting with "recent_" reopen the matching recent project.
 * "help" in any letter case fires the help action. Anything else is opened with the browser
 * launcher after every "fx_" is removed. The action registry is fetched once, in the constructor,
 * from the application host.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.Project;
import com.miretra.seaview.SnapshotItem;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.buttons.ActionDescriptor;

public class CommandHandler {
  public static final String PROJECT_NEW = "command_project_new";

  public static final String PROJECT_OPEN = "command_project_open";

  com.miretra.seaview.browser.windowlets.ActionRegistry windowletFactory;

  public CommandHandler() {
    this.windowletFactory = (com.miretra.seaview.browser.windowlets.ActionRegistry)ApplicationHost.getInstance().getContext().getActions();
  }

  public void handleCommand(String command) {
    if (command.startsWith("command_")) {
      // Could be new or existing project 
      if (command.contains(PROJECT_NEW)) {
            ActionDescriptor action = windowletFactory.getAction("new");
            // The user object is the text before the first "__": "command_project_new__x" gives
            // "command_project_new", and a string without "__" is passed whole.
            action.setUserObject(command.split("__")[0]);
          action.fire();
      } else if (command.contains(PROJECT_OPEN)) {
        ActionDescriptor action = windowletFactory.getAction("open");
          action.fire();
      }
      
    } else if (command.startsWith("recent_")) {
      // Drops the 7-character "recent_" prefix, so "recent_/a/b" gives "/a/b".
      final String path = command.substring(7, command.length());
        com.miretra.seaview.wizard.ItemList recents = ApplicationHost.getInstance().getUnsavedChecker().getRecentProjects();
        Object item = null;
        for(int i = 0; i < recents.getSize() ; i++) {
          // Items are matched on toString(), and the first equal one wins; with no match the
          // command does nothing.
          if(recents.getItem(i).toString().equals(path)){
            item = recents.getItem(i);
            break;
          }
        }
        if(item != null){
          ApplicationHost.getInstance().setCurrentProject((Project) null);
          ApplicationHost.getInstance().openProject((SnapshotItem)item);
        }
    } else if(command.equalsIgnoreCase("help")) {
      ApplicationHost.getInstance().getContext().getActions().getAction("help").fire();
    } else {
      // replaceAll removes every "fx_", so "fx_page" becomes "page".
      BrowserLauncher.open(ApplicationHost.getInstance().getWindow().getFrame(), command.replaceAll("fx_", ""));
    }

  }
}
