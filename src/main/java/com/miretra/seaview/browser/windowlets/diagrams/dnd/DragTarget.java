package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.RuntimeProvider;

import java.awt.Component;

/**
 * Lets the node a component shows be dragged onto a layering diagram. The node is looked up in the
 * current model first, so a node of another snapshot drags as the current model's node. The
 * dragged target belongs to no runtime: the diagram it is dropped on places it in its own.
 */
public class DragTarget extends EdgeDragListener {

	/**
	 * Always returns null, so a target dragged from here belongs to no runtime.
	 */
	private static final RuntimeProvider NO_RUNTIME = new RuntimeProvider() {
		public MutableRuntime getRuntime() {
			return null;
		}
	};

	public DragTarget(PatternProvider patternProvider, final ModelGraph model, final DragSourceProvider source) {
		super(patternProvider, NO_RUNTIME, new NodeDragSource() {
			public Component getComponent() {
				return source.getComponent();
			}

			public HiNode getSelectedNode() {
				HiNode node = source.getModel();
				// Without a node or a model there is nothing to look up, and the source's node is
				// dragged as it is.
				if (node == null || model == null) {
					return node;
				}
				// A key the current model lacks falls back to the source's own node.
				HiNode current = model.getNode(node.getKey(), false);
				return current != null ? current : node;
			}
		});
	}
}
