package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.widgets.layering.DiagramItem;
import com.miretra.widgets.layering.LayerItem;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Holds the items of one layering, laid out upward from a bottom edge. A panel built by the
 * nested-layer constructor shares its canvas and controller with the parent node's panel.
 */
public class LayerPanel {

	//
	// Private fields
	//

	// The parent diagram
	LayeringDiagram canvas = null;

	// The current layering being displayed
	AbstractGrid layering = null;

	// A link to the display controller
	DiagramController state;

	// The 'depth' of the layer panel; comparing the depth of two
	// nodes is a quick way of determining which one is contained by the
	// other.
	int depth;

	// If this layer panel is the sublayer of an existing
	// node, this is it; null is given if this is the primary panel
	// for the diagram sublayer
	private ComponentNode parentNode = null;

	// The boundary and row items of this panel, in layout order
	private ArrayList items = new ArrayList();

	// The node that holds the item nodes
	private PNode container = null;

	// The x position for these items, kept once it is calculated
	int xOffset = 0;

	static final private int		DEFAULT_MARGIN		= 10;	// edge margin
	static final private int		DEFAULT_GAP			= 10;	// gap between items



	//
	//  Constructors
	//

	/**
	 * Creates a panel without a diagram canvas or container.
	 */
	public LayerPanel(DiagramController state, AbstractGrid layering, boolean buildItems) {

		this.state = state;
		setLayering(layering, buildItems);
	}




	/**
	 * The top-level layer has no parent node: a child layer has a ParentNode that represents its parent
	 */
	public LayerPanel(LayeringDiagram canvas, AbstractGrid layering, PNode container, boolean buildItems) {

		this.container = container;
		this.canvas = canvas;
		this.state = canvas.model;

		setLayering(layering, buildItems);

	}




	/**
	 * This specifies a child layer for a parent node.
	 */
	LayerPanel(LayeringDiagram canvas, DiagramController state, ComponentNode parentNode, int depth, PNode container) {

		this.container = container;
		this.canvas = canvas;
		this.state = state;

		// The depth increases (so we can determine which nodes are contained)
		this.depth = depth;

		// Keep the parent for recursion purposes
		this.parentNode = parentNode;

		// The child items are created to display just the layering of the parent unit
		buildItems(((Cell) parentNode.getModel()).getSubLayering());

	}



	//
	//	Base methods
	//


	/**
	 * Sets the layering, and rebuilds and lays out the items if 'buildItems' is true.
	 * Returns true if the layering changed.
	 */
	final boolean setLayering(AbstractGrid layering, boolean buildItems) {

		// Return true if this is a new layering
		boolean newLayer = (this.layering != layering);

		// If we need to build items, rebuild the items
		if (buildItems) {
			// Rebuilding also resets depth and parentNode, so afterwards this panel is treated as
			// the top-level panel.
			rebuild(layering);

			// If no items are required, then just set the layer
		} else {
			this.layering = layering;
		}

		return newLayer;
	}


	/**
	 * This creates the items needed and sets their bounds.
	 */
	private final void rebuild(AbstractGrid layering) {

		// Clear the items if the new layering is null
		if (layering == null) {
			// The rebuild still continues with a null layering. buildItems then leaves the item
			// list empty and the preferred size comes out as 0 x 0.
			state.clearItems();
		}

		// Take a snapshot before we clear and rebuild all the items
		state.saveSnapshot();

		// Clear the old items and set the layering
		if (container != null) container.removeAllChildren();
		// Only the nested-layer constructor sets a non-zero depth or a parent node. A rebuild
		// always returns the panel to top-level values.
		depth		= 0;
		parentNode	= null;

		buildItems(layering);


		// We use a list to store the new overrides, for subsequent refresh after the layout
		ArrayList newEdges = new ArrayList();
		// This must run after buildItems. addEdge only links overrides whose two cells already
		// have nodes tracked by the controller, and overrides without both nodes are skipped.
		collectEdges(newEdges, layering);


		// Deconstruct all unnecessary nodes
		state.removeStaleItems();


		// Set the positioning, based on the preferred size of the items
		Dimension currentSize = getPreferredSize();
		Rectangle bounds = new Rectangle(currentSize);
		// The y here is the bottom edge, not the top, because layoutItems works upward from it.
		bounds.y = getCenterY(currentSize);

		// This positions the layer in the center of the canvas
		this.xOffset = getCenterX(currentSize);
		// layoutItems changes bounds.y and bounds.height as it goes, so bounds is not reused after
		// this call.
		layoutItems(xOffset, bounds);



		// Now refresh the overrides, after the layout. If activities are scheduled
		// this is deferred until they are ready
		refreshLater(newEdges);

		// Notify the container of the new bounds
		if (container != null) {
			container.signalBoundsChanged();
		}
	}




