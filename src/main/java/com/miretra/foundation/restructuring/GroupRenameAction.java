package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

import org.jdom.Element;

/**
 * Renames several nodes in one step; the i-th node gets the i-th name.
 */
public class GroupRenameAction extends CompositeAction {

  public static String typeName = "group-rename";

  GroupRenameAction(Element e) {
    super(e);
  }

  public GroupRenameAction(List nodes, List names) {
    super("Rename " + nodes.size() + " items");
    // Names must have at least as many entries as nodes, else get throws; extra names are ignored.
    for (int i = 0; i < nodes.size(); i++)
      actions.addAction(new RenameAction((HiNode) nodes.get(i), (String) names.get(i)));
  }

  @Override
  public String getTypeName() {
    return typeName;
  }
}
