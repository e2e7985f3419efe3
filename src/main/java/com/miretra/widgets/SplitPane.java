package com.miretra.widgets;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

/**
 * A borderless split pane with a thin divider that keeps its layout while it is dragged.
 */
public class SplitPane extends JSplitPane {

    public SplitPane(int orientation) {
        // The second argument turns on continuous layout, so both sides redraw while the divider
        // moves.
        super(orientation, true);
        setBorder(BorderFactory.createEmptyBorder());
        setDividerSize(5);
        setResizeWeight(0.5);
    }
}
