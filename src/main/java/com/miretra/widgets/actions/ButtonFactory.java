package com.miretra.widgets.actions;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import com.miretra.widgets.buttons.ActionDescriptor;

/**
 * Makes toolbar buttons for actions, optionally with a keyboard shortcut.
 */
public class ButtonFactory extends WidgetFactory {

    public ToolButton createButton(ActionProxy action) {
        ToolButton button = new ToolButton(action);
        // The same 1/2 pixel empty border as WidgetFactory.createButton, so both kinds of button
        // line up.
        button.setBorder(new EmptyBorder(1, 2, 1, 2));
        return button;
    }

    public ToolButton createToolBarButton(ActionDescriptor action) {
        ToolButton button = new ToolButton(action);
        button.setBorder(new EmptyBorder(1, 2, 1, 2));
        return button;
    }

    /** A toolbar button whose action also runs on the keystroke anywhere in its window. */
    public JButton createShortcutButton(Action action, KeyStroke keyStroke) {
        // Resolves to the inherited createButton(Action), not the ActionProxy overload, because
        // the parameter's static type is Action.
        JButton button = createButton(action);
        if (keyStroke != null) {
            // Set on the action itself, so every item sharing it shows the shortcut.
            action.putValue(Action.ACCELERATOR_KEY, keyStroke);
            // One key per keystroke; calling again with the same keystroke replaces that binding.
            String key = "shortcut:" + keyStroke;
            button.getActionMap().put(key, action);
            button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);
        }
        return button;
    }
}
