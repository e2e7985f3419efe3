/*
 * Base for actions that work on the graph edge between two entity nodes, each found through a
 * saved node reference. Subclasses supply applyEdge. execute and undo share one resolution step:
 * it resolves the from and to references, checks that both are entities, finds the edge from the
 * first to the second and passes it to applyEdge with a flag that is true on execute and false on
 * undo.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

public abstract class EdgeAction extends RestructuringAction {

    protected NodeRef fromRef = null;
    protected NodeRef toRef = null;

    protected EntityNode fromNode;
    protected EntityNode toNode;

    EdgeAction(NodeEdge ne, String name) {
        super(name);
        // End 0 of the edge becomes the from reference and end 1 the to reference, so the saved
        // direction follows the edge's own ends.
        fromRef = new NodeRef(ne.getEnd((byte) 0));
        toRef = new NodeRef(ne.getEnd((byte) 1));
    }

    EdgeAction(HiNode from, HiNode to, String name) {
        super(name);
        fromRef = new NodeRef(from);
        toRef = new NodeRef(to);
    }

    /**
     * This constructor leaves both references null until readParams runs; validate reports that
     * state.
     */
    EdgeAction(Element action) {
        super(action);
    }

    @Override
    public void reset() {
        super.reset();
        fromNode = null;
        toNode = null;
    }

    public HiNode getNode() {
        return fromNode;
    }

    public NavigatableItem getNavigatable() {
        return fromRef.getNavigatable();
    }

// -------------------------------------------------------- saving & reading

    protected Element saveParams(Element base) throws Exception {
        Element paramsElement = new Element("params");
        base.addContent(paramsElement);

        fromRef.save("from", paramsElement);
        toRef.save("to", paramsElement);

        return paramsElement;
    }

    public String validate() {
        if(fromRef == null) {
            return "Can't process edge action because from is null";
        }

        if(toRef == null) {
            return "Can't process edge action because to is null";
        }

        return null;
    }

// --------------------------------------------------------------- applying

    void readParams() throws Exception {
        Element p = actionElement.getChild("params");

        fromRef = new NodeRef(p, "from");
        toRef = new NodeRef(p, "to");
    }

    /**
     * Apply the edge action to the given graph.
     */
    protected String execute(ModelGraph g, int coversAtts) throws Exception {
        return resolve(g, coversAtts, true);
    }

    protected abstract String applyEdge(ModelGraph g, Edge e, boolean ruleElement);

    /**
     * Undo the edge action; not possible while either node is hidden.
     */
    protected String undo(int coverageThresholdAttribute, boolean reapplyAbstracted) throws Exception {
        // Relies on fromNode and toNode from a prior execute; after reset both are null and this
        // check would throw NullPointerException. The graph comes from fromNode's tree rather than
        // from a parameter.
        if (fromNode.isHidden() || toNode.isHidden()) {
            return "Cannot undo \"" + description + "\".";
        }
        return resolve(fromNode.getTree(), coverageThresholdAttribute, false);
    }

    /**
     * Resolves the from and to nodes in the given graph and applies the
     * action to the edge between them. Returns an error message, or null
     * on success.
     */
    private String resolve(ModelGraph g, int ca, boolean nodeElements) {
        // for fromNode
        HiNode n = fromRef.resolve(g, ca, false);
        // Each end is stored in its field as soon as it passes, so a failure on the to side still
        // leaves fromNode set by this call.
        if (n == null)  return "Source node not found.";
        else if (!n.isEntity())   return "Source node is not an entity node.";
        else  fromNode = (EntityNode) n;

        // for toNode
        n = toRef.resolve(g, ca, false);
        if (n == null)  return "To node not found.";
        else if (!n.isEntity())   return "To node is not an entity node.";
        else  toNode = (EntityNode) n;

        //find edge and apply action
        Edge e = fromNode.getGraphNode().findEdgeTo(toNode.getGraphNode());
        // The lookup starts at the from node's graph node and looks toward the to node's. A null
        // result ends with an error message, and applyEdge is not called.
        if(e!=null){
            // The result of applyEdge is returned, so its error message reaches the caller.
            return applyEdge(g, e, nodeElements);
        }
        else return "Edge between from and to not found.";
    }
}
