package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.restructuring.KeyFactory;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.api.NumberedAction;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Defines a set of {@link Codemap}'s (sets) that can be selected and applied to a model.
 */
public class RestructuringSystem {
  public static final String modelPrefix = "Model ";

  /**
   * List order sets the indices used by get and the order written by toElement.
   */
  protected final List sets = new ArrayList();
  
  /**
   * Creates an empty system.
   */
  public RestructuringSystem() {
    super();
  
    // A new system always starts with one active default set, "Model 1".
    activate(createSet());
  }
  
  /**
   * Creates an empty system - inital sets names provided.
   */
  public RestructuringSystem(String initialSetName, String initialSetName2) {
    activate(createSet());
    createNamedSet(initialSetName).add(KeyFactory.create(true));
    createNamedSet(initialSetName2).add(KeyFactory.create(false));
  }
  
  /**
   * Loads a system from XML.
   */
  public RestructuringSystem(Element sysRoot) {
    loadSets(sysRoot);
    // XML with no loadable sets still yields one active default set.
    if (sets.size() == 0) activate(createSet());
  }
  
  /**
   * Loads a system from XML.
   */
  public RestructuringSystem(Element sysRoot, String init, String init2) {
    loadSets(sysRoot);
    if (sets.size() == 0)
    {
      activate(createSet());
      // The two named sets are added only when the XML gave none, after the default set, which
      // therefore takes "Model 1".
      createNamedSet(init).add(KeyFactory.create(true));
      createNamedSet(init2).add(KeyFactory.create(false));
    }
  }
  
  /**
   * Neither the name nor duplicate entries are checked.
   */
  public final Codemap addSet(Codemap set) {
    sets.add(set);
    return set;
  }
  
  public final Codemap createSet() {
    return createNamedSet(nextDefaultName());
  }
  
  public final Codemap createNamedSet(String name) {
    Codemap set = new Codemap(name != null ? name : nextDefaultName());
    sets.add(set);
    return set;
  }
  
  /**
   * Remove a set
   */
  public final void removeSet(Codemap set) {
    sets.remove(set);
  }

  /**
   * Removes all sets.
   */
  public final void clearSets(boolean revert) {
    // Each set is cleared before the list is emptied.
    for (int i = 0; i < size(); i++)
      get(i).clear();
    sets.clear();
  }

  /**
   * Deactivate all sets and then activate the passed->in
   *
   * @return Did we actually deactivate an active set
   */
  public final boolean activate(Codemap set) {
    // The given set is committed; every other active set is reverted and its actions marked
    // unapplied. A set not in the list is not committed, but the others are still reverted.
    boolean ret = false;
    for (int i = 0; i < size(); i++) {
      if (get(i) == set) {
        set.commit();
      } else if (get(i).isActive()) {
        get(i).revert();
        // The result is true only if a reverted set had actions.
        if (get(i).getActions().size() > 0)
          ret = true;
        //make sure we say none of the actions has been used
        for (int j = 0; j < get(i).getActions().size(); j++) {
          ((RestructuringAction)get(i).getActions().get(j)).applied = false;
        }
      }
    }
    return ret;
  }

  /**
   * Method to alter which codemap in the restructuring has been selected
   */
  public final void setSelected(Codemap set, boolean b) {
    // Selecting a set deselects all others; deselecting leaves the others as they are.
    for (int i = 0; i < size(); i++) {
      if (get(i) == set) {
        set.setSelected(b);
      } else if (get(i).isSelected() && b) {
        //only allow one selected at a time
        get(i).setSelected(false);
      }
    }
  }

  private void loadSets(Element root) {
    // Loading replaces any existing sets.
    sets.clear();
    if (root != null) {
      for (Iterator li = root.getChildren("set").iterator(); li.hasNext();) {
        Element e = (Element) li.next();
        // loadSet adds the set to the list itself; a set that fails is logged and skipped, so the
        // rest still load.
        Codemap set = loadSet(e);
        if (set != null) set.setupActions();
      }
    }
  }

  private final Codemap loadSet(Element root) {
    Codemap ret = null;
    try {
      ret = new Codemap(root);
      sets.add(ret);
      return ret;
    } catch (Exception ex) {
      HeadwayLogger.info("[Error] Could not load restructure set: " + ex.getMessage());
    }
    return null;
  }

  public final Element toElement(String rootName, boolean includeComments) {
    Element ret = new Element(rootName);
    for (int i = 0; i < size(); i++)
      ret.getChildren().add(get(i).toElement(includeComments));
    return ret;
  }

  // ======================================================
  // data access
  // ======================================================

  /**
   * Returns the number of restructuring sets
   */
  public final int size() {
    return sets.size();
  }

  /** Whether no set holds any action. */
  public boolean isEmpty() {
    for (int i = 0; i < size(); i++) {
      if (!get(i).isEmpty())
        return false;
    }
    return true;
  }

  /**
   * Gets the set identified by the specified order number
   */
  public final Codemap get(int num) {
    return (Codemap) sets.get(num);
  }