	/**
	 * Returns the x offset that centers the panel in the canvas when expanded
	 */
	public int getCenterX(Dimension size) {

		if (state.expanded && canvas != null && canvas.getParent() != null) {
			Dimension maxSize = canvas.getParent().getSize();
			// Integer centring. A parent 800 wide and a panel 500 wide give 150. The result is
			// negative when the panel is wider than the parent.
			return (maxSize.width - size.width) / 2;
		}
		return 0;
	}




	/**
	 * Returns the bottom (not the top) of the layer panel, centering it vertically when expanded
	 */
	public int getCenterY(Dimension size) {

		if (state.expanded && canvas != null && canvas.getParent() != null) {
			Dimension maxSize = canvas.getParent().getSize();
			// Parent 600 high and panel 400 high give a bottom of 600 - 100 = 500. A taller panel
			// gets its own height as the bottom, which puts its top at 0.
			return (maxSize.height > size.height) ? maxSize.height - (maxSize.height - size.height) / 2 : size.height;
		}
		return size.height;
	}



	/**
	 * Builds a row item for each row of the layering, with boundary items between and around them.
	 **/
	private synchronized void buildItems(AbstractGrid layering) {

		// Set the layering and clear the items
		this.layering = layering;
		// Items are ordered bottom to top. For each row from the last to the first there is a
		// boundary and then the row, followed by one closing boundary: R rows give 2R + 1 items. A
		// nested panel may add one more boundary after that.
		items.clear();

		// If there is no layering then stop building
		if (layering == null) {
			return;
		}

		// The previously processed row
		LayerRow nextRow = null;

		// Step through the rows building the boundaries and the rows
		for (int r = layering.getRowCount() - 1; r >= 0; r--) {

			// Get the row at this index
			LayerRow row = layering.getRow(r);

			// Create the boundary item
			items.add(new BetweenRowsItem(this, state, row, nextRow, depth, container));

			// Create the item for this row
			items.add(new CellRow(this, row, container, state.hidden));

			// This is the next lowest row
			nextRow = row;
		}

		// Add the last boundary regardless
		items.add(new BetweenRowsItem(this, state, null, nextRow, depth, container));



		// If this is a nested panel - then add the bottom boundary when needed
		if (parentNode != null) {

			// The extra boundary is appended after the closing boundary, so layoutItems places it
			// highest.
			if (parentNode.getUnit().getTopBoundary() != null || parentNode.getUnit().getBottomBoundary() != null) {

				// Add the bottom boundary for a nested layering
				items.add(new BetweenRowsItem(this, state, null, null, depth, container));
			}
		}
	}




	/**
	 * This collects the edges for the overrides of all cells in the layering, including nested layerings.
	 */
	private void collectEdges(List edges, AbstractGrid layering) {

		if (layering == null) {
			return;
		}

		for (int r = layering.getRowCount() - 1; r >= 0; r--) {

			LayerRow row = layering.getRow(r);

			// Step through the cells in this row
			for (int i = row.getCellCount() - 1; i >= 0; i--) {

				// Grab the cell at this index
				Cell cell = row.getCell(i);

				// Process the overrides of this cell
				for (Iterator j = cell.getOverrideIterator(); j.hasNext();) {
					// All edges, including those of nested layerings, use this panel's depth plus
					// 1000. Node depths only grow by 5 per nesting level, so edge depths stay well
					// apart from them.
					addEdge(edges, (Override) j.next(), depth + 1000);
				}

				// The dependencies of a running diagram's cell
				if (cell instanceof EditTarget) {
					addLinks((EditTarget) cell);
				}

				// Recurse into the nested layering
				if (cell.hasSubLayering()) {
					collectEdges(edges, cell.getSubLayering());
				}
			}
		}
	}



