/*
 * Renames a node found through a saved reference, or the named, typed child of that node. execute
 * resolves the target, rejects a name already used by a sibling of the same type, records the
 * current name and renames; undo renames back to the recorded name. Parameters round-trip through
 * a params element holding the new name, the reference and the optional child name and type.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.Iterator;

import org.jdom.Element;

public class RenameAction extends RestructuringAction {

// --------------------------------------------------------------- constants

    public static String TYPE_NAME = "rename";

// -------------------------------------------------------------- attributes

    NodeRef sourceRef = null;

    String newName = null;

    // Will be automatically resolved for convenience purposes, it will be
    // equal with resolved childName otherwise the just plain node...
    HiNode node = null;
    String childName = null;
    String childType = null;

    // used for undoing the naming
    String originalName = null;

// ------------------------------------------------------------ construction

    RenameAction(NodeRef from, String to) {
        super("Rename " + from.displayName + " to " + to);
        newName = to;
        sourceRef = from;
    }

    RenameAction(HiNode n, String newName) {
        super("Rename " + n.getCurrentName(true) + " to " + newName);

        node = n;
        // Recorded here too, but execute overwrites it with the name the node has at execution
        // time.
        originalName = n.getName(true);
        this.newName = newName;

        sourceRef = new NodeRef(n);
    }

    /**
     * This form leaves node unset; execute finds the child by name and type under n.
     */
    RenameAction(HiNode n, String childName, String childType, String newName) {
        super("Rename " + childName + " in " + n.getCurrentName(true) + " to " + newName);
        this.newName = newName;

        sourceRef = new NodeRef(n);

        this.childName = childName;
        this.childType = childType;
    }

    RenameAction(Element action) {
        super(action);
    }

    @Override public void reset() {
        super.reset();
        // Only resolved state is cleared. newName, the reference and the child fields stay, so the
        // action can be executed again.
        node = null;
        originalName = null;
    }

//	---------------------------------------------------------------- access

    public NavigatableItem getNavigatable() {
        return sourceRef.getNavigatable();
    }

    /**
    * Returns the renamed node.. Only valid *after* the action is applied.
    */
    public HiNode getRenamedNode() {
        return node;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public HiNode getNode() {
        return node;
    }

// -------------------------------------------- evaluating and applying

    public String validate() {
        // A whitespace-only new name is rejected too, since it is trimmed before the comparison: "
        // " fails just like "".
        if (sourceRef == null)
            return "Source cannot be null";
        else if(newName==null||newName.trim().equals(""))
            return "New name cannot be empty";
        return null;
    }

    protected String execute(ModelGraph graph, int coveragethreshold) throws Exception {
        node = sourceRef.resolve(graph, coveragethreshold, false);

        // change it to the child if we should
        if (node == null)
            return "Source not found.";

        if(childName!=null) {
            node = RestructureHelper.findChild(node, childName, childType);

            if(node==null)
                return "Could not find child "+childName+" in "+sourceRef;
        }

        // No sibling may already have the new name and the same type.
        for(Iterator it = node.getParent().getChildren().iterator(); it.hasNext();) {
            // The scan includes the node itself, so renaming a node to its current name fails with
            // the same message. The scan also requires the node to have a parent.
            HiNode n = (HiNode)it.next();
            if(n.getName(true).equals(newName)&&n.getType().equals(node.getType()))
                return "Parent already has a node of " +
                       "this name/type.";
        }

        // Taken only after every check passes, just before rename, so undo restores the name seen
        // at execution.
        originalName=node.getName(true);

        if (node.rename(newName))
            return null;
        else
            return "Rename failed.";
    }

    protected String undo(int coveragethreshold, boolean modelUndo) throws Exception {
        // Needs node from a prior execute; a hidden node is refused.
        if(node.isHidden())
            return "Cannot undo \""+description+"\".";

        if (node.rename(originalName))
            return null;
        else
            return "Undo rename failed.";
    }

// ---------------------------------------------------------- loading saving

    protected Element saveParams(Element base) throws Exception {
        Element params = new Element("params");
        base.addContent(params);

        // newName is written as it is. readParams leaves childName and childType null when their
        // attributes are absent.
        params.setAttribute("name", newName);

        sourceRef.save("source", params);

        if(childName!=null)
            params.setAttribute("sourceChildName", childName);
        if(childType!=null)
            params.setAttribute("sourceChildType", childType);

        return params;
    }

    void readParams() throws Exception {
        Element params = actionElement.getChild("params");

        newName = params.getAttributeValue("name");

        sourceRef =	new NodeRef(params, "source");
        if(params.getAttributeValue("sourceChildName")!=null)
            childName =	params.getAttributeValue("sourceChildName");
        if(params.getAttributeValue("sourceChildType")!=null)
            childType =	params.getAttributeValue("sourceChildType");
    }

}
