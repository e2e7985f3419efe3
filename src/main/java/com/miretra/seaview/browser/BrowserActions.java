/*
 * Builds named action descriptors through actionFactory and keeps them in the actions map, from
 * which getAction looks them up by key. createAction makes a descriptor, attaches an optional
 * target and registers it; registerHandlerAction instead registers the action of a handler found
 * in the context's settings. actionFactory must be set before createAction is called.
 * ActionCommandAdapter is a target that runs a fixed command against a dialog source's component
 * when fired.
 */
package com.miretra.seaview.browser;

import com.miretra.util.CommandRunner;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionResources;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.filechooser.DialogSource;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 *  A basic re-usable implementation of ActionProvider. 
 */
public class BrowserActions implements ActionProvider {

    protected ActionResources actionFactory;
    protected Map actions = new HashMap();

    protected ActionDescriptor createAction(String key, String text, String imageLocation, ActionTarget target) {
        return createAction(key, text, imageLocation, target, null);
    }

    /**
     * hotKey may be null, as the four-argument form passes it; a null target leaves the descriptor
     * with no target attached.
     */
    protected ActionDescriptor createAction(String key, String text, String imageLocation, ActionTarget target, String hotKey) {
        ActionDescriptor d = actionFactory.create(text, imageLocation, hotKey);
        if (target != null)
            d.addTarget(target);

        registerAction(key, d);
        return d;
    }

    protected void registerAction(String key, ActionDescriptor action) {
        action.setKey(key);
        // The key is set on the descriptor before it is stored; a key already in the map throws
        // IllegalStateException.
        if (actions.put(key, action) != null)
            throw new IllegalStateException("Duplicate action key '" + key + "'");
    }

    protected void registerHandlerAction(ApplicationContext context, String key) {
        BoundAction ba = context.getContext().getSettings().getHandler(key);
        // A key with no handler in the settings is skipped without error.
        if (ba != null)
            registerAction(key, ba.getAction());
    }

    public ActionDescriptor getAction(String key) {
        return getAction(key, true);
    }

    public ActionDescriptor getAction(String key, boolean required) {

        ActionDescriptor d = (ActionDescriptor) actions.get(key);
        // With required false, an unknown key yields null instead of an exception.
        if (required && d == null)
            throw new IllegalArgumentException("No such action key '" + key + "'");

        return d;
    }

    /**
     * Runs the given command against the target's component when the action is executed.
     */
    public class ActionCommandAdapter extends ActionTarget {

        final DialogSource target;
        final String command;

        public ActionCommandAdapter(DialogSource target, String command) {
            this.target = target;
            this.command = command;
        }

        @Override
        public void execute(Action rawAction) {
            CommandRunner.run(target.getComponent(), command);
        }
    }

}
