package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.HelpTopicIds;
import com.miretra.seaview.browser.ToggleActionStub;

import java.awt.Desktop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;
import javax.swing.JDialog;

public class HelpWindowlet extends ToggleActionStub implements HelpTopicIds {
  
  private ContextHelpDialog helpWindow = null;
  private URI helpUri = null;
  
  public HelpWindowlet(final ApplicationContext browserContext) {
    super(browserContext);
  }

  @Override
  public void onToggle(Action action, boolean selected) {
    // The help id is taken from the current selection on every toggle, so it follows the
    // selection. The menu item and toolbar button are plain buttons, so each press shows the help.
    showHelp(browser.getSelectionHandler().getCurrent().getHelpId());
  }

  /**
   * Sets helpUri from the help index when the Default_CSH.htm resource resolves. Otherwise the
   * dialog shows the topic directly. If the lookup throws, helpUri keeps its previous value.
   */
  public void setHelpId(String helpId) {
    HeadwayLogger.info("Looking for help key: " + helpId);
    URI overviewUri = null;

    try {
      overviewUri = browser.getWindow().getResource("help/Default_CSH.htm").toURI();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    
    if (overviewUri != null) {
      try {
        helpUri = HelpIndex.forDirectory(browser.getWindow().getResource("help")).lookup(helpId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      HeadwayLogger.info("Help key not found");
      getHelpWindow().showHelpTopic(helpId);
    }
  }
  
  /** Looks the topic up and opens it in the desktop's browser, or else in the help dialog. */
  @Override
  public void showHelp(String helpId) {
    setHelpId(helpId);
    try {
      if (helpUri != null) {
        Desktop.getDesktop().browse(helpUri);
        return;
      }
    } catch (Exception e) {
      HeadwayLogger.info("Help page could not be opened: " + e.getMessage());
    }
    // shown first, since showing the dialog turns it to the selection's topic
    getHelpWindow().setVisible(true);
    getHelpWindow().showHelpTopic(helpId);
  }

  /**
   * Creates the dialog once and reuses it. The close button hides it.
   */
  private ContextHelpDialog getHelpWindow() {
    if (helpWindow == null) {
      helpWindow = new ContextHelpDialog(browser);
      helpWindow.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      helpWindow.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
        }
      });
    }
    
    return helpWindow;
  }

}
