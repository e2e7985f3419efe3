package com.miretra.foundation.extension;

import com.miretra.foundation.model.structure.ExtensionInfo;
import com.miretra.foundation.xbase.ExtensionElement;

/**
 * The graph payload of an extension added by a restructuring action; its key is the extension.
 */
public class ExtensionResult extends ExtensionElement {

  private final ExtensionInfo info;

  public ExtensionResult(ExtensionInfo info) {
    this.info = info;
  }

  /**
   * The key is the info object itself, so results for the same info return the same key.
   */
  public Object getKey() {
    return info;
  }
}
