/*
 * Callback interface with one method per kind of selectable object. Selection implements all nine,
 * adding nodes, edges, groups, items and the nodes behind cells and links to its set.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.data.Record;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeGroup;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ItemGroup;

/**
 * A sink for whatever was selected by the user.
 */
public interface SelectionSink {
	public void selectNode(HiNode node);
	public void selectRecord(Record record);
	public void selectEdge(Edge edge);
	public void selectGroup(EdgeGroup edgeGroup);
	public void selectItem(ItemGroup item);
	public void selectRelation(Graph graph);
	public void selectCell(EditTarget cell);
	public void selectLink(RuntimeLink link);
    public void selectObject(Object obj);
}
