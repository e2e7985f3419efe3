package com.miretra.widgets.icons;

import com.miretra.util.ResourceUtil;

/**
 * Loads the icons of the application from one resource folder (normally /images/).
 */
public class IconLoader extends IconFactory {

  /**
   * All lookups are inherited from IconFactory; this class only fixes the constructor.
   */
  public IconLoader(ResourceUtil resources) {
    super(resources);
  }
}