  /**
   * The find methods return the first match in list order, or null (-1 for indexOfActive) if
   * nothing matches.
   */
  public Codemap findSelected() {
    for (int i = 0; i < size(); i++) {
      if ((get(i).isSelected()))
        return get(i);
    }

    return null;
  }

  public Codemap findByName(String name){
    for (int i = 0; i < size(); i++) {
      if ((get(i).getName().equals(name)))
        return get(i);
    }

    return null;
  }

  public Codemap findActive() {
    for (int i = 0; i < size(); i++) {
      if ((get(i).isActive()))
        return get(i);
    }
    return null;
  }

  public int indexOfActive() {
    for (int i = 0; i < size(); i++) {
      if ((get(i).isActive()))
        return i;
    }
    return -1;
  }

  /**
   * If there is a selected set
   */
  public boolean hasSelected() {
    for (int i = 0; i < size(); i++) {
      if ((get(i).isSelected()))
        return true;
    }

    return false;
  }

  /**
   * If there is an active set
   */
  public boolean hasActive() {
    for (int i = 0; i < size(); i++) {
      if (get(i).isActive())
        return true;
    }

    return false;
  }
  
  /**
   * Returns a name that is safe to save without overwriting any sets.
   */
  public String nextDefaultName() {
    return uniqueName(null);
  }
  
  /**
   * Returns the smallest free positive suffix: with "Model 1" and "Model 3" present, the result is
   * "Model 2". The loop ends because the list is finite.
   */
  public String uniqueName(String prefix) {
    if (prefix == null) prefix = modelPrefix;
    int num = 1;
    while (true) {
      boolean safe = true;
      String name = prefix + num;
      for (int i = 0; i < size(); i++)
        if (name.equals(get(i).name)) { 
          safe = false;
          break;
        }
      if (safe) return name;
      num++;
    }
  }
  
  /** True when the system holds a set a build can apply. */
  public boolean isValid() {
    return getCodemap() != null;
  }

  /** The actions of the set a build applies, numbered from 1. */
  public List getActions() {
    List ret = new ArrayList();
    List actions = getCodemap().getListedActions(true);
    for (int i = 0; i < actions.size(); i++)
      ret.add(new NumberedAction((RestructuringAction) actions.get(i), i + 1));
    return ret;
  }

  /** The set a build applies, which tells whether it is current. */
  public Codemap getStatus() {
    return getCodemap();
  }

  /** True when an action list is applied to the model; the same as hasActive. */
  public boolean isActive() {
    return hasActive();
  }

  /** The same as getCurrent. */
  public Codemap getCodemap() {
    return getCurrent();
  }

  /** The current action list: the active set. */
  public Codemap getCurrent() {
    return findActive();
  }

  /** Makes the set current; true if another set with actions had to be reverted. */
  public boolean setCurrent(Codemap set) {
    return activate(set);
  }

  public int getCount() {
    return size();
  }

  public Codemap create(String name) {
    return createNamedSet(name);
  }

  public Codemap add(Codemap set) {
    return addSet(set);
  }

  public void remove(Codemap set) {
    removeSet(set);
  }

  /** Shares the set, or stops sharing it; at most one set is shared at a time. */
  public void setShared(Codemap set, boolean b) {
    for (int i = 0; i < size(); i++) {
      get(i).setShared(get(i) == set ? b : get(i).isShared() && !b);
    }
  }

  /** The shared set, or null when none is shared. */
  public Codemap getSharedActions() {
    for (int i = 0; i < size(); i++) {
      if (get(i).isShared())
        return get(i);
    }
    return null;
  }

  /** True when the shared set holds actions still to do. */
  public boolean hasTodo() {
    return hasSharedActions();
  }

  /** The actions of the shared set; empty when none is shared. */
  public List getTodo() {
    return getSharedActions() == null ? new ArrayList() : getSharedActions().getActions();
  }

  public boolean isSharingEnabled() {
    return getSharedActions() != null;
  }

  public boolean hasSharedActions() {
    return getSharedActions() != null && !getSharedActions().isEmpty();
  }

  public Codemap getActiveActions() {
    return findActive();
  }

  public boolean hasActiveActions() {
    return findActive() != null && !findActive().isEmpty();
  }

  public Element toXml(String rootName, boolean includeComments) {
    return toElement(rootName, includeComments);
  }

  /**
   * Returns a list of numbered restructuring actions for all actions in the selected restructuring.
   */
  public List getSelectedItems() {
    List ret = new ArrayList();
    if (hasSelected()) {
      Codemap selected = findSelected();
      if (selected.getListedActions(true).size() > 0) {
        int count = 1;
        // Numbering starts at 1 and follows the listed order.
        for(final Iterator it = selected.getListedActions(true).iterator(); it.hasNext(); count++) {
          ret.add(new NumberedAction((RestructuringAction) it.next(), count));
        }
      }
    }
    return ret;
  }
}
