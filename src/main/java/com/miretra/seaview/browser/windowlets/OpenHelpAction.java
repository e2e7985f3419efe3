package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.HelpBrowser;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.resources.ResourceLocator;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;

public class OpenHelpAction extends ActionHandler {

  private final ResourceLocator resources;

  public OpenHelpAction(ResourceLocator resources) {
    this.resources = resources;
  }

  @Override
  public void execute(Action action) {
    // getDesktop throws on platforms that have no desktop support, so support is checked first.
    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

    URI defaultPage = null;

    try {
      defaultPage = resources.locate("help/Default.htm").toURI();
    } catch (FileNotFoundException e1) {

    } catch (MalformedURLException e1) {

    } catch (URISyntaxException e) {

    } catch (Exception e1) {
      e1.printStackTrace();
    }


    // The built-in help browser is used when the default page cannot be located or the desktop
    // cannot browse; locate failures are swallowed quietly except unexpected ones, which are printed.
    if (defaultPage == null || desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
      HelpBrowser vw = new HelpBrowser();
      vw.getView().setViewDisplayed(true);
      return;
    }

    // try and get help index page for more specific help
    try {
      // The index page is preferred when present. A failure here, including a failed browse, is
      // swallowed and nothing opens.
      URI indexPage = HelpIndex.forLocation(resources.locate("help")).getIndexUri();

      if (indexPage != null) {
        desktop.browse(indexPage);
      } else {
        desktop.browse(defaultPage);
      }
    } catch (IOException e) {
    } catch (Exception e) {
    }

  }
}
