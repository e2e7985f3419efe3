package com.miretra.widgets.busy;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

import javax.swing.JScrollPane;

/**
 * A scroll pane for a view that can instead show a message (e.g. "Graph too big") or a busy
 * notice while the view's content is being prepared. Once removed from its window it counts as
 * closed, so late results can be dropped, until it is shown again or busy with new content.
 */
public class BusyScrollPane extends BusyIndicator {

    private final JScrollPane scrollPane = new JScrollPane();
    private final Object owner;
    private boolean shown;
    private boolean closed;

    /** @param owner the view this pane shows */
    public BusyScrollPane(Object owner) {
        this.owner = owner;
        // Goes through super.add with constraint 0, because add(Component) below puts content
        // inside the scroll pane instead.
        super.add(scrollPane, Integer.valueOf(0));
        addHierarchyListener(e -> {
            // Only displayability changes count, such as being added to or removed from a shown
            // window.
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                if (isDisplayable()) {
                    shown = true;
                    closed = false;
                } else if (shown) {
                    closed = true;
                }
            }
        });
    }

    public Object getOwner() {
        return owner;
    }

    /** Makes the component the scrolled content. */
    @Override
    public Component add(Component content) {
        // Replaces any previous content and leaves message or busy mode.
        scrollPane.setViewportView(content);
        showContent();
        return content;
    }

    public void showContent() {
        setBusy(false);
        hideMessage();
        scrollPane.setVisible(true);
    }

    /** Shows the message in place of the content. */
    public void showMessage(String message) {
        setBusy(false);
        scrollPane.setVisible(false);
        setMessage(message);
    }

    /** Shows the busy notice in place of the content. */
    public void showBusy() {
        // Being busy with new content reopens a closed pane.
        closed = false;
        hideMessage();
        scrollPane.setVisible(false);
        setBusyWithMessage(true, "Working...");
    }

    /** True once the pane has been shown and then removed from its window. */
    public boolean isClosed() {
        return closed;
    }
}
