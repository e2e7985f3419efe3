/*
 * Draws a relation as a polyline with optional arrowheads at either end and a child label node,
 * taking its line color and emphasis from the relation's line type. layoutPoints fills arrowPaths
 * and sets the path, updateStyle sets linePaint and emphasized, and paint reads all of these. The
 * public path, stroke and paint setters throw, so callers cannot reshape or restyle the edge
 * directly. The path comes from layoutPoints and the strokes from the Style given at construction.
 */
package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.partition.LineType;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.util.ArrowGeometry;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The basic class for representing an edge.
 */
public class EdgeNode extends BaseEdge implements RelationView {

	/**
	 * Arrowhead size handed to ArrowGeometry, in the same units as the control points.
	 */
	protected static final int ARROW_LENGTH = 6;
	protected static final int ARROW_WIDTH = 3;

	public static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 9);

	// -----------------------------------------------------------
	// Style constants
	// -----------------------------------------------------------
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_ACTIVE = 1;
	// -----------------------------------------------------------

	protected final Relation relation;

	protected final PNode visualNode;
	protected final Style style;

	/**
	 * Arrow kind per end: index 0 is the start of the line and index 1 its end. A negative value
	 * means no arrow, so by default only the end gets an arrow, of kind 0.
	 */
	protected int[] arrowIndex = { -1, 0 };
	/**
	 * Arrowhead shapes per end, filled by computeArrow; paint skips null entries.
	 */
	protected final GeneralPath[] arrowPaths = new GeneralPath[2];

	/**
	 * Stroke kind passed to Style.getStroke for the line; arrowheads are drawn with kind 0
	 * instead.
	 */
	protected int strokeStyle = 1;
	protected boolean emphasized;

	/**
	 * Color used for the line until updateStyle assigns one derived from the line type.
	 */
	protected Paint linePaint = Color.MAGENTA;;

	/**
	 * With both a context and an icon provider the label is a LabelNode; otherwise it is a PText
	 * showing the weight. NodeFactory passes null for both, so its edges take the PText form.
	 */
	public EdgeNode(ViewContext ctx, Relation rel, IconProvider ip,
			Style style) {
		super();
		this.relation = rel;
		this.style = style;

		// Work out the visual node to be used
		if (ctx != null && ip != null) {
			visualNode = new LabelNode(ctx, rel, ip);
		} else {
			visualNode = new PText(String.valueOf(rel.getWeight()));
			((PText) visualNode).setFont(LABEL_FONT);
		}
		addChild(visualNode);
		// Goes through super because this class's own setStroke throws.
		super.setStroke(style.getBaseStroke());
	}

	public final Relation getRelation() {
		return relation;
	}

	public final ModelItem getDataObject() {
		return relation;
	}

	public ModelItem getGraphItem() {
		return relation;
	}

	public String getTooltipText() {
		return getLabelText();
	}

	@Override
	public final PNode getVisualNode() {
		return visualNode;
	}

	// -----------------------------------------------------------------------
	// Easy access methods for changing the style of a relation.
	// -----------------------------------------------------------------------
	public String getLabelText()
	{
		return this.getDataObject().toString();
	}
	
	public int getStrokeStyle() {
		return strokeStyle;
	}

	/**
	 * end is 0 for the start and 1 for the end; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getArrowIndex(final int end) {
		return arrowIndex[end];
	}

	public void setStrokeStyle(final int style) {
		this.strokeStyle = style;
	}

	public void setArrowIndex(final int end, final int index) {
		arrowIndex[end] = index;
	}

	// -----------------------------------------------------------------------
	// Layout related overrides
	// -----------------------------------------------------------------------
	@Override
	public void layoutPoints(Point2D[] controlPoints) {
		// The start arrow runs from the second control point to the first, and the end arrow from
		// the second-to-last to the last. Any enabled arrow therefore needs at least two control
		// points.
		if (arrowIndex[0] >= 0) {
			computeArrow(0, controlPoints[1], controlPoints[0]);
		}
		if (arrowIndex[1] >= 0) {
			computeArrow(1, controlPoints[controlPoints.length - 2],
					controlPoints[controlPoints.length - 1]);
		}
		// Must come after computeArrow, which may move a terminal point in place, so the polyline
		// ends where ArrowGeometry reports.
		super.setPathToPolyline(controlPoints);
	}

	protected void computeArrow(int end, Point2D lineP, Point2D termP) {
		ArrowGeometry ag = new ArrowGeometry(lineP.getX(), lineP.getY(), termP
				.getX(), termP.getY(), ARROW_LENGTH, ARROW_WIDTH,
				arrowIndex[end]);
		arrowPaths[end] = ag.path;
		if (ag.end != null) {
			// Writes into the caller's control point, which setPathToPolyline then uses.
			termP.setLocation(ag.end);
		}
	}

	// -----------------------------------------------------------------------
	// Rendering related methods
	// -----------------------------------------------------------------------

	protected void paint(PPaintContext paintContext) {
		Graphics2D g2 = paintContext.getGraphics();

		// Lets Style return a different stroke depending on render quality.
		boolean hiQual = paintContext.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;

		g2.setPaint(linePaint);
		g2.setStroke(style.getStroke(strokeStyle, emphasized, hiQual));
		g2.draw(getPathReference());
		// Arrowheads use linePaint with stroke kind 0 and the same emphasis and quality flags,
		// whatever strokeStyle is.
		for (int i = 0; i < arrowPaths.length; i++) {
			if (arrowPaths[i] != null) {
				g2.setStroke(style.getStroke(0, emphasized,
						hiQual));
				if (arrowIndex[i] == 0) {
				}
				g2.setPaint(linePaint);
				g2.draw(arrowPaths[i]);
			}
		}
	}

	/**
	 * Category 2 lines pick from two-entry palettes indexed 1 for direction 1 and 0 otherwise.
	 * Hierarchical relations use hierarchyColors when flag 1 is set, relations at location 2 use
	 * withinColors, and the rest use structureColors. Example: category 2, direction 1, not
	 * hierarchical, location 2 gives withinColors[1]. Any other category gets otherColor and is
	 * emphasized. Flag 0 decides whether the label is visible.
	 */
	public void updateStyle(ViewFlags flags) {

		final LineType lt = this.relation.getLineType();
		Color lineColor = null;
		boolean emphasized = false;
		if (lt.getCategory() == 2) {
			boolean isConjoining = lt.getDirection() == 1;
			if (this.relation.isHierarchical() && flags.isSet(1)) {
				lineColor = (ColorPalette.hierarchyColors[isConjoining ? 1 : 0]);
			} else if (EdgeRules.locationOf(this.relation) == 2) {
				lineColor = (ColorPalette.withinColors[isConjoining ? 1 : 0]);
			} else {
				lineColor = (ColorPalette.structureColors[isConjoining ? 1 : 0]);
			}
		} else {
			lineColor = ColorPalette.otherColor;
			emphasized = true;
		}

		// The local emphasized shadows the field, so the field becomes true if either the
		// EdgeRules check or the non-category-2 case holds.
		this.emphasized = EdgeRules.isEmphasized(this.relation) || emphasized;

		// LabelNode.updateStyle resets its foreground to black, so the line color is applied to
		// the label after that call.
		if (this.visualNode instanceof PText) {
			((PText) this.visualNode).setTextPaint(lineColor);

		} else if (this.visualNode instanceof LabelNode) {
			((LabelNode) this.visualNode).updateStyle(flags);
			((LabelNode) this.visualNode).getComponent().setForeground(
					lineColor);
		}

		this.linePaint = lineColor;
		this.visualNode.setVisible(flags.isSet(0));
	}

	// -----------------------------------------------------------------------
	// Methods to overide to ensure we arent changing the stroke styles, etc
	// -----------------------------------------------------------------------

	public final void setPathTo(Shape aPath) {
		throw new UnsupportedOperationException();
	}

	public final void setPathToEllipse(float x, float y, float width,
			float height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToRectangle(float x, float y, float width,
			float height) {
		throw new UnsupportedOperationException();
	}

	public final void setPathToPolyline(float[] xp, float[] yp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToPolyline(Point2D[] points) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStroke(Stroke stroke) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStrokePaint(Paint strokePaint) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPaint(Paint newPaint) {
		throw new UnsupportedOperationException();
	}
}
