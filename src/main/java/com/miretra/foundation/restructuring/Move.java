package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * Moves a single node from one place in the hierarchy to another.
 * The source can be specified as either the node itself or a
 * source parent node and the full target name of the target
 * node, including any new name if being renamed.
 * <p>
 * For example, to move a node <code>myPackage.A.B</code> to
 * <code>someOtherPackage2.X.Y</code> the first option could be
 * specified with the following parameters:
 * <p>
 * <ul>
 *  <li>Source parent: <code>myPackage.A</code></li>
 *  <li>Source child name: <code>B</code></li>
 *  <li>Target: <code>someOtherPackage.X</code></li>
 *  <li>Target child name: <code>Y</code></li>
 * </ul>
 * <p>
 * If we override the target child name to <code>Z</code>, the result
 * of the move would be a node called <code>someOtherPackage2.X.Z</code>.
 * <p>
 * The second option could take the following parameters:
 * <ul>
 *  <li>Source node: <code>myPackage.A.B</code></li>
 *  <li>Target: <code>someOtherPackage2.X</code></li>
 *  <li>Target child name: <code>Z</code></li>
 * </ul>
 * The overridden target child name is optional in both cases.
 */
public class Move extends RestructuringAction {
  
  /** Type name for serialisation. */
  public static String typeName = "move";
  
  /**
   * The NodeRefs and names are what gets serialized. The resolved nodes below exist only at run
   * time and are cleared by reset.
   */
  private NodeRef source = null;
  private String sourceChild = null;
  private String sourceChildType = null;
  private NodeRef target = null;
  private String targetChild = null;
  private String targetChildType = null;
  private String newName = null;

  private HiNode sourceNode = null;
  private HiNode originalSourceParent = null;
  private HiNode targetNode = null;
  private String originalName = null;

  Move(Element e) {
    super(e);
  }
 
  /**
   * Constructor taking source package and name, and target package and name.
   * 
   * @param n
   * @param child
   * @param childType
   * @param to
   * @param toChild
   * @param toChildType
   */
  Move(
      HiNode n, 
      String child,
      String childType,
      HiNode to, 
      String toChild,
      String toChildType) {
    this("Move " + child + " in " + n.getPathName(true) + 
        " to " + toChild + " in " + to.getPathName(true), n, to);
    // With targetChild set, "to" names the parent, and the actual target is its child of that name
    // and type.
    this.targetChild = toChild;
    this.targetChildType = toChildType;
    this.sourceChild = child;
    this.sourceChildType = childType;
  }

  /**
   * Constructor taking single source node, target package and name.
   * 
   * @param n
   * @param to
   * @param toChild
   * @param toChildType
   */
  Move(
      HiNode n,
      HiNode to, 
      String toChild,
      String toChildType) {
    this("Move " + n.getPathName(true) + 
        " to " + toChild + " in " + to.getPathName(true), n, to);
    this.targetChild = toChild;
    this.targetChildType = toChildType;
  }

  /**
   * Constructor taking source package and name, and target package
   * 
   * @param n
   * @param child
   * @param childType
   * @param to
   */
  Move(
      HiNode n,
      String child,
      String childType,
      HiNode to) {
    this("Move " + child + " in " + n.getPathName(true) + 
        " to " + to.getPathName(true), n, to);
    // With sourceChild set, n names the parent, and the node moved is its child of that name and
    // type.
    this.sourceChild = child;
    this.sourceChildType = childType;
  }  
  
  /**
   * Constructor taking single source node and target package.
   * 
   * @param n
   * @param to
   */
  public Move(HiNode n, HiNode to) {
    this("Move " + n.getPathName(true) + " to " + to.getPathName(true), n, to);
  }

  /**
   * The only constructor that sets newName. No nodes are resolved until execute.
   */
  Move(NodeRef source, NodeRef target, String newName) {
    super("Move " + source.fqn + " to " + target.fqn + " as " + newName);
    this.source = source;
    this.target = target;
    this.newName = newName;
  }
  
  private Move(String typeName, HiNode n, HiNode to) {
    super(typeName);
    this.sourceNode = n;
    this.targetNode = to;
    this.source = new NodeRef(n);
    this.target = new NodeRef(to);
  }

  @Override
  public void reset() {
    super.reset();
    sourceNode = null;
    originalSourceParent = null;
    targetNode = null;
  }

  @Override
  public NavigatableItem getNavigatableItem() {
    return source.toNavigatableItem();
  }

  public HiNode getMovedNode() {
    return sourceNode;
  }
  
  public HiNode getTargetNode() {
    return targetNode;
  }

