package com.miretra.foundation.xbase;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphXmlListener;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.util.key.Keyed;
import com.miretra.util.key.StringKey;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

import java.io.IOException;

/**
 * Cuts a graph of items into groups of a kind (packages, jars, ...): {@link #dice} gives the graph
 * of groups, with dependencies merged between groups. A dicer also writes and reads its group
 * graphs ("slices") as XML.
 */
public interface Dicer extends GraphXmlListener {

   /** The kind of group, e.g. "package"; the dicer's symbolic name. */
   String getTypeKey();

   String getDisplayName();

   String getLabel();

   /** The model nodes that stand for the groups. */
   NodeFilter getNodeFilter();

   /** The graph of groups: one node per group, edges weighted by the item dependencies merged. */
   Graph dice(Graph items);

   /** Same as {@link #dice(Graph)}. */
   default Graph slice(Graph items) {
      return dice(items);
   }

   default String getName() {
      return getDisplayName();
   }

   default String getCaption() {
      return getLabel();
   }

   default String getSymbolicName() {
      // The symbolic name is the type key, which also prefixes every group key.
      return getTypeKey();
   }

   /** The name of the scope of the group nodes. */
   default String getScope() {
      // String.valueOf gives "null" rather than throwing when there is no filter.
      return String.valueOf(getNodeFilter());
   }

   default void writeGraphExtras(XmlWriter w, Graph g) throws IOException {
      // Records which dicer wrote the slice; onGraphAttributes ignores this attribute on reading.
      w.writeAttribute("dicer", getTypeKey());
   }

   /** Group nodes carry nothing beyond their key and name. */
   default void writeNodeExtras(XmlWriter w, Node n) throws IOException {
   }

   /** Group edges carry nothing beyond their weight and flags. */
   default void writeEdgeExtras(XmlWriter w, Edge e) throws IOException {
   }

   /** The dicer attribute only names the kind of slice, which this dicer already knows. */
   default void onGraphAttributes(PropertyMap attributes) {
   }

   /** A group read back gets the same key as the group it was written from. */
   default Keyed createNodeValue(int id, String name, PropertyMap atts) {
      // The key has the form type:name, e.g. "package:com.a", the same form KeyLookup.lookupKey
      // builds.
      return new StringKey(getTypeKey() + ":" + name);
   }
}
