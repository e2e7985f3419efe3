package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * For use with building actions.
 */
public class RestructureHelper {

  /**
   * Checks if the parent has a child with the same name and type
   * @param parent
   * @param childName
   * @param childType
   * @param exclude
   * @return true if a child is present 
   */
  public static boolean hasChild(HiNode parent, String childName, String childType, List exclude) {
    // Both the child list and, when present, a copy of the child set are searched.
    if (containsMatch(parent.getChildList(), childName, childType, exclude))
      return true;
    if (parent.hasChildSet() && containsMatch(parent.copyChildSet(), childName, childType, exclude))
      return true;
    return false;
  }

  private static boolean containsMatch(List children, String childName, String childType, List exclude) {
    if (children != null)
      for (Iterator i = children.iterator(); i.hasNext(); ) {
        HiNode n = (HiNode)i.next();
        // Names are compared with getName(false), and a null type matches any type. Nodes in
        // exclude never count as a match.
        if (n.getName(false).equals(childName) && (childType == null || n.getTypeName().equals(childType))) {
          if (exclude != null) {
          if (!exclude.contains(n))
            return true;
          } else 
            return true;
        }
      }
    return false;
  }
  
  /**
   * Reserves a name for the node in the name registry.  If the registry already contains the node,
   * a new name is built by prefixing the first letter of the name of each ancestor below the root,
   * made unique for the node's type, and a rename action for it is returned; otherwise the node's
   * own name is reserved.
   * 
   * @param node  
   * @param nameRegistry the name registry, maintained by the caller.
   * @return null, or the rename action for the node, also added to the name registry.
   */
  public static RenameAction reserveName(HiNode node, NodeMap nameRegistry) {
    String name = node.getName(true);
    // Only a node already in the registry gets a new name. Otherwise its own name is reserved and
    // null is returned.
    if (nameRegistry.containsNode(node)) {
      HiNode n = node.getParent();
      while (!n.isRoot()) {
        // One initial per ancestor below the root is prepended, nearest ancestor last. For
        // example, "Util" under "core"/"io" becomes "c_i_Util".
        name = n.getName(true).charAt(0) + "_" + name;
        n = n.getParent();
      }
      name = uniqueName(nameRegistry, name, node.getTypeName());
      
      nameRegistry.putKeyed(name, node);
      return new RenameAction(node, name);
    } else {
      nameRegistry.putKeyed(name, node);
    }
    return null;
  }

  /**
   * Reserves a unique name based on the node's path name below the container and returns the rename action for it.
   * 
   * @param node
   * @param container the root, or a jar whose name starts the path
   * @param nameRegistry
   * @return the rename action for the node
   */
  public static RenameAction reserveDisplayName(HiNode node, HiNode container, NodeMap nameRegistry) {    
    // Always returns a rename, even when the path name is already unique.
    String path = container.isRoot() ? node.getPathName(false) : node.getRelativeName(container, false).substring(1);
    String name = uniqueName(nameRegistry, path, node.getTypeName());
    nameRegistry.putKeyed(name, node);
    return new RenameAction(node, name);
  }

  /**
   * Appends an _i suffix until the name and type are no longer found in the map.
   */
  public static String uniqueName(NodeMap nameMap, String name, String typeName) {
    // Suffixes start at 1 and are always appended to the original name: "Foo", "Foo_1", "Foo_2".
    int c = 1;
    String copy = name;
    while (nameMap.containsKeyPair(name, typeName)) {
      name = copy + "_" + c;
      c++;
    }
    return name;
  }
  
  public static NodeMap buildNameRegistry(HiNode parent) {
    NodeMap nameRegistry = new NodeMap();
    List children = parent.getChildList();
    registerChildNames(children, nameRegistry);
    if (parent.hasChildSet()) {
      children = parent.copyChildSet();
      registerChildNames(children, nameRegistry);
    }
    return nameRegistry;
  }

  private static void registerChildNames(List children, NodeMap nameRegistry) {
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      HiNode n = (HiNode)i.next();
      
      // A non-null result means the name was already registered. Two siblings with the same name
      // cancel the whole operation.
      if (nameRegistry.putByName(n) != null)
        throw new RuntimeException("Cancelled due to parent having two children " +
            "with the same name (" + n + ").\nPlease correct " +
            "transformations to avoid this scenario.");
    }
  }

  public static HiNode findChild(HiNode n, String name, String type) {
    for (Iterator i = n.getChildList().iterator(); i.hasNext(); ) {
      HiNode o = (HiNode)i.next();
      // The first match wins. Names are compared with getName(true), unlike hasChild.
      if (o.getName(true).equals(name)) {
        if (type == null || type.equals(o.getTypeName()))
          return o;
      }
    }
    return null;
  }
  
}
