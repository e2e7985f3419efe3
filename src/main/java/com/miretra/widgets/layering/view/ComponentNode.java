package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.LayerComponentNode;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.LayeringEdge;
import com.miretra.widgets.layering.RenderFactory;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

/**
 * A cell node in a layer panel, optionally holding a child layer.<br>
 * Knows its parent and maintains links to its overrides.
 */
public class ComponentNode extends CellNode implements LayerComponentNode {

	//
	// Sizing settings
	//

	static final int MIN_HEIGHT = 25;

	static final int DEFAULT_HEIGHT = MIN_HEIGHT;

	/****************************************************************************
	 * 
	 * Fields - internal state access
	 * 
	 ****************************************************************************/
	/**
	 * The panel that contains this cell
	 */
	LayerPanel subLayer;

	/**
	 * The unit represented by this node
	 */
	Cell unit;

	/**
	 * The panel that this contains
	 */
	LayerPanel childLayer;

	/**
	 * The set of overrides attached to this node
	 */
	final ArrayList overrides = new ArrayList();

	/**
	 * This flag is TRUE for leaf cells, FALSE for cells with sub-layers
	 */
	final boolean leaf;

	/**
	 * The renderer for this node
	 */
	RenderFactory display;

	//
	// Displayed nodes
	//

	OperatorLabel headerNode = null;

	LockIndicatorItem footerNode = null;

	// ---------------
	// Reset methods
	// ---------------

	/**
	 * Clears the state of this node.
	 */
	@Override
	void reset() {

		// Remove from the containing scene node
		this.setParent(null);

		// Remove all of the component nodes
		getChildrenReference().clear();

		// Reset the fields
		subLayer = null;
		// The leaf flag and depth are not reset here.
		unit = null;
		childLayer = null;
		overrides.clear();
		display = null;

		headerNode = null;
		footerNode = null;
	}

	// ---------------
	// Constructor
	// ---------------

	/**
	 * Constructs a component with the 'component' delegate to do the painting - as the real component will not be
	 * added to a container. If it is leaf then there are no children under this node.
	 */
	public ComponentNode(LayerPanel subLayer, Cell unit, boolean leaf, PNode container, boolean addLocks) {

		// Set the fields
		this.subLayer = subLayer;
		this.unit = unit;

		// Keep the depth for later
		this.depth = subLayer.depth;
		// The node copies the panel's depth. Header and footer use depth + 1 and the child layer
		// uses depth + 5, so nested content always compares deeper than this node's decorations.
		this.leaf = leaf;

		// Create the child layer when this is an expanded cell with a nested layering
		if (!this.leaf && unit.hasSubLayering() && unit.isExpanded()) {
			// The child panel uses this node as its container and builds its items at once. Its
			// nodes are therefore added as children and tracked by the controller before the
			// header, the footer and this node itself. Piccolo paints later children on top.
			this.childLayer = new LayerPanel(subLayer.canvas, subLayer.state, this, depth + 5, this);
		} else {
			this.childLayer = null;
		}


		// Create the header node when there is a host
		if (subLayer.state.host != null) {

			// Create the header node
			this.headerNode = new OperatorLabel(subLayer.canvas, subLayer.state, this, depth + 1, addLocks);

			// Only add the header node when the host is active
			if (subLayer.state.host.active) {
				// When the host is inactive the header is created but not added. It still counts
				// in getPreferredHeight.
				addChild(headerNode);
			}
		}


		// Create and add the footer node
		footerNode = new LockIndicatorItem(subLayer.canvas, subLayer.state, this, depth + 1);
		addChild(footerNode);


		// Get the renderer for this item
		this.display = subLayer.state.styler.createRenderFactory();
		this.palette = display;

		// Attach the renderer to this node
		display.attach(this, subLayer.canvas != null ? subLayer.canvas.hitCache : null);

		// Track the item against the model
		subLayer.state.addItem(this);

		// If the container is not null then add to it
		if (container != null) container.addChild(this);
	}


	// ---------------
	// Mutator methods
	// ---------------

	/**
	 * Copies the bounds of the given node.
	 */
	public void snapBoundsTo(ComponentNode jx) {

		if (jx == null) return;

		setBounds(jx.getBounds());
	}


