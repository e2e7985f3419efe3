/*
 * Builds an anonymous depot chooser panel on the event thread, with a context that has neither
 * language pack nor second argument, and checks that its project table starts empty.
 */
package com.miretra.seaview.wizard;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;
import org.junit.Test;

public class DepotChooserPanelTest {

    @Test
    public void withNoRepositoryNothingIsConnected() throws Exception {
        final int[] rows = {-1};
        // The panel is both built and read on the Swing event thread; the one-element array
        // carries the row count out of the lambda to the assertion.
        SwingUtilities.invokeAndWait(() -> {
            DepotChooserPanel panel = new DepotChooserPanel(new RepositoryWizardContext((com.miretra.seaview.LanguagePack) null, null)) {
                public String getTitle() { return ""; }
                public String getDescription() { return ""; }
                public void onEnter(Object data) { }
                public String getIncompleteReason() { return null; }
                public boolean isValidFor(Object data) { return true; }
            };
            // a connection under way shows its "Connecting..." row at once
            rows[0] = panel.projectTable.getRowCount();
        });
        assertEquals(0, rows[0]);
    }
}
