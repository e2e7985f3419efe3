package com.miretra.widgets.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the application's resources (help pages, images) by relative path.
 */
public interface ResourceLocator {

  /**
   * A resource that was looked for: its URL, or none when it was not found.
   */
  class Resource {
    private final URL url;

    public Resource(URL url) {
      this.url = url;
    }

    public URL getUrl() {
      return url;
    }

    /**
     * The URL as text for use in HTML, with spaces escaped when asked; empty when the resource was not found.
     */
    public String toURLString(boolean escapeSpaces) {
      // Not found gives empty text, so a link built from it has an empty address.
      if (url == null)
        return "";
      String s = url.toExternalForm();
      // Only spaces are escaped; e.g. "file:/My Docs/a.html" becomes "file:/My%20Docs/a.html".
      return escapeSpaces ? s.replace(" ", "%20") : s;
    }
  }

  /**
   * The URL of the resource; FileNotFoundException when there is none.
   */
  URL locate(String path) throws FileNotFoundException, MalformedURLException;

  /**
   * The resource at the path, found or not.
   */
  default Resource find(String path) {
    // MalformedURLException and FileNotFoundException are both IOExceptions, so either gives a
    // not-found resource instead of throwing.
    try {
      return new Resource(locate(path));
    } catch (IOException e) {
      return new Resource(null);
    }
  }
}