  /** The parent the moved node had before the move, or null before the move ran. */
  public HiNode getSourceParent() {
    return originalSourceParent;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }
  
  @Override
  public HiNode getSourceNode() {
    // Returns the parent of the moved node. Throws NullPointerException before execute has
    // resolved the node, or after reset.
    return sourceNode.getParent();
  }

  /**
   * Serializes the parameters to XML
   * @param e XML element to serialise parameters to.
   */
  @Override
  protected Element saveParams(Element e) throws Exception {
    Element params = new Element("params");
    e.addContent(params);
    source.writeTo("source", params);
    if (sourceChild != null)
      params.setAttribute("sourceChild", sourceChild);
    if (sourceChildType != null)
      params.setAttribute("sourceChildType", sourceChildType);
    target.writeTo("to", params);
    if (targetChild != null) {
      params.setAttribute("toChild", targetChild);
    }
    if (targetChildType != null) {
      params.setAttribute("toChildType", targetChildType);
    }
    if (newName != null) {
      params.setAttribute("newName", newName);
    }
    return params;
  }
  
  @Override
  public String validate() {
    if (source == null)
      return "Source cannot be null";
    if (target == null)
      return "To's parent cannot be null";
    return null;
  }
  
  @Override
  void load() throws Exception {
    Element p = xml.getChild("params");
    source = new NodeRef(p, "source");
    // Missing optional attributes leave their fields null, meaning a whole-node move with no child
    // lookup and no rename.
    String childStr = p.getAttributeValue("sourceChild");
    if (childStr != null)
      sourceChild = childStr;
    String childTypeStr = p.getAttributeValue("sourceChildType");
    if (childTypeStr != null)
      sourceChildType = childTypeStr;
    target = new NodeRef(p, "to");
    childStr = p.getAttributeValue("toChild");
    if (childStr != null) {
      targetChild = childStr;
    }
    childTypeStr = p.getAttributeValue("toChildType");
    if (childTypeStr != null) {
      targetChildType = childTypeStr;
    }
    String newNameStr = p.getAttributeValue("newName");
    if (newNameStr != null)
      newName = newNameStr;
  }
  
  @Override
  protected String execute(ModelGraph g, int atLevel) throws Exception {
    sourceNode = source.resolve(g, atLevel, false);
    if (sourceNode == null) {
      if (sourceChild != null)
        return "Source's parent not found.";
      else
        return "Source not found.";
    }
    if (sourceChild != null) {
      // The child is matched by getName(true) and, when the type is non-null, by type name. Only
      // the child list is searched.
      sourceNode = RestructureHelper.findChild(sourceNode, sourceChild, sourceChildType);
      if (sourceNode == null)
        return "Could not find child " + sourceChild + " in " + source;
    }
    
    targetNode = target.resolve(g, atLevel, false);
    if (targetNode == null) {
      if (targetChild != null)
        return "To's parent not found.";
      else
        return "To not found.";
    }
    if (targetChild != null) {
      targetNode = RestructureHelper.findChild(targetNode, targetChild, targetChildType);
      if (targetNode == null)
        return "Could not find child " + targetChild + " in " + target;
    }
    // The check is made after any child lookup, so it applies to the final target.
    if (!targetNode.canHaveChildren())
      return "To node cannot contain children";

    // The parent is recorded before validateCopy so that undo can return the node to it.
    originalSourceParent = sourceNode.getParent();
    String error = sourceNode.validateCopy(targetNode, newName);
    if (error == null) {
      // The rename is tried only when newName differs from the current name. originalName is set
      // only then, so undo renames back only when execute renamed.
      if (newName != null && !newName.equals(sourceNode.getName(true))) {
        originalName = sourceNode.getName(true);
        if (!sourceNode.rename(newName))
          error = "Rename failed.";
      }
    }
    
    return error;
  }
  
  @Override
  protected String undo(int atLevel, boolean removeSegment) throws Exception {
    // Undo is refused if execute never resolved the node, or if the node is in a child set.
    if (sourceNode == null || sourceNode.isInChildSet())
      return "Cannot undo \"" + displayName + "\".";
      
    if (sourceNode != null && originalSourceParent != null) {
      // Returns the node to its recorded parent. A null originalName leaves the name as it is.
      String error = sourceNode.validateCopy(originalSourceParent, originalName);
      if (error == null) {
        if (originalName != null && !sourceNode.rename(originalName)) {
          return "Rename failed.";
        }
        return null;
      }
      return error;
    } else {
      return "Undo move failed.";
    }
  }
  
}
