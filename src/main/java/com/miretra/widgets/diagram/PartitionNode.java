package com.miretra.widgets.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Partition;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.graphs.ColorPalette;
import com.miretra.widgets.graphs.ViewFlags;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * A partition in a diagram: a filled box around the partition's laid-out contents, with its label
 * (made by a label renderer) across the top.
 */
public class PartitionNode extends PNode implements LabelOwner {

    private static final int PADDING = 8;

    private final ViewContext canvas;
    private final Partition partition;
    private final JLabel label = new JLabel();
    private Point2D centerPoint;

    /**
     * Without a canvas or partition, the label stays empty and paint draws only the box.
     */
    protected PartitionNode() {
        this(null, null, null);
    }

    public PartitionNode(ViewContext canvas, Partition partition, ValueRenderer renderer) {
        this.canvas = canvas;
        this.partition = partition;
        if (partition != null) {
            if (renderer != null) {
                renderer.render(label, partition, false);
            } else {
                label.setText(partition.toString());
            }
        }
        // Light gray until updateFill finds a group colour.
        setPaint(Color.LIGHT_GRAY);
    }

    /** Grows the laid-out bounds to the label's width, by the padding and the label's height; keeps their centre. */
    public void fitBounds(PBounds b) {
        // The centre is taken before the bounds grow, for getLayoutTransform.
        centerPoint = b.getCenter2D();
        Dimension d = label.getPreferredSize();
        // For a 100x60 content with a 120x16 label, the width becomes max(100, 120) + 16 = 136 and
        // the height 60 + 16 + 16 = 92. b is changed in place for the caller.
        b.width = Math.max(b.width, d.width) + 2 * PADDING;
        b.height += 2 * PADDING + d.height;
    }

    /** The shift that keeps the contents' centre where the layout put it. */
    public PAffineTransform getLayoutTransform() {
        PAffineTransform t = new PAffineTransform();
        if (centerPoint != null) {
            // With the node centred at (200,150) and the contents at (50,30), the shift is
            // (150,120). Before fitBounds is called, the shift is the identity.
            t.translate(getBoundsReference().getCenterX() - centerPoint.getX(),
                    getBoundsReference().getCenterY() - centerPoint.getY());
        }
        return t;
    }

    public ModelItem getGraphItem() {
        return partition;
    }

    /** Takes the palette colour of the partition's group. */
    public void updateFill(ViewFlags flags) {
        // Partitions without a group keep their current paint; the flags are not read.
        if (partition != null && partition.getKeyHolder().getGroup() != null) {
            setPaint(ColorPalette.colorFor(partition.getKeyHolder().getGroup(), false));
        }
    }

    @Override
    protected void paint(PPaintContext paintContext) {
        Graphics2D g = paintContext.getGraphics();
        PBounds b = getBoundsReference();
        // A null paint leaves the box unfilled while the label is still drawn.
        if (getPaint() != null) {
            g.setPaint(getPaint());
            g.fill(b);
        }
        if (canvas != null && label.getText() != null) {
            int h = label.getPreferredSize().height;
            // The label sits on the top edge, inset by the padding on both sides, at its preferred
            // height.
            canvas.getRendererPane().paintComponent(g, label, canvas, (int) b.getX() + PADDING,
                    (int) b.getY(), (int) b.getWidth() - 2 * PADDING, h, true);
        }
    }
}
