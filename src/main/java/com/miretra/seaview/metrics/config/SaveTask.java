/*
 * Writes the configuration store to its file, if it has one, and then passes a ConfigChange of the
 * given type to the session's fireConfigChange. That call runs on the Swing event thread.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.logging.HeadwayLogger;

/** Writes the configuration store to its file and then reports the change to the session. */
public class SaveTask implements Runnable {

    private final ConfigAction source;
    private final ConfigItem config;
    private final int type;

    public SaveTask(ConfigAction source, ConfigItem config, int type) {
        this.source = source;
        this.config = config;
        this.type = type;
    }

    public void run() {
        try {
            if (source.store.getFile() != null)
                source.store.save();
            final ConfigChange change = new ConfigChange(source, config, type);
            // invokeLater queues the notification on the event dispatch thread, whichever thread
            // runs this task.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    source.session.fireConfigChange(change);
                }
            });
        } catch (Exception e) {
            // A failed save only logs a warning, and no change is fired.
            HeadwayLogger.warning("Unable to save XS configurations: " + e.getMessage());
        }
    }
}
