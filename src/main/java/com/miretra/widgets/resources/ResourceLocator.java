package com.miretra.widgets.resources;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the application's resources (help pages, images) by relative path.
 */
public interface ResourceLocator {

  /**
   * The URL of the resource; FileNotFoundException when there is none.
   */
  URL locate(String path) throws FileNotFoundException, MalformedURLException;
}
