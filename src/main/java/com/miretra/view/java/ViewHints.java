package com.miretra.view.java;

import com.miretra.foundation.model.Hints;

public interface ViewHints extends Hints {
  
  /**
   * When false, ViewBuilder.getDefaultNode puts every class under the view root.
   */
  boolean isFiltered();

}
