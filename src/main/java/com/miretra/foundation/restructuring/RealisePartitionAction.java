/*
 * Turns a partition into a real folder. It queues one wrap of the partition's nodes into a new
 * folder, named after the partition, under the given parent. It is saved as "realise-partition"
 * with the label "Realise <name>".
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

import org.jdom.Element;

/**
 * Turns a partition found by the partitioner into a real folder holding its nodes.
 */
public class RealisePartitionAction extends CompositeAction {

  public static String typeName = "realise-partition";

  RealisePartitionAction(Element e) {
    super(e);
  }

  public RealisePartitionAction(String name, HiNode parent, List nodes) {
    super("Realise " + name);
    actions.addAction(new WrapAction(nodes, parent, name, true));
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public HiNode getResultNode() {
    // The result is the source node of the first queued step, the wrap, and null when nothing is
    // queued.
    return actions.getActions().isEmpty() ? null : ((RestructuringAction) actions.getActions().get(0)).getSourceNode();
  }
}
