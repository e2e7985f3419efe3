package com.miretra.seaview.metrics.config;

import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An action on the XS configurations of an editing session; it is enabled or disabled on every
 * change the session reports, and runs slow work (saving) off the event thread.
 */
public abstract class ConfigAction extends BoundAction implements ChangeListener {

    /** Runs tasks one after the other on a background thread. */
    protected static final class Dispatcher {
        /**
         * A single thread runs the tasks in submission order and never two at once. It is a
         * daemon, so it does not keep the program from exiting.
         */
        private final java.util.concurrent.ExecutorService executor =
                java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "XS configuration tasks");
                    t.setDaemon(true);
                    return t;
                });

        public void run(Runnable task) {
            executor.execute(task);
        }
    }

    protected final ConfigContext session;
    protected final XSConfigStore store;
    protected final ConfigEditor editor;
    protected final ConfigTable table;
    /**
     * Each action has its own dispatcher and thread, so tasks of different actions may run side by
     * side.
     */
    protected final Dispatcher dispatcher = new Dispatcher();

    /** An action of a configuration panel, bound to the given descriptor. */
    public ConfigAction(ActionDescriptor descriptor, ConfigEditor editor) {
        super(descriptor);
        this.editor = editor;
        this.session = editor;
        this.store = editor.configStore;
        this.table = editor.table;
        editor.addChangeListener(this);
        // This calls the overridden isEnabled() before the subclass constructor body runs, so an
        // override must not depend on fields the subclass sets.
        setActionEnabled(isActionEnabled());
    }

    /** An action of the browser on a configuration session. */
    public ConfigAction(Browser browser, ConfigContext session) {
        super(new ActionDescriptor("XS configuration"));
        // Only an editor session reports changes. With any other session the action keeps its
        // first enabled state, and table is null.
        this.editor = session instanceof ConfigEditor ? (ConfigEditor) session : null;
        this.session = session;
        this.store = session.getStore();
        this.table = editor != null ? editor.table : null;
        if (editor != null)
            editor.addChangeListener(this);
        setActionEnabled(isActionEnabled());
    }

    public void stateChanged(ChangeEvent e) {
        setActionEnabled(isActionEnabled());
    }

    /** Enabled by default; subclasses narrow it. */
    protected boolean isEnabled() {
        return true;
    }

    public boolean isActionEnabled() {
        return isEnabled();
    }

    /** What the action does; execute runs it. By default the current configuration is applied. */
    public void perform(Action action) {
        // Type 0 is a selection, so the editor clears its dirty flag.
        session.fireConfigChange(new ConfigEvent(this, session.getCurrent(), 0));
    }

    @Override
    public void execute(Action action) {
        perform(action);
    }
}
