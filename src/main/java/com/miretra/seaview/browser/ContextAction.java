package com.miretra.seaview.browser;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;

import javax.swing.Action;

/**
 * An action target that performs its action through the main view of the given context.
 */
public class ContextAction extends ActionTarget {

    private final ApplicationContext context;

    /**
     * @param context the application context.
     */
    public ContextAction(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Add this target to the given descriptor, but disable the action.
     */
    @Override
    public void register(ActionDescriptor action) {
        // Every action this target is registered with starts disabled, whatever its state was
        // before.
        action.setEnabled(false);
        super.register(action);
    }

    /**
     * Executes the action by passing it to the main view of the context.
     */
    @Override
    public final void execute(Action a) {
        // Final so that every subclass routes execution through the main view, which is looked up
        // on each call.
        context.getMainView().performAction(a);
    }

}
