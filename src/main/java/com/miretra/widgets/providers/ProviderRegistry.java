package com.miretra.widgets.providers;

import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.interaction.MenuProvider;
import com.miretra.widgets.interaction.PopupMenuBuilder;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.popup.PopupMenuContributor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * The providers of a window (menu providers, popup contributors, go-to providers, ...), looked up by type. As an
 * interaction target it builds context menus from them: copy items, then go-to items, then the rest, in sections.
 */
public class ProviderRegistry implements InteractionTarget {

  private final List<Object> providers = new ArrayList<Object>();

  /**
   * A provider already present (by equals) is kept once, at its first position; adding order is
   * the order its menu items appear in.
   */
  public void addProvider(Object provider) {
    if (!providers.contains(provider))
      providers.add(provider);
  }

  public void addMenuProvider(MenuProvider provider) {
    addProvider(provider);
  }

  /**
   * The first provider of the given type, or null.
   */
  public <T> T getProvider(Class<T> type) {
    // When several providers share the type, the first one added wins.
    for (Object p : providers) {
      if (type.isInstance(p))
        return type.cast(p);
    }
    return null;
  }

  public JPopupMenu getPopup(InteractionEvent event) {
    JPopupMenu menu = new JPopupMenu();
    for (Object p : providers) {
      if (p instanceof MenuProvider)
        ((MenuProvider) p).addCopyItems(menu, event);
      if (p instanceof PopupMenuContributor)
        ((PopupMenuContributor) p).addCopyItems(menu, event);
    }
    // separate adds a separator only after non-empty content that does not already end in one, so
    // an empty section leaves no doubled separator.
    separate(menu);
    for (Object p : providers) {
      if (p instanceof MenuProvider)
        ((MenuProvider) p).addGoToMenu(menu, event);
    }
    separate(menu);
    // The last section holds each provider's general items.
    for (Object p : providers) {
      // a provider of several kinds (a menu builder is all three) adds its items once
      if (p instanceof MenuProvider)
        ((MenuProvider) p).addMenuItems(menu, event);
      else if (p instanceof PopupContributor)
        ((PopupContributor) p).contribute(menu, event);
      else if (p instanceof PopupMenuBuilder)
        ((PopupMenuBuilder) p).buildMenu(menu, event);
    }
    // Drops the separator left at the end when the last section added nothing.
    if (menu.getComponentCount() > 0 && menu.getComponent(menu.getComponentCount() - 1) instanceof JPopupMenu.Separator)
      menu.remove(menu.getComponentCount() - 1);
    return menu;
  }

  private static void separate(JPopupMenu menu) {
    int n = menu.getComponentCount();
    if (n > 0 && !(menu.getComponent(n - 1) instanceof JPopupMenu.Separator))
      menu.addSeparator();
  }
}
