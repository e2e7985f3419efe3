package com.miretra.widgets.actions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * A toolbar button with a small arrow at its right that opens a menu of further actions. Built
 * from a list of proxies it is a toggle that shows the current choice; built with a ready menu it
 * is a plain button running its own action.
 */
public class DropDownButton extends JToggleButton {

    /**
     * Width in pixels of the strip at the right that holds the arrow and opens the menu.
     */
    private static final int ARROW_WIDTH = 10;

    /** Whether the button stays pressed (true when it was built from a list of choices). */
    public final boolean toggleMode;

    private final JPopupMenu popup;
    private final Action defaultAction;

    /** A toggle whose menu is filled with addItem; the given action is current at first. */
    public DropDownButton(Action action, String tooltip) {
        // Starts with an empty menu; addItem fills it.
        this(action, new JPopupMenu(), tooltip, true);
    }

    /** A plain button running the action, with the given menu behind its arrow. */
    public DropDownButton(Action action, JPopupMenu menu, String tooltip) {
        this(action, menu, tooltip, false);
    }

    private DropDownButton(Action action, JPopupMenu menu, String tooltip, boolean toggle) {
        this.popup = menu;
        this.toggleMode = toggle;
        this.defaultAction = action;
        if (!toggle) {
            // A plain button model, so the button does not stay pressed the way a toggle would.
            setModel(new DefaultButtonModel());
        }
        // The extra right margin keeps the text or icon clear of the arrow painted there.
        setMargin(new Insets(1, 1, 1, 1 + ARROW_WIDTH));
        setFocusPainted(false);
        setRequestFocusEnabled(false);
        showAction(action);
        setToolTipText(tooltip);
    }

    public void addItem(Action action) {
        popup.add(new JMenuItem(action));
    }

    /** Makes the action the one the button runs and shows. */
    public void setCurrentAction(Action action) {
        showAction(action);
    }

    /** Goes back to the first action if the given one is current. */
    public void unsetCurrentAction(Action action) {
        // Compared by identity; when another action is current, nothing changes.
        if (getAction() == action) {
            showAction(defaultAction);
        }
    }

    /** The value of the current action's handler (e.g. the chosen composition), or null. */
    public Object getSelectedValue() {
        Action a = getAction();
        // Only a proxy whose target is a BaseAction carries a value; any other action gives null.
        if (a instanceof ActionProxy && ((ActionProxy) a).getTarget() instanceof BaseAction) {
            return ((BaseAction) ((ActionProxy) a).getTarget()).getUserObject();
        }
        return null;
    }

    /** The position of the current action in the menu, as text ("-1" when it is not there). */
    public String getIndex() {
        // Counts every menu component, separators included, so the result is a component position.
        for (int i = 0; i < popup.getComponentCount(); i++) {
            if (popup.getComponent(i) instanceof JMenuItem
                    && ((JMenuItem) popup.getComponent(i)).getAction() == getAction()) {
                return String.valueOf(i);
            }
        }
        return "-1";
    }

    /** Makes the menu's action at that position current, when there is one. */
    public void setIndex(int index) {
        // Out-of-range positions and components that are not menu items, such as separators, are
        // ignored.
        if (index >= 0 && index < popup.getComponentCount() && popup.getComponent(index) instanceof JMenuItem) {
            showAction(((JMenuItem) popup.getComponent(index)).getAction());
        }
    }

    private void showAction(Action action) {
        // setAction copies the action's SHORT_DESCRIPTION over the tooltip, so the button's own
        // tooltip is saved and put back.
        String tip = getToolTipText();
        setAction(action);
        if (action != null && action.getValue(Action.SMALL_ICON) != null) {
            // Icon only when the action has one; otherwise the name that setAction put there stays
            // as text.
            setText(null);
        }
        setToolTipText(tip);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // The strip reaches 2 pixels past the arrow width: on a 40-pixel-wide button, presses at x
        // 28 and up open the menu.
        if (e.getX() >= getWidth() - ARROW_WIDTH - 2 && isEnabled()) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                popup.show(this, 0, getHeight());
            }
            // Every mouse event in the strip is swallowed, so a release there never runs the
            // button's action.
            return;
        }
        super.processMouseEvent(e);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // At least 26 pixels wide: 16 for an icon plus the arrow strip.
        return new Dimension(Math.max(d.width, 16 + ARROW_WIDTH), d.height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A downward triangle 6 wide and 3 high at the strip's left edge, starting just above the
        // middle.
        int x = getWidth() - ARROW_WIDTH;
        int y = getHeight() / 2 - 1;
        g.setColor(isEnabled() ? Color.DARK_GRAY : Color.GRAY);
        g.fillPolygon(new int[] {x, x + 6, x + 3}, new int[] {y, y, y + 3}, 3);
    }
}
