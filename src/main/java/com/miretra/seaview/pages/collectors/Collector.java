/*
 * Base for collectors that write JDOM elements into an XmlSettingsElement report. process stores
 * the settings, reads two boolean flags from them and then calls the subclass's collect. Config
 * and includeDetails read that stored settings object, so they work only once process has run. The
 * other helpers build child elements for graph nodes, hierarchy nodes and modules. They also turn
 * the add and remove state of nodes and edges into the status strings "added", "removed", "mixed"
 * or null.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.xml.XmlBase;
import com.miretra.util.xml.XmlCollector;

import org.jdom.Element;

public abstract class Collector extends XmlCollector {

  /**
   * When true, every hinode or module element gets the fixed type "module_general" instead of the
   * node's own type name.
   */
  protected boolean	useModuleIcon	= false;

  /** Nodes are described by their general type (e.g. "module") rather than their own. */
  protected boolean useGeneralType = false;

  private XmlBase settings;

  @Override
  public final void process(XmlBase settings) throws Exception {
    // Stored first so that the subclass's collect can already use Config and includeDetails.
    this.settings = settings;
    Object useMi = settings.getProperty("use-module-icon", false);
    // A missing property leaves the flag false; a value that is not a Boolean makes the cast throw
    // ClassCastException.
    useModuleIcon = (useMi != null) ? ((Boolean) useMi).booleanValue() : false;
    Object useGt = settings.getProperty("use-general-type", false);
    useGeneralType = (useGt != null) ? ((Boolean) useGt).booleanValue() : false;

    collect((XmlSettingsElement) settings);
  }

  public abstract void collect(XmlSettingsElement settings) throws Exception;

  /** Numeric parameters of the collector, read from the settings' properties. */
  protected final class Config {
    /**
     * A Number is truncated, e.g. 2.9 gives 2; otherwise the trimmed text is parsed, so " 12 "
     * gives 12, while null or text such as "abc" gives the default.
     */
    public int getInt(String name, int defaultValue) {
      Object v = settings.getProperty(name);
      if (v instanceof Number)
        return ((Number) v).intValue();
      try {
        return v == null ? defaultValue : Integer.parseInt(v.toString().trim());
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }
  }

  protected Config getConfig() {
    return new Config();
  }

  /** Whether details (e.g. matrices) are wanted: the "include-details" property, else the default. */
  protected boolean includeDetails(boolean defaultValue) throws Exception {
    Object v = settings.getProperty("include-details", false);
    // A present value must be a Boolean, or the cast throws.
    return v != null ? ((Boolean) v).booleanValue() : defaultValue;
  }

  protected Element newElement(Element parent, String name) {
    return addChild(parent, name);
  }

  protected Element nodeElement(Element parent, HiNode node) {
    return addHiNode(parent, node);
  }

  protected Element addValue(Element parent, String name, double value) {
    return addValue(parent, name, String.valueOf(value));
  }

  protected Element addValue(Element parent, String name, Object value) {
    return addValue(parent, name, value == null ? "" : value.toString());
  }

  protected Element addEntry(Element parent, String name, long value) {
    return addValue(parent, name, String.valueOf(value));
  }

  protected Element addEntry(Element parent, String name, boolean value) {
    return addValue(parent, name, String.valueOf(value));
  }

  /** Puts the element into the report (if it is not there yet) and records it under its name. */
  protected void store(XmlSettingsElement report, Element element) {
    // An element that already has a parent stays where it is and is only registered; a parentless
    // one is appended to the report's root first.
    if (element.getParent() == null)
      report.getRootElement().addContent(element);
    report.set(element.getName(), element);
  }

  protected void addToReport(XmlSettingsElement report, Element element) {
    store(report, element);
  }

  protected Element addNodeElement(Element root, Node node) {
    // A node whose payload is a HiNode gets the full hinode form; any other node becomes a "node"
    // element holding only its toString as the name.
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

    // Root nodes get no path. Otherwise each entry of the path to the tree's findLeaf result
    // except the last is nested as a "path" element, e.g. a path of three nodes adds two. The
    // nested calls pass false, so nesting stops at one level.
    if (includePath && node.getParent() != null) {
      HiNode[] path = node.getPathTo(node.getTree().findLeaf());

      for (int i = 0; i < path.length - 1; i++) {
        addModuleElement(e, path[i], "path", false);
      }
    }

    return e;
  }

  protected String getModuleStatus(HiNode hinode) {
    // Checked in order: state 3 equal to 1 gives "added", then state 4 equal to 1 gives "removed".
    // After that, any value other than 2 in either state gives "mixed", e.g. states 2 and 0. Only
    // when both are 2 is the result null.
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

  /** The status of a model node: that of the module it stands for. */
  protected String getNodeStatus(HiNode node) {
    return getModuleStatus(node);
  }

  /** A module element under the given element name (e.g. a matrix "row"). */
  protected Element addNodeElement(Element root, HiNode node, String name) {
    return addModuleElement(root, node, name);
  }

  /**
   * Highlighting wins over ghosting, and a node that is neither has a null status; a payload of
   * any other type makes the cast throw ClassCastException.
   */
  protected String getNodeStatus(Node node) {
    // The payload must be an AbstractElement.
    AbstractElement e = (AbstractElement) node.payload;

    if (e.isHighlighted()) {
      return "added";
    } else if (e.isGhost()) {
      return "removed";
    }

    return null;
  }

  protected String getEdgeStatus(Edge edge) {
    // An edge for which isFlagSetNegative holds counts as "added" even when isRemoved also holds.
    if (EdgeRules.isFlagSetNegative(edge)) {
      return "added";
    } else if (EdgeRules.isRemoved(edge)) {
      return "removed";
    }

    return null;
  }

}
