/*
 * Checks that a StatusBusyPanel, after threadStarted, shows the status message set before in its
 * busy label.
 */
package com.miretra.widgets.busy;

import static org.junit.Assert.*;

import com.miretra.util.thread.ProgressThread;
import com.miretra.util.thread.ThreadListener;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class StatusBusyPanelTest {

    @Test
    public void threadStartedShowsTheStatusMessage() throws Exception {
        StatusBusyPanel panel = new StatusBusyPanel(new ThreadListener() { });
        panel.setStatusMessage("Loading project...");
        panel.threadStarted((ProgressThread) null);
        // The label is read only after events already queued on the event dispatch thread have
        // run.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals("Loading project...", panel.getBusyLabel().getText());
    }
}