	/**
	 * Copies the bounds of the given node, or shrinks to its centre point when the unit is collapsed.
	 */
	public void alignBounds(ComponentNode jx) {

		if (jx == null) return;

		if (!unit.isCollapsed()) {
			setBounds(jx.getBounds());

		} else {
			PBounds bounds = jx.getBounds();
			// A collapsed unit shrinks to a 1 x 1 box at the other node's centre. Bounds (100, 50,
			// 40, 20) give (120, 60, 1, 1).
			setBounds(bounds.getX() + bounds.width / 2, bounds.getY() + bounds.getHeight() / 2, 1, 1);
		}
	}


	// ---------------
	// Accessor methods
	// ---------------


	/**
	 * Return the renderer for this node.
	 */
	public RenderFactory getDisplay() {
		return display;
	}


	@Override
	public Object getKey() {
		return unit.self();
	}


	/**
	 * Returns the parent layer represented by this cell (null if this is the top-level cell)
	 */
	final public LayeringCell getParentLayer() {
		return subLayer.getParentNode();
	}


	public boolean isInHighlight() {

		if (isHighlighted()) return true;

		// Walks up through the panels' parent nodes. The walk ends at the top-level panel, whose
		// parent node is null.
		ComponentNode ancestor = (ComponentNode) getParentLayer();
		while (ancestor != null) {
			if (ancestor.isHighlighted()) {
				return true;
			}
			ancestor = (ComponentNode) ancestor.getParentLayer();
		}

		return false;
	}


	@Override
	public boolean hasChildHighlight() {

		List children = getUnit().getChildren();
		for (int i = 0; i < children.size(); i++) {

			// Get the item for this child cell
			BaseLayerNode childNode = subLayer.state.getItemByModel((Cell) children.get(i));
			if (childNode != null && childNode instanceof LayeringCell) {
				if (((LayeringCell) childNode).isInHighlight()) return true;
			}
		}

		return false;
	}


	/**
	 * Returns the unit that this item represents
	 */
	@Override
	final public Object getModel() {
		return unit;
	}


	/**
	 * Returns the unit that this item represents
	 */
	final public Cell getUnit() {
		return unit;
	}


	/**
	 * Provide the string representation of the cell
	 */
	@Override
	public String toString() {
		return unit.toString();
	}


	@Override
	public boolean isVisible() {
		return super.isVisible();
	}


	/**
	 * Adds an override to this node
	 */
	public void addOverride(LayeringEdge lx) {
		if (!overrides.contains(lx)) overrides.add(lx);
	}


	// ---------------
	// Sizing methods
	// ---------------


	public void layoutChildren(Rectangle maxBounds) {

		if (subLayer.state.splitMode) {
			// This changes the caller's Rectangle too, so in split mode the caller sees the height
			// forced to getMinHeight().
			maxBounds.height = getMinHeight();
		}

		// Fill the bounds
		layoutBounds(maxBounds);

		// Lay out the child layer upward from the bottom of these bounds
		if (childLayer != null) {

			Rectangle cellBounds = new Rectangle(maxBounds);
			// The child layer lays out upward, so it starts at this node's bottom edge. y = 100
			// and height 60 give a start of 160.
			cellBounds.y += cellBounds.height;

			// The child layer subtracts its own side margins from this same width.
			childLayer.layoutItems(cellBounds.x, cellBounds);
		}


		// Arrange the header and the footer
		if (headerNode != null) {
			headerNode.layoutSymbol(maxBounds);
		}

		if (footerNode != null) {
			footerNode.layoutLabel(maxBounds);
		}
	}



	/**
	 * Refreshes the views of the overrides attached to this node
	 */
	public void refreshOverrides() {

		for (int i = 0; i < overrides.size(); i++) {
			((LayeringEdge) overrides.get(i)).getEdgeView().refresh();
		}
	}


	public void paint(PPaintContext pPaintContext) {

		if (subLayer.canvas == null) return;

		// Update the renderer before painting if this node is marked for it
		if (isDirty()) {

			display.updateStyle(this, subLayer.canvas.hitCache);

			// The dirty flag is cleared only after the renderer has been updated, so each change
			// causes one style update.
			setDirty(false);
		}

		// Paints the contents of the contained component
		RenderingHints oldHints = pPaintContext.getGraphics().getRenderingHints();
		RenderingHints newHints = renderingHints;

		// Make sure that we have the appropriate hints set
		pPaintContext.getGraphics().setRenderingHints(newHints);

		// The renderer component is painted via the canvas's renderer pane. It is never added to a
		// container.
		subLayer.canvas.rendererPane.paintComponent(pPaintContext.getGraphics(), getComponent(), subLayer.canvas, (int) getX(), (int) getY(), (int) getWidth(),
				(int) getHeight(), true);

		// Restoring the old hints keeps this node's hints from affecting later painting on the
		// same Graphics.
		pPaintContext.getGraphics().setRenderingHints(oldHints);
	}



