package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.ContainerNode;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class IsolateGroupAction extends DeleteGroupAction implements Reversible{
    public static String TYPE_NAME = "group-isolate";

    // the first selected node, returned by getNode()
    private HiNode firstNode = null;

    private boolean keepContainers;

    IsolateGroupAction(Element action) {
        super(action);
    }

    IsolateGroupAction(String name) {
        super(name);
    }

    IsolateGroupAction(List nodes, boolean keepContainers) {
        super("Isolate " + nodes.size() + " items");

        this.keepContainers = keepContainers;

        List roots = new ArrayList();

        //Build root node list
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Object object = it.next();
            if (object instanceof HiNode) {
                HiNode node = (HiNode) object;

                // Detached nodes are dropped, so an empty or fully detached selection builds no
                // child actions.
                if (node.isAttached())
                    roots.add(node);
            }
        }

        if (0 == roots.size()) {
            //do nothing
        } else {
            //remember the first selected node
            firstNode = (HiNode) roots.get(0);

            // All selected roots are assumed to share the graph of the first one, whose root
            // starts the walk.
            HiNode root_node = ((HiNode) roots.get(0)).getTree().root;

            List all = new ArrayList();
            collect(root_node,all,roots);

            for (Iterator it = all.iterator(); it.hasNext();) {
                HiNode node = (HiNode) it.next();
                // A collected node may be detached by the time actions are built, so it is checked
                // again.
                if (!node.isAttached())
                    continue;

                RestructuringAction action = createLeafAction(node);
                if(action!=null)
                	actions.addAction(action);

            }
        }
    }

    /**
     * Collects the nodes outside the selection that are to be hidden.
     *
     * @param node HiNode
     * @param all collected nodes
     * @param roots selected nodes
     */

    private void collect(HiNode node, List all, List roots) {
        // A top-level selected node is kept visible; only its descendants are walked, to find
        // unselected grandchildren.
        if (roots.contains(node) && !containsAncestorOf(node, roots))
        {
            if (node.isContainer()) {
                for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
                    collect((HiNode) it.next(),all,roots);
                }
            }
            return;
        }

        // if the node is not part of the selection and holds no selected node then hide it
        if ((!roots.contains(node)) && !containsAncestorOf(node, roots)
            && !isAncestorOfSelection(node, roots)) {
            // Direct children of a selected container stay visible; with keepContainers only child
            // containers are hidden.
            if (node.getParent() != null
                && node.getParent().isContainer()
                && roots.contains(node.getParent())) {
                if(!keepContainers)
                    return;
                if(keepContainers&&!node.isContainer())
                	return;
            }
            // An unselected node outside the selection is hidden as a whole, so its subtree is not
            // walked.
            all.add(node);
        } else
            for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
                collect((HiNode) it.next(),all,roots);
            }
    }

    /**
     * Tests whether a node has an ancestor in the given selection.
     *
     * @param node The root node.
     * @param roots The root node list.
     * @return Returns true iff the selection contains an ancestor for the given node.
     */
    private boolean containsAncestorOf(HiNode node, List roots) {
        for (Iterator iter = roots.iterator(); iter.hasNext();) {
            HiNode currentNode = (HiNode) iter.next();

            // A node never counts as its own ancestor, so a selected node tests only against the
            // other selected nodes.
            if (currentNode == node)
                continue;
            if (currentNode.isAncestorOf(node))
                return true;
        }

        return false;
    }

    private boolean isAncestorOfSelection(HiNode node, List roots) {
        for (Iterator iter = roots.iterator(); iter.hasNext();) {
            if (node.isAncestorOf((HiNode) iter.next()))
                return true;
        }
        return false;
    }

    @Override public HiNode getNode() {
        return firstNode;
    }

    /**
     * The isolate may end with no child actions when nothing outside the selection needs hiding.
     */
    @Override protected boolean allowsEmpty() {
        return true;
    }
    /**
     * Creates a new HideNodeAction for the given leaf node.
     */
    protected RestructuringAction createLeafAction(HiNode node) {
        return new HideNodeAction(node);
    }

	public boolean isReversible() {
		return false;
	}

	/**
	 * No action is created for container nodes.
	 */
	protected RestructuringAction createContainerAction(ContainerNode node) {
		return null;
	}

	public String getTypeName() {
		return TYPE_NAME;
	}

}
