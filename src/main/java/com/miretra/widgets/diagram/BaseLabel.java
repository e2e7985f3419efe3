package com.miretra.widgets.diagram;

import java.awt.Component;
import java.awt.Dimension;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.widgets.graphs.ViewFlags;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * A diagram node that draws a Swing component (through the canvas's renderer pane), sized to the
 * component's preferred size plus a margin.
 */
public abstract class BaseLabel extends PNode implements LabelOwner {

    protected final ViewContext context;
    private Component component;
    private int margin;

    protected BaseLabel(ViewContext context) {
        this.context = context;
    }

    /** Sets the component drawn, with a margin in pixels around it, and resizes the node. */
    public void setComponent(Component component, int margin) {
        this.component = component;
        this.margin = margin;
        // The component must not be null. A 100x20 component with margin 4 makes the node 108x28
        // at its current position, and paint insets it back to 100x20.
        Dimension d = component.getPreferredSize();
        setBounds(getX(), getY(), d.width + 2 * margin, d.height + 2 * margin);
        invalidatePaint();
    }

    public Component getComponent() {
        return component;
    }

    public abstract ModelItem getDataObject();

    public ModelItem getGraphItem() {
        return getDataObject();
    }

    /** Labels take their colours from the component; a change of flags only repaints them. */
    public void updateFill(ViewFlags flags) {
        invalidatePaint();
    }

    @Override
    protected void paint(PPaintContext paintContext) {
        // Nothing is drawn before setComponent is called, or when the node was made without a
        // context.
        if (component == null || context == null) {
            return;
        }
        // The margin is taken off every side, so the component gets the node's size less twice the
        // margin.
        context.getRendererPane().paintComponent(paintContext.getGraphics(), component, context,
                (int) getX() + margin, (int) getY() + margin,
                (int) getWidth() - 2 * margin, (int) getHeight() - 2 * margin, true);
    }
}
