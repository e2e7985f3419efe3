package com.miretra.widgets.layering;

import com.miretra.widgets.icons.IconFactory;

/**
 * Display options of a layering diagram together with the icon factory its item nodes draw from.
 */
public interface ViewSettings extends IconProvider, DiagramListener {

  /**
   * The icon factory handed to IconProvider for item icons.
   */
  IconFactory getModel();
}
