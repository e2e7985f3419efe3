/*
 * Removes a node from the model. The node is found through a saved reference and may be narrowed
 * to a named, typed child of that node. execute resolves the target, records its parent, applies
 * the emptiness guards and calls isRemovable, which subclasses override to change how the node is
 * taken out. undo adds the node back under the recorded parent.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public class RemoveNodeAction extends RestructuringAction {

// --------------------------------------------------------------- constants

    public static String TYPE_NAME = "remove-node";

// -------------------------------------------------------------- attributes

    private NodeRef sourceRef = null;

    /**
     * When set, execute replaces the resolved node with its child of this name and type.
     */
    private String childName = null;
    private String childType = null;

    /**
     * When true, execute refuses a node that has any child at all.
     */
    private boolean onlyIfEmpty = false;

    // Will be automatically resolved for convenience purposes, it will be
    // equal with resolved childName otherwise the just plain node...
    public HiNode node = null;

    // node parent
    protected HiNode parentNode = null;

    /**
     * When true and the target contains entities, execute returns success without removing
     * anything.
     */
    protected boolean onlyIfNoEntities = false;

// ------------------------------------------------------------ construction

    RemoveNodeAction(NodeRef source) {
        super("Remove " + source.displayName);
        sourceRef = source;
    }

    RemoveNodeAction(HiNode n) {
        super("Remove " + n.getCurrentName(true));

        this.node = n;
        this.parentNode = n.getParent();
            // isDeletable runs against the node just assigned and can be overridden, so subclasses
            // decide this flag. For example, a non-entity node holding no entities gives true, so
            // if entities are later added under it, execute leaves it in place.
            this.onlyIfNoEntities = isDeletable();
            this.sourceRef = new NodeRef(n);

    }

    protected boolean isDeletable(){
        if(node instanceof EntityNode)
            return false;
        else
        return !node.containsEntities(true) ;
    }

    RemoveNodeAction(Element action) {
        super(action);
    }

    @Override public void reset() {
        super.reset();
        parentNode = null;
        node = null;
    }

//	---------------------------------------------------------------- access

    public NavigatableItem getNavigatable() {
        return sourceRef.getNavigatable();
    }

    public HiNode getRemovedNode() {
        return node;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
    * Returns the parent of the removed node.
    */
    public HiNode getNode(){
        return parentNode;
    }

// ----------------------------------------- resolve, abstract, apply and undo

    protected Element saveParams(Element base) throws Exception {
        Element params = new Element("params");
        base.addContent(params);

        sourceRef.save("source", params);

        // Both flags are written only when true, and readParams leaves a missing attribute at
        // false. The second attribute name differs from its field name.
        if(onlyIfEmpty)
             params.setAttribute("onlyIfEmpty", new Boolean(onlyIfEmpty).toString());
        if(onlyIfNoEntities)
            params.setAttribute("onlyIfEmptyOfEntities", new Boolean(onlyIfNoEntities).toString());

        if(childName!=null)
            params.setAttribute("sourceChildName", childName);
        if(childType!=null)
            params.setAttribute("sourceChildType", childType);

        return params;
    }

    void readParams() throws Exception {
        Element params = actionElement.getChild("params");
        sourceRef = new NodeRef(params, "source");
        String b = params.getAttributeValue("onlyIfEmpty");
        if(b!=null)
             onlyIfEmpty = new Boolean(b).booleanValue();
        String bb = params.getAttributeValue("onlyIfEmptyOfEntities");
        if(bb!=null)
            onlyIfNoEntities = new Boolean(bb).booleanValue();

        if(params.getAttributeValue("sourceChildName")!=null)
            childName =	params.getAttributeValue("sourceChildName");
        if(params.getAttributeValue("sourceChildType")!=null)
            childType =	params.getAttributeValue("sourceChildType");
    }

    public String validate() {
        if (sourceRef == null)
            return "Source cannot be null";
        else
            return null;
    }

    /**
    * Executes the action. Checks the following:
    * <li>If onlyIfEmpty is true node should be empty</li>
    * <li>If onlyIfNoEntities is true and the node contains entities, it is left in place</li>
    * @param graph model graph
    * @param coveragethreshold Threshold Percentage of scan coverage
    */
    protected String execute(ModelGraph graph, int coveragethreshold) throws Exception {
        node = sourceRef.resolve(graph, coveragethreshold, false);
        if (node == null)
            return "Source not found.";
        if(childName!=null) {
            // The reference only locates the starting node. With a child name the action works on
            // that child instead, and parentNode then refers to the child's parent.
            node = RestructureHelper.findChild(node, childName, childType);
            if(node==null)
                return "Could not find child "+childName+" in "+sourceRef;
        }

        // The parent is recorded before isRemovable runs, so undo still knows where to reattach
        // the node.
        parentNode = node.getParent();

        if(onlyIfEmpty&&node.getChildren().size()>0)
            return "Non empty source cannot be removed in this case.";
        if(onlyIfNoEntities&&node.containsEntities(true))
            return null;
        else if (isRemovable())
            return null;
        else
            return "Removal failed.";

    }

    /**
     * Default implementation removes the node from the model.
     */
    protected boolean isRemovable(){
        return node.remove();
    }

    protected String undo(int coveragethreshold, boolean reltree) throws Exception {

        // A node that is still attached needs no undo. Otherwise the parent must be attached and
        // not hidden before addChild reattaches the node. reltree also updates the node's tree,
        // and a change event is fired for the parent.
        if (node.isAttached())
            return null;
        else if (parentNode == null || !parentNode.isAttached())
            return "Parent is not attached.";
        else if(parentNode.isHidden())
            return "Cannot undo \""+description+"\".";

        // ok to re-implant it
        parentNode.addChild(node);

        if(reltree)
            node.getTree().update();
        HiNode.fireChanged(parentNode, null);
        return null;
    }

}
