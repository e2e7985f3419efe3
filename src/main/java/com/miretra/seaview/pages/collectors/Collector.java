package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.xbase.Element2;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.xml.XmlBase;
import com.miretra.util.xml.XmlCollector;

import org.jdom.Element;

/**
 * Base for settings collectors: process reads the module-icon flag and then hands off to collect.
 */
public abstract class Collector extends XmlCollector {

  protected boolean	useModuleIcon	= false;

  @Override
  public final void process(XmlBase settings) throws Exception {
    Object useMi = settings.getProperty("use-module-icon", false);
    // An absent property means false; a present one must be a Boolean.
    useModuleIcon = (useMi != null) ? ((Boolean) useMi).booleanValue() : false;

    // Settings passed to process must be an XmlSettingsElement.
    collect((XmlSettingsElement) settings);
  }

  public abstract void collect(XmlSettingsElement settings) throws Exception;

  protected Element addNodeElement(Element root, Node node) {
    if (node.payload instanceof HiNode) {
      return addHiNode(root, (HiNode) node.payload);
    } else {
      Element e = addChild(root, "node");
      addValue(e, "name", node.toString());
      return e;
    }
  }

  protected Element addHiNode(Element root, HiNode node) {
    Element e = addChild(root, "hinode");
    addValue(e, "name", node.getPathName(true));

    if (useModuleIcon) {
      addValue(e, "type", "module_general");
    } else {
      addValue(e, "type", node.getTypeName());
    }

    return e;
  }

  protected Element addModuleElement(Element root, HiNode node) {
    return addModuleElement(root, node, "hinode");
  }

  protected Element addModuleElement(Element root, HiNode node, String name) {
    return addModuleElement(root, node, name, false);
  }

  protected Element addModuleElement(Element root, HiNode node, String name, boolean includePath) {
    Element e = addChild(root, name);

    addValue(e, "name", node.getName(false));
    addValue(e, "fqname", node.getPathName(false));
    if (useModuleIcon) {
      addValue(e, "type", "module_general");
    } else {
      addValue(e, "type", node.getTypeName());
    }
    addValue(e, "level", node.getDepth());
    addValue(e, "children", node.getChildList().size());
    addValue(e, "status", getModuleStatus(node));

    if (includePath && node.getParent() != null) {
      HiNode[] path = node.getPathTo(node.getTree().findLeaf());

      // Every path element except the last becomes a nested path child, built with includePath
      // false so nesting stays one level.
      for (int i = 0; i < path.length - 1; i++) {
        addModuleElement(e, path[i], "path", false);
      }
    }

    return e;
  }

  protected String getModuleStatus(HiNode hinode) {
    // State 3 equal to 1 wins over state 4; any value other than 2 in either gives "mixed", and
    // only both equal to 2 give null.
    if (hinode.getState(3) == 1) {
      return "added";
    } else if (hinode.getState(4) == 1) {
      return "removed";
    } else if (hinode.getState(3) != 2) {
      return "mixed";
    } else if (hinode.getState(4) != 2) {
      return "mixed";
    }

    return null;
  }

  protected String getNodeStatus(Node node) {
    // The payload must be an Element2.
    Element2 e = (Element2) node.payload;

    if (e.isHighlighted()) {
      return "added";
    } else if (e.isGhost()) {
      return "removed";
    }

    return null;
  }

  protected String getEdgeStatus(Edge edge) {
    // A flagged edge reports added even if it is also removed.
    if (EdgeRules.isFlagSetNegative(edge)) {
      return "added";
    } else if (EdgeRules.isRemoved(edge)) {
      return "removed";
    }

    return null;
  }

}