	/**
	 * Returns the underlying Java component used for painting.
	 */
	public Component getComponent() {
		return display.getRendererComponent();
	}


	/**
	 * Returns the total height of the child layer, but at least MIN_HEIGHT.
	 */
	public int getMinHeight() {

		// With a child layer of total height 80 this returns 80. Without a child layer, or with a
		// smaller one, it returns 25.
		int height = MIN_HEIGHT;

		// Use the child layer height when it is larger
		if (childLayer != null) {
			int childHeight = childLayer.getTotalHeight();
			if (childHeight > height) height = childHeight;
		}

		return height;
	}




	/**
	 * Returns the preferred extent from the renderer plus the header and footer widths, or the widest
	 * child layer item if that is larger.
	 */
	public int getPreferredHeight() {

		// Start from the minimum
		int height = MIN_HEIGHT;

		// Use the renderer's extent when it is larger
		int headHeight = display.getPreferredExtent();
		if (headHeight > height) height = headHeight;

		// Add the width of the header symbol
		if (headerNode != null) {
			// The header symbol width and footer label width are added on top of the renderer's
			// extent, or on top of MIN_HEIGHT if that is larger.
			height += headerNode.getSymbolWidth();
		}

		// Add the width of the footer label
		if (footerNode != null) {
			height += footerNode.getLabelWidth();
		}

		// Use the widest child layer item when it is larger
		if (childLayer != null) {
			int childHeight = childLayer.getMaxWidth();
			// The widest child-layer item replaces the sum only when it is larger.
			if (childHeight > height) height = childHeight;
		}


		return height;
	}


	/**
	 * Returns the override from this node's unit to the unit of the given node, or null if there is none.
	 */
	public synchronized com.miretra.foundation.layering.Override findOverride(ComponentNode dx) {

		com.miretra.foundation.layering.Override lx = null;

		// Only look up between two distinct nodes with units
		if (unit != null && this != dx && dx != null && dx.unit != null) {

			Cell toCell = dx.unit;

			// Get the override from this cell to the target cell
			lx = unit.getOverrideTo(toCell);
		}

		return lx;
	}


	//
	//  Implement LayeringItem from canvas
	//


	/**
	 * Implements LayeringItem from canvas
	 */
	@Override
	public boolean matches(LayeringItem gsvItem) {

		// We only check cells here
		if (gsvItem instanceof Cell && unit != null) {
			Cell gsvCell = (Cell) gsvItem;

			// Compare the identities
			if (unit.getIdentity().equals(gsvCell.getIdentity())) {
				return true;
			} else {
				return false;
			}
		}

		// Not a cell: defer to super
		return super.matches(gsvItem);
	}


	/**
	 * Sets the bounds of this node and signals the change.
	 */
	@Override
	public void layoutBounds(Rectangle bounds) {

		super.layoutBounds(bounds);
		// The change is signalled only after the new bounds are set, so listeners see the final
		// bounds.
		super.signalBoundsChanged();
	}


	@Override
	public Cell getCell() {
		return unit;
	}

	public LayeringCell getParentCell() {
		return getParentLayer();
	}

	/**
	 * The containing cell node, or null at the top level.
	 */
	public BaseLayerNode getParentItem() {
		return subLayer.getParentNode();
	}

	/**
	 * The anchor of the selection is the focused cell.
	 */
	public boolean isFocused() {
		return subLayer.state.anchorItem == this;
	}

	public boolean isFixed() {
		return unit.isFixed();
	}

	public int getCellWidth() {
		return getPreferredHeight();
	}

	public int getCellHeight() {
		return getMinHeight();
	}

	@Override
	public void applyBounds(Rectangle bounds) {
		layoutChildren(bounds);
	}

	/**
	 * Starts from the bounds of the node that showed the same cell before the rebuild, so the move is animated from
	 * there.
	 */
	public void linkVersion(ComponentNode previous) {
		snapBoundsTo(previous);
	}

	/**
	 * Starts from the bounds of an enclosing node's previous version, so a new nested cell grows out of it.
	 */
	public void linkAcross(ComponentNode enclosing) {
		alignBounds(enclosing);
	}
}
