package com.miretra.widgets;

import javax.swing.JPanel;

/**
 * A panel that shows one node of a graph, told apart from trees by the mouse handlers.
 */
public class NodePanel extends JPanel {
}
