package com.miretra.widgets.busy;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.HierarchyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * A scroll pane for a view that can instead show a message (e.g. "Graph too big") or a busy
 * notice while the view's content is being prepared. Once removed from its window it counts as
 * closed, so late results can be dropped.
 */
public class BusyScrollPane extends JPanel {

    private static final String CONTENT = "content";
    private static final String MESSAGE = "message";
    private static final String BUSY = "busy";

    private final CardLayout cards = new CardLayout();
    private final JScrollPane scrollPane = new JScrollPane();
    private final JLabel messageLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel busyLabel = new JLabel("Working...", SwingConstants.CENTER);
    private final Object owner;
    private boolean shown;
    private boolean closed;

    /** @param owner the view this pane shows */
    public BusyScrollPane(Object owner) {
        this.owner = owner;
        setLayout(cards);
        busyLabel.setForeground(Color.GRAY);
        busyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        super.add(scrollPane, CONTENT);
        super.add(messageLabel, MESSAGE);
        super.add(busyLabel, BUSY);
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                if (isDisplayable()) {
                    shown = true;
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
        scrollPane.setViewportView(content);
        showContent();
        return content;
    }

    public void showContent() {
        cards.show(this, CONTENT);
    }

    public void showMessage(String message) {
        messageLabel.setText(message);
        cards.show(this, MESSAGE);
    }

    public void showBusy() {
        cards.show(this, BUSY);
    }

    /** True once the pane has been shown and then removed from its window. */
    public boolean isClosed() {
        return closed;
    }
}
