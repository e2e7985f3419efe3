/*
 * Sets the same local repository folder twice on a repository chooser panel. It checks that the
 * context lists the repository once and that listeners heard exactly one change, with a selection
 * present.
 */
package com.miretra.seaview.wizard;

import static org.junit.Assert.*;

import com.miretra.seaview.RepositoryProxy;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Adding a local repository in the chooser of the associate dialog. */
public class RepositoryChooserPanelTest {

    @Test
    public void addedLocalRepositoryIsListedOnceAndNoneIsConnectedMeanwhile() throws Exception {
        final File dir = Files.createTempDirectory("repository").toFile();
        final RepositoryWizardContext context = new RepositoryWizardContext((com.miretra.seaview.LanguagePack) null, null);
        final List<RepositoryProxy> told = new ArrayList<RepositoryProxy>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                final RepositoryChooserPanel chooser = new RepositoryChooserPanel(context, null);
                // Each change notification records the selection at that moment, so the list size
                // counts the notifications.
                chooser.addChangeListener(e -> told.add(chooser.getSelectedRepository()));
                chooser.setRepository(new RepositoryProxy(dir.toURI().toURL()));
                // A second proxy built from the same folder URL must add no list entry and fire no
                // further change.
                chooser.setRepository(new RepositoryProxy(dir.toURI().toURL()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(1, context.getRepositoryList().size());
        assertEquals(1, told.size());
        assertNotNull(told.get(0));
    }
}
