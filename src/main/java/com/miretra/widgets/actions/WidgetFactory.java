package com.miretra.widgets.actions;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.miretra.widgets.buttons.ComponentFactory;
import com.miretra.widgets.buttons.ToggleAction;

/**
 * Builds menus, menu items and toolbar buttons for actions, so they all look and behave alike.
 */
public class WidgetFactory extends ComponentFactory {

    public JMenu addMenu(JMenuBar menuBar, String title, char mnemonic) {
        return createMenu(menuBar, title, mnemonic);
    }

    /** Adds an item for the action; mnemonic -1 and a null accelerator mean none. */
    public JMenuItem addItem(JMenu menu, Action action, int mnemonic, KeyStroke accelerator) {
        JMenuItem item = new JMenuItem(action);
        // -1 means no mnemonic; any other value is set as given.
        if (mnemonic != -1) {
            item.setMnemonic(mnemonic);
        }
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        // A tooltip that only repeats the item's text is dropped.
        if (item.getText() != null && item.getText().equals(item.getToolTipText())) {
            item.setToolTipText(null);
        }
        menu.add(item);
        return item;
    }

    public JMenuItem addItem(JMenu menu, Action action, int mnemonic) {
        return addItem(menu, action, mnemonic, null);
    }

    public JMenuItem addItem(JMenu menu, Action action) {
        return addItem(menu, action, -1, null);
    }

    public JMenuItem addMenuItem(JMenu menu, Action action) {
        return addItem(menu, action, -1, null);
    }

    public JMenuItem addActionItem(JMenu menu, Action action) {
        return addItem(menu, action, -1, null);
    }

    /** Adds a radio button item for the action; mnemonic -1 and a null accelerator mean none. */
    public JRadioButtonMenuItem addRadioItem(JMenu menu, Action action, int mnemonic, KeyStroke accelerator) {
        // Unlike addItem, the tooltip is kept even when it repeats the text.
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        if (mnemonic != -1) {
            item.setMnemonic(mnemonic);
        }
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        menu.add(item);
        return item;
    }

    /** Adds a check box item for the action, without its icon. */
    public JCheckBoxMenuItem addCheckBoxItem(JMenu menu, Action action) {
        return createCheckItem(menu, action);
    }

    /** A check box item for the action, added to the menu when one is given. */
    public JCheckBoxMenuItem createCheckItem(JMenu menu, Action action) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        // The icon is removed so only the check mark shows.
        item.setIcon(null);
        if (action instanceof ActionProxy) {
            // A proxy's own selected state is copied onto the item once, here.
            item.setSelected(((ActionProxy) action).isSelected());
        }
        // With a null menu the item is only returned, for the caller to place.
        if (menu != null) {
            menu.add(item);
        }
        return item;
    }

    /** A toolbar button showing the action's icon (its name only when it has no icon). */
    public JButton createButton(Action action) {
        JButton button = new JButton(action);
        // Icon only when there is one; otherwise the action's name stays as text.
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setText(null);
        }
        // The same 1/2 pixel border as ButtonFactory's buttons; clicking never takes the focus.
        button.setBorder(new EmptyBorder(1, 2, 1, 2));
        button.setFocusPainted(false);
        button.setRequestFocusEnabled(false);
        return button;
    }

    /** A toolbar toggle button for the action, kept in step with a toggle target. */
    public AbstractButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setText(null);
        }
        button.setFocusPainted(false);
        if (action instanceof ActionProxy) {
            ActionProxy proxy = (ActionProxy) action;
            // The proxy's state is copied once; only the registration below keeps the button in
            // step afterwards.
            button.setSelected(proxy.isSelected());
            // This is the buttons package's ToggleAction; a proxy with any other target is not
            // kept in step.
            if (proxy.getTarget() instanceof ToggleAction) {
                ((ToggleAction) proxy.getTarget()).addButton(button);
            }
        }
        return button;
    }
}