	/**
	 * If the override hasn't been created in the diagram yet then this creates its edge, linked to both the
	 * source and destination nodes, and adds it to the given list.<br>
	 * Returns null if either node does not exist.
	 */
	private OverrideEdge addEdge(List edges, Override lx, int z) {

		// Check whether the edge is already in the model
		OverrideEdge edge = (OverrideEdge) state.items.get(lx);
		// An edge that already exists is returned but not added to the list, so only new edges are
		// refreshed after the layout.
		if (edge == null) {

			// Find the nodes: if either doesn't exist then we exit
			ComponentNode sourceNode = (ComponentNode) state.items.get(lx.getSource());
			ComponentNode destNode = (ComponentNode) state.items.get(lx.getTarget());
			if (sourceNode == null || destNode == null) {
				// The null result is ignored by collectEdges. Such an override gets no edge until
				// a later rebuild finds both nodes.
				return null;
			}

			// Create the new override
			edge = new OverrideEdge(state.styler, sourceNode, destNode, lx, z, container);

			// Track the item in the controller
			state.addItem(edge);

			// Keep the new edge for the later refresh
			edges.add(edge);
		}


		return edge;
	}



	/**
	 * Adds a node for each dependency from the cell to another cell, shown as the display options say:
	 * the violations while they are shown, every dependency while all are shown.
	 */
	private void addLinks(EditTarget cell) {

		for (Iterator j = cell.getLinks().iterator(); j.hasNext();) {
			final RuntimeLink link = (RuntimeLink) j.next();
			final CellNode from = (CellNode) state.items.get(link.getSource());
			final CellNode to = (CellNode) state.items.get(link.getTarget());
			if (link.getSource() != cell || from == null || to == null || container == null || !(state.styler instanceof LayeringSettings)) {
				continue;
			}
			LinkItem item = new LinkItem(link, from, to);
			// Tracked, so that a click on the line selects the dependency
			state.addItem(item);
			PNode node = new LayerItemNode((LayeringSettings) state.styler, item) {
				// read as the line is drawn, so a toggled option shows at once
				public boolean getVisible() {
					return link.isViolating() ? state.styler.isShowLabels() : state.styler.getDepth() == 1;
				}
			};
			container.addChild(node);
		}
	}

	/**
	 * The item of a dependency line: the controller selects the dependency through it.
	 */
	private static class LinkItem extends BaseLayerNode implements DiagramItem {

		private final RuntimeLink link;
		private final CellNode from, to;

		LinkItem(RuntimeLink link, CellNode from, CellNode to) {
			this.link = link;
			this.from = from;
			this.to = to;
		}

		void reset() {
		}

		public Object getKey() { return link; }
		public Object getModel() { return link; }
		public boolean isEmphasised() { return link.isViolating(); }
		public CellNode getInnerNode() { return from; }
		public CellNode getOuterNode() { return to; }
	}



	/**
	 * Lays out the items upward from the bottom of the given bounds.
	 */
	public void layoutItems(int x, Rectangle bounds) {

		// Do we have work to do?
		if (layering == null) {
			return;
		}


		// The rows share the available height in proportion to their own heights; the
		// boundaries take the item gap.

		// The width is equal - just allow for the margin at the sides
		int availableWidth = bounds.width - getSideMargin() * 2;

		// The height is just the total bounds height - the margins top and bottom
		int availableHeight = bounds.height - (getItemGap() * 2);


		// This is the combined height of all the items, less the margins top and bottom
		int totalHeight = getTotalHeight() - getItemGap() * 2;


		// Allow for the gaps between the rows
		if (layering.getRowCount() > 0) {
			// R rows have R + 1 boundaries. The two outer gaps plus R - 1 inner gaps subtract one
			// gap per boundary. Example: height 300, gap 20, two rows: 300 - 40 - 20 leaves 240
			// for the rows. If totalHeight is 180 and the rows are 60 and 120 high, they get 80
			// and 160.
			totalHeight		-= getItemGap() * (layering.getRowCount() - 1);
			availableHeight -= getItemGap() * (layering.getRowCount() - 1);
		}



		// Now layout each item
		for (int i = 0; i < items.size(); i++) {

			LayerItem obj = (LayerItem) items.get(i);

			// Layout the item accordingly
			if (obj instanceof CellRow) {

				// This is the proportion of the total taken up by this row
				double chunk = (double) obj.getItemHeight() / (double) totalHeight;

				// The available height is allocated for each row accordingly
				bounds.height = (int) (availableHeight * chunk);

			} else {
				// Boundaries always take exactly one gap, whatever their own preferred height.
				// This matches the gaps already subtracted above.
				bounds.height = getItemGap();
			}

			// The y is moved up by the item height
			bounds.y -= bounds.height;

			// Now layout this object with the available widths and heights - this may be recursive
			bounds.x = x;
			// Each item's y was just moved up by its height, so item 0 sits at the bottom. The
			// same Rectangle is passed to every item.
			obj.layoutItem(bounds, availableWidth);
		}
	}





