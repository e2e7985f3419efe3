package com.miretra.widgets.imaging;

import com.miretra.foundation.layering.runtime.RuntimeElement;
import com.miretra.foundation.model.IconSource;

/**
 * Builds the icon description of a runtime element: the icon of its kind with its modifiers as overlays.
 */
public class IconSourceBuilder {

  private final RuntimeElement element;

  public IconSourceBuilder(RuntimeElement element) {
    this.element = element;
  }

  public IconSource build() {
    // The kind is the lower-case simple class name. For example, a class named Port gives
    // "port.gif", the same rule IconProvider uses for plain objects.
    String kind = element.getClass().getSimpleName().toLowerCase();
    return new IconSource(kind + ".gif", element.getModifiers());
  }
}
