package com.miretra.widgets.icons;

import com.miretra.foundation.model.IconSource;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Picks the icon of a model object from an icon set: an IconSource names its icon, any other object is shown with
 * the icon named after its kind (its class name in lower case, e.g. "edge.gif"), or the generic item icon when
 * the set has none for the kind. One provider is kept per icon set.
 */
public class IconProvider {

  /**
   * Holds one provider per icon set. It is only read or written inside the synchronized get.
   */
  private static final Map<IconFactory, IconProvider> PROVIDERS = new WeakHashMap<IconFactory, IconProvider>();

  private static final String GENERIC_ICON = "item.gif";

  private final IconFactory icons;

  /**
   * Icons shown for warnings and violations.
   */
  public final ImageIcon warningIcon;
  public final ImageIcon violationIcon;

  public IconProvider(IconFactory icons) {
    this.icons = icons;
    // Both icons are loaded when the provider is built. An icon set without warning.gif or
    // violation.gif therefore fails here, not on first use.
    this.warningIcon = icons.getImage("warning.gif").getIcon();
    this.violationIcon = icons.getImage("violation.gif").getIcon();
  }

  /**
   * The provider of the given icon set.
   */
  public static synchronized IconProvider get(IconFactory icons) {
    // Synchronized so that two callers asking for the same set never build two providers.
    IconProvider provider = PROVIDERS.get(icons);
    if (provider == null) {
      provider = new IconProvider(icons);
      PROVIDERS.put(icons, provider);
    }
    return provider;
  }

  /**
   * The four methods below all return the same shared provider as get.
   */
  public static IconProvider getInstance(IconFactory icons) {
    return get(icons);
  }

  public static IconProvider create(IconFactory icons) {
    return get(icons);
  }

  public static IconProvider forFactory(IconFactory icons) {
    return get(icons);
  }

  public static IconProvider forIconSet(IconFactory icons) {
    return get(icons);
  }

  /**
   * The icon of the given object, or null for null.
   */
  public Icon getIcon(Object item) {
    if (item == null)
      return null;
    // An IconSource's own name is used even when its class also has an icon. For example, a plain
    // object of class Port looks up "port.gif".
    String name = item instanceof IconSource ? ((IconSource) item).getIconName()
        : item.getClass().getSimpleName().toLowerCase() + ".gif";
    try {
      // Only the first lookup is caught. A set without item.gif fails in the fallback below.
      return icons.getImage(name).getIcon();
    } catch (IllegalArgumentException e) {
      // a kind without an icon of its own is shown with the generic item icon
      return icons.getImage(GENERIC_ICON).getIcon();
    }
  }
}
