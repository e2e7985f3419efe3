package com.miretra.seaview.browser.windowlets;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The pages of the help folder: its index page and the context-sensitive page that finds a topic
 * by its help id.
 */
public class HelpIndex {

  private final String base;

  private HelpIndex(URL directory) {
    String s = directory.toExternalForm();
    // A trailing slash makes page names resolve inside the folder: "file:/help" becomes
    // "file:/help/".
    this.base = s.endsWith("/") ? s : s + "/";
  }

  public static HelpIndex forDirectory(URL directory) {
    return new HelpIndex(directory);
  }

  public static HelpIndex forLocation(URL location) {
    return new HelpIndex(location);
  }

  /** The help's index page, or null when the folder has none. */
  public URI getIndexUri() throws URISyntaxException {
    // index.htm wins when both exist.
    String[] names = { "index.htm", "index.html" };
    for (int i = 0; i < names.length; i++) {
      if (exists(base + names[i]))
        return new URI(base + names[i]);
    }
    return null;
  }

  /** The page showing the topic of the help id, through the context-sensitive help page. */
  public URI lookup(String helpId) throws URISyntaxException {
    // Only spaces are encoded: "My Topic" gives "Default_CSH.htm#My%20Topic". Other characters
    // illegal in a URI make this throw.
    return helpId == null ? new URI(base + "Default_CSH.htm")
        : new URI(base + "Default_CSH.htm#" + helpId.replace(" ", "%20"));
  }

  /**
   * Any failure to open the page, not only a missing one, counts as absent.
   */
  private static boolean exists(String url) {
    try {
      InputStream in = new URL(url).openStream();
      in.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
