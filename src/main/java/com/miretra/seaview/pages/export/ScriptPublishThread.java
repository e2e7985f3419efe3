/*
 * Runs a ScriptRunner on its own thread with the batch publisher class loaded by name, then shows
 * the number of published snapshots or the failure message in a dialog on the Swing event thread.
 * The window, repository, key and simulate flag go straight to the runner; the environment is not
 * kept.
 */
package com.miretra.seaview.pages.export;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Runs a publish script from the browser in the background and reports the result in a dialog. */
public class ScriptPublishThread extends Thread {

    /** The batch publisher run for each snapshot. */
    static final String PUBLISHER_CLASS = "com.miretra.assemblies.seaview.S101Publisher";

    private final Object window;
    private final Repository repository;
    private final PublishScript script;
    private final int memoryMb, heapKb;
    private final Component frame;
    private final String key;
    private final boolean simulate;

    /**
     * @param window the browser window (named in messages)
     * @param environment the browser environment (not needed to run the script)
     */
    public ScriptPublishThread(Object window, Object environment, Repository repository, PublishScript script,
            int memoryMb, int heapKb, Component frame, String key, boolean simulate) {
        super("Publish script");
        this.window = window;
        this.repository = repository;
        this.script = script;
        this.memoryMb = memoryMb;
        this.heapKb = heapKb;
        this.frame = frame;
        this.key = key;
        this.simulate = simulate;
    }

    @Override
    public void run() {
        String message;
        int type = JOptionPane.INFORMATION_MESSAGE;
        try {
            ScriptRunner runner = new ScriptRunner(window, Class.forName(PUBLISHER_CLASS), repository, script,
                    memoryMb, Math.max(memoryMb, heapKb / 1024), key, simulate);
            runner.run();
            // In simulation the runner counts nothing, so the message reads "0 snapshots ...
            // checked (simulation)".
            message = runner.getPublished() + " snapshots of '" + script.getProjectName() + "' "
                    + (simulate ? "checked (simulation)" : "published");
        } catch (Throwable t) {
            HeadwayLogger.logStackTrace(t);
            message = "Publishing the script failed: " + t.getMessage();
            type = JOptionPane.ERROR_MESSAGE;
        }
        final String m = message;
        final int ty = type;
        // The dialog goes through invokeLater because Swing components must be used on the event
        // dispatch thread, not this background thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(frame, m, "Publish script", ty);
            }
        });
    }
}