	/**
	 * Refreshes the edges; if activities are scheduled on the canvas this is done later on the event thread,
	 * after waiting for them.
	 */
	public void refreshLater(final List edges) {

		// The refresh is deferred only while the canvas has scheduled activities. Otherwise it
		// runs immediately on the calling thread.
		if (canvas != null && canvas.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {

			// This runs later on the Swing event thread, after waitForActivities returns.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// Wait for the activities before we do the next step
					canvas.waitForActivities();
					refreshEdges(edges);
				}
			});

		} else {
			refreshEdges(edges);
		}
	}





	/**
	 * Refreshes the views of the given edges.
	 */
	private void refreshEdges(List edges) {

		// A null list, and null entries or edges without a view, are skipped rather than failing.
		for (int i = 0; edges != null && i < edges.size(); i++) {

			// Get the override
			OverrideEdge lx = (OverrideEdge) edges.get(i);
			if (lx != null && lx.edgeView != null) {
				lx.edgeView.refresh();
			}
		}
	}


	//
	//  Accessor methods
	//

	/**
	 * Returns the items.
	 */
	public List getItems() {
		// This is the live list, so its contents change when the panel is rebuilt.
		return items;
	}




	/**
	 * Returns the parent represented by this panel
	 */
	public ComponentNode getParentNode() {
		return parentNode;
	}



	//
	//  Size calculation methods
	//

	/**
	 * This is the size required for all the items
	 */
	public Dimension getPreferredSize() {
		return new Dimension(getMaxWidth(), getTotalHeight());
	}


	/**
	 * Returns the largest item width.
	 **/
	public int getMaxWidth() {

		int width = 0;

		// Get the maximum item width
		for (int i = 0; i < items.size(); i++) {

			int v = ((LayerItem) items.get(i)).getItemWidth();
			if (v > width) {
				width = v;
			}
		}

		return width;
	}




	/**
	 * Returns the sum of the item heights.
	 */
	public int getTotalHeight() {

		// Add up the heights of all boundaries and all rows
		int height = 0;
		if (items.size() > 0) {

			for (int i = 0; i < items.size(); i++) {

				LayerItem obj = (LayerItem) items.get(i);

				height += obj.getItemHeight();
			}
		}

		return height;
	}



	//
	// Display constant measurements
	//

	/**
	 * Returns the spacings between cell rows
	 */
	public int getItemGap() {
		// Split mode removes 2 from the base gap: compact 5 - 2 = 3, otherwise 15 - 2 = 13.
		// Outside split mode the gap is 10 (compact) or 20.
		return (state.splitMode) ? getBaseGap() - 2 : getBaseGap();
	}


	/**
	 * Returns the margin at the sides
	 */
	public int getSideMargin() {
		// In split mode the margin is 5 - 2 = 3. Outside split mode it is DEFAULT_MARGIN, 10.
		return (state.splitMode) ? getBaseMargin() - 2 : getBaseMargin();
	}


	/**
	 * The base margin
	 */
	public int getBaseMargin() {
		return (state.splitMode) ? 5 : DEFAULT_MARGIN;
	}


	/**
	 * The base gap
	 */
	public int getBaseGap() {
		if (state.splitMode) {
			return (state.styler.isCompact()) ? 5 : 15;
		} else {
			return (state.styler.isCompact()) ? 10 : 20;
		}
	}

	/**
	 * The node whose nested layering this panel shows, or null for the top-level panel.
	 */
	public ComponentNode getHostNode() {
		return parentNode;
	}
}
