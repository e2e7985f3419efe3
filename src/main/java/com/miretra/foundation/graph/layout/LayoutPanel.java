/*
 * Swing component that places the nodes of a LayoutGraph on a grid and paints them. setGraph
 * computes each node's bounds from its layer and column, then requests a repaint. paintComponent
 * draws straight edges between bound centres first, then fills non-dummy nodes on top. Bounds are
 * stored on the nodes themselves, so changes to the gap and size fields apply only at the next
 * setGraph call.
 */
package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.NodeCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Draws the nodes and edges of a laid-out <code>LayoutGraph</code>.
 */

public class LayoutPanel extends JComponent {

    private LayoutGraph graph;

    public int columnGap = 3;
    public int rowGap = 20;
    public int nodeHeight = 2;
    public int nodeWidth = 2;

    public LayoutPanel() {
        setPreferredSize(new Dimension(1200, 1000));
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public void setGraph(LayoutGraph theGraph) {
        this.graph = theGraph;
        layoutNodes(graph);

        repaint();
    }



    /**
     * Sets the bounds on each node within graph assuming graph has a layout applied to it.
     *
     * @param graph the graph whose nodes get their bounds set
     */
    private void layoutNodes(LayoutGraph graph) {

        for (int l = 0; l < graph.getLayerCount(); l++) {
            // Rows have a fixed pitch: with nodeHeight 2 and rowGap 20, layer 3 starts at y = 3 *
            // 22 = 66.
            int rowY = l * (nodeHeight + rowGap);

            LayoutNode[] nodesInLayer = graph.getNodesInLayer(l);

            for (int n = 0; n < nodesInLayer.length; n++) {

                LayoutNode node = nodesInLayer[n];
                // Column, not position, sets x: a node with target column 4 sits at x = 4 * (2 +
                // 3) = 20, whatever its index in the layer.
                int colX = node.getColumn() * (nodeWidth + columnGap);

                node.bounds.x = colX;
                node.bounds.y = rowY;
                node.bounds.width = nodeWidth;
                node.bounds.height = nodeHeight;
            }
        }
    }


    @Override
    protected void paintComponent(Graphics graphics)
    {

       // Without a graph nothing is painted.
       if(graph==null) return;
        Graphics2D g2 = (Graphics2D) graphics;

        g2.setPaint(Color.WHITE);

        g2.fillRect(0, 0, this.getWidth(), this.getHeight());

        g2.setPaint(Color.BLACK);
        // Edges are drawn first so the filled node rectangles cover the line ends.
        EdgeCursor eic = graph.edgeIterator();
        while (eic.hasNext())
        {
            Edge edge = eic.next();
            LayoutNode  from = (LayoutNode )edge.source;
            LayoutNode  to = (LayoutNode )edge.target;


            g2.drawLine((int) from.bounds.getCenterX(), (int) from.bounds.getCenterY(),
                    (int) to.bounds.getCenterX(), (int) to.bounds.getCenterY()
            );
        }


        NodeCursor nc = graph.nodeIterator();

        while (nc.hasNext())
        {
            LayoutNode node =  (LayoutNode)nc.next();
            // Dummy nodes, found by payload type or by the "Dummy " label prefix, get no rectangle
            // and no text.
            if(node.isDummy() || node.toString().startsWith("Dummy ") ) {
                g2.setPaint(Color.GRAY);
            } else {
                g2.setPaint(Color.BLUE);
                g2.fill(node.bounds);

                g2.setPaint(Color.WHITE);
                // Text appears only for nodes wider than 20 pixels. It shows the average column of
                // incoming-side neighbours, then the label, then the outgoing-side average, each
                // recomputed on every paint.
                if (nodeWidth > 20) {
                g2.drawString(String.valueOf( node.averagePosition((byte) 1,true)), node.bounds.x,node.bounds.y+10 );

                g2.drawString((node).toString(), node.bounds.x,node.bounds.y+25 );
                      g2.drawString(String.valueOf(node.averagePosition((byte) 0,true)), node.bounds.x,node.bounds.y+40 );
                }

            }

        }

    }


}
