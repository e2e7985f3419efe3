package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.util.key.Keyed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TangleGraph extends Graph {

  public static interface TangleNode extends Keyed {

	Set getSuccessors();

	void setSuccessors(Set s);
  }

  /**
   * Consumes the graph: merging removes tangle members, and the acyclic check removes every
   * remaining node.
   */
  public final void condenseTangles() {
	//merge each tangle into a single node
	mergeTangles();
	//algorithm termination condition==DAG
	ensureAcyclic();
  }

  private void mergeTangles() {
	CycleFinder cg = new CycleFinder(this); //find tangles

	Node tangleMerged; //will receive all node merged
	TangleNode tanglemergedData = null;

	for(int i = 0; i<cg.cycleCount(); i++) //find tangle
	  {
		Set nx = cg.getCycle(i);
		//consider copy by value - prevents concurrent modification!
		Set n = new HashSet(nx);
		tangleMerged = null; //reset merge criteria on per tangle basis

		for(Iterator inner = n.iterator(); inner.hasNext(); ) //find nodes1..n
		{
		  Node thisNode = (Node)inner.next();
		  TangleNode thisNodeData = (TangleNode)thisNode.userData;

		  if(tangleMerged==null) {
			tangleMerged = thisNode; //consider the first node to be the merge node/seed
			tanglemergedData = thisNodeData;
			continue;
		  }
		  // Each member takes the seed's successor set object and is recorded in it, so all
		  // members end up sharing one set.
		  thisNodeData.setSuccessors(tanglemergedData.getSuccessors()); //share the seed's successors
		  tanglemergedData.getSuccessors().add(thisNodeData);
		  linkOuterEdges(tangleMerged, thisNode, n);
		  thisNode.remove(); //tangle no-longer exists!
		}
	  }
  }

  private void linkOuterEdges(Node tangleMerged, Node thisNode, Set n) {

	for(byte edgeType = 0; edgeType<2; edgeType++) //both edge directions
	{
	  for(EdgeCursor adj = thisNode.edgeCursor(edgeType); adj.valid(); ) {

		Node adjNode = adj.edge().getEndpoint(edgeType);
		// Outer edges are copied onto the seed before the node is removed, so connectivity
		// survives the merge.
		if(n.contains(adjNode)) {
		  //internal to tangle - leave it alone and delete with the tangle
		} else {
		  //OUTER tangle adjacent - transfer/copy links
		  if(edgeType==0) {
			//outgoing
			tangleMerged.connectTo(adjNode);
		  } else
			adjNode.connectTo(tangleMerged);
		}

	  }

	}

  }

  private void ensureAcyclic() {

	collectSources();
	// Nodes left after peeling every sink lie on a cycle.
	if(getNodes().size()>0) throw new IllegalStateException("Sorry, flawed algorithm!");

  }

  /**
   * Repeatedly strips sinks. Each sink adds itself to its set and passes that set to its
   * predecessors, giving them their transitive successors. Recursion depth grows with the longest
   * path.
   */
  private void collectSources() {
	List externals = new ArrayList();

	for(NodeCursor nodes = nodeCursor(); nodes.valid(); )
	{
	  Node test = nodes.node();
	  if(test.degree(0, false)==0) //no outgoing edges - collect sinks
	  {
		TangleNode tn =  (TangleNode)test.userData;

		//mark it self
		tn.getSuccessors().add(tn);

		//mark predecessors
		for(EdgeCursor preds = test.edgeCursor(1);preds.valid();)
		 {
		 TangleNode predn = (TangleNode)preds.edge().source.userData;
		 predn.getSuccessors().add(tn);      //add successor
		 predn.getSuccessors().addAll(tn.getSuccessors());  //merge successors
		 }

		externals.add(test);
	  }
	}

	for(Iterator e = externals.iterator(); e.hasNext(); ) {
	  Node ee = (Node)e.next();

	  ee.remove();
	}

	if(externals.size()>0) collectSources();
  }

}
