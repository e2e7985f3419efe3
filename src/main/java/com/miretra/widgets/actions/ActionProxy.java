package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;

/**
 * A Swing action whose behaviour lives in an exchangeable {@link ActionTarget}, so one action can
 * back a toolbar button and a menu item at once. It carries a key, a user object and the result
 * of its last run, and can act as a toggle: its selected state is kept in a toggle model that
 * Swing buttons follow, and toggle listeners hear each change. {@link ActionDescriptor} is the
 * concrete action that every module's action type accepts.
 */
public class ActionProxy extends AbstractAction {

    private ActionTarget target;
    private String key;
    private Object userObject;
    private String result;
    /**
     * Holds the selected state; buttons that use this model follow it.
     */
    private final JToggleButton.ToggleButtonModel toggleModel = new JToggleButton.ToggleButtonModel();
    private final List<ToggleListener> toggleListeners = new ArrayList<ToggleListener>();
    private boolean toggle;
    /**
     * Set during setSelected(..., false) so the item listener skips the toggle listeners.
     */
    private boolean quiet;

    public ActionProxy(String name) {
        super(name);
        // Every model change is copied into SELECTED_KEY, even in quiet mode, so buttons bound to
        // the action stay in step.
        toggleModel.addItemListener(e -> {
            boolean selected = e.getStateChange() == ItemEvent.SELECTED;
            putValue(Action.SELECTED_KEY, selected);
            if (!quiet) {
                toggled(this, selected);
            }
        });
    }

    public ActionTarget getTarget() {
        return target;
    }

    /** Binds the target, which is told of this descriptor through register. */
    public void setActionTarget(ActionTarget target) {
        this.target = target;
        // Only ActionDescriptor instances are registered with the target; a null target unbinds
        // without telling anyone.
        if (target != null && this instanceof ActionDescriptor) {
            target.register((ActionDescriptor) this);
        }
    }

    /** Lets the listener handle the action: it receives the action events themselves. */
    public void setListener(final java.awt.event.ActionListener listener) {
        // Replaces any earlier target.
        setActionTarget(new ActionTarget() {
            @Override
            public void perform(Action action, ActionEvent ae) {
                listener.actionPerformed(ae);
            }

            @Override
            public void execute(Action action) {
                // Calls without an event get one made here, with the action's name as command.
                listener.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, String.valueOf(action.getValue(Action.NAME))));
            }
        });
    }

    public void setTarget(ActionTarget target) {
        setActionTarget(target);
    }

    public void setAction(ActionTarget target) {
        setActionTarget(target);
    }

    public void setHandler(ActionTarget target) {
        setActionTarget(target);
    }

    public void addTarget(ActionTarget target) {
        setActionTarget(target);
    }

    public void bind(ActionTarget target) {
        setActionTarget(target);
    }

    public void register(ActionTarget target) {
        setActionTarget(target);
    }


    /** Runs the target as if the action had been chosen by the user. */
    public void execute() {
        // Goes through actionPerformed, so a disabled action does nothing and a toggle flips.
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
    }

    public void perform() {
        execute();
    }

    public void fire() {
        execute();
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    public void setText(String text) {
        putValue(Action.NAME, text);
    }

    /** The same as setText. */
    public void setLabel(String label) {
        putValue(Action.NAME, label);
    }

    public void setIcon(javax.swing.Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public void setDescription(String text) {
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    public void setToolTip(String text) {
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    public String getId() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Key first, so actions with an id print as the id.
        return key != null ? key : getName();
    }

    /** Makes this a toggle action: choosing it flips its selected state. */
    public void setToggle(boolean toggle) {
        this.toggle = toggle;
        // SELECTED_KEY is seeded only when unset, so an earlier value is kept.
        if (toggle && getValue(Action.SELECTED_KEY) == null) {
            putValue(Action.SELECTED_KEY, toggleModel.isSelected());
        }
    }

    public boolean isToggle() {
        return toggle;
    }

    public ButtonModel getToggleModel() {
        return toggleModel;
    }

    public ButtonModel getState() {
        return toggleModel;
    }

    /** Sets the selected state, telling the toggle listeners only when notify is set. */
    public void setSelected(boolean selected, boolean notify) {
        // Reset in finally, so a throwing listener cannot leave later changes silent.
        quiet = !notify;
        try {
            // No change, no event: selecting an already selected model tells nobody.
            toggleModel.setSelected(selected);
        } finally {
            quiet = false;
        }
    }

    public void setSelected(boolean selected) {
        setSelected(selected, true);
    }

    public boolean isSelected() {
        return toggleModel.isSelected();
    }

    public void addToggleListener(ToggleListener listener) {
        toggleListeners.add(listener);
        // Adding a listener makes the action a toggle.
        setToggle(true);
    }

    public void addListener(ToggleListener listener) {
        addToggleListener(listener);
    }

    public void setToggleHandler(ToggleListener handler) {
        addToggleListener(handler);
    }

    public void setCallback(ActionCallback callback) {
        setActionTarget(callback);
    }

    /** Called whenever the selected state changes; tells the toggle listeners. */
    protected void toggled(Action action, boolean selected) {
        // Iterates a copy so a listener may add listeners while being told.
        for (ToggleListener l : new ArrayList<ToggleListener>(toggleListeners)) {
            l.toggled(action, selected);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disabled actions ignore events, including ones from execute.
        if (!isEnabled()) {
            return;
        }
        if (toggle) {
            Object src = e.getSource();
            // A toggle button's own state wins, since it has already flipped; other sources flip
            // the model, e.g. off becomes on.
            toggleModel.setSelected(src instanceof AbstractButton
                    && ((AbstractButton) src).getModel() instanceof JToggleButton.ToggleButtonModel
                    ? ((AbstractButton) src).isSelected()
                    : !toggleModel.isSelected());
        }
        // The state changes first, so the target sees the new state.
        dispatch(e);
    }

    /** Hands the event to the target. */
    protected void dispatch(ActionEvent e) {
        if (target != null) {
            target.perform(this, e);
        }
    }

    /** Runs the target with this action, as if chosen by the user. */
    public void perform(Action action) {
        if (getTarget() != null) {
            // A null action means this one.
            getTarget().execute(action != null ? action : this);
        }
    }
}
