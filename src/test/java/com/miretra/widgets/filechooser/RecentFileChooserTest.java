/*
 * Exercises RecentFileChooser's filter list, its reset, and the JFileChooser that createChooser
 * builds from it, using the shared FileChooserFactory instance. Filters are registered by
 * extension and description. createChooser carries the filters, the selection mode and the
 * accept-all flag over to a new JFileChooser. It also replaces a remembered directory that no
 * longer exists with the user's home directory and drops the selected file.
 */
package com.miretra.widgets.filechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

public class RecentFileChooserTest {

    /**
     * An anonymous subclass with no overrides, so only inherited behaviour is tested; each test
     * gets a fresh one.
     */
    private final RecentFileChooser chooser = new RecentFileChooser(FileChooserFactory.getInstance()) {
    };

    @Test
    public void theFirstFilterAddedBecomesCurrent() {
        chooser.addExtensionFilter(".xml", "XML files");
        chooser.addExtensionFilter(".txt", "Text files");
        // Adding a second filter does not move the current filter: it stays at index 0, the XML
        // filter.
        assertEquals(2, chooser.getFilterCount());
        assertSame(chooser.getFilter(0), chooser.getCurrentFilter());
        assertEquals("XML files", chooser.getFilter(0).getDescription());
    }

    @Test
    public void setFilterLeavesOnlyThatFilterAndResetForgetsAll() {
        chooser.addExtensionFilter(".xml", "XML files");
        FileFilter only = chooser.getFilter(0);
        chooser.addExtensionFilter(".txt", "Text files");
        // setFilter with an existing filter drops every other, leaving a count of 1; reset then
        // empties the filters and sets both the current filter and the selected file to null.
        chooser.setFilter(only);
        assertEquals(1, chooser.getFilterCount());
        chooser.setSelectedFile(new File("x"));
        chooser.reset();
        assertEquals(0, chooser.getFilterCount());
        assertNull(chooser.getCurrentFilter());
        assertNull(chooser.getSelectedFile());
    }

    @Test
    public void withoutFiltersTheChooserOffersAllFiles() {
        // With no filters and default settings, the built chooser uses the accept-all filter and
        // FILES_ONLY mode.
        JFileChooser fc = chooser.createChooser();
        assertTrue(fc.isAcceptAllFileFilterUsed());
        assertEquals(JFileChooser.FILES_ONLY, fc.getFileSelectionMode());
    }

    @Test
    public void withFiltersTheChooserOffersOnlyThemUnlessAcceptAllIsSet() {
        chooser.addExtensionFilter(".xml", "XML files");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        JFileChooser fc = chooser.createChooser();
        assertFalse(fc.isAcceptAllFileFilterUsed());
        // Once a filter exists, accept-all is off, the registered filter is the only choosable one
        // and it is preselected.
        assertArrayEquals(new FileFilter[] { chooser.getFilter(0) }, fc.getChoosableFileFilters());
        assertSame(chooser.getFilter(0), fc.getFileFilter());
        assertEquals(JFileChooser.FILES_AND_DIRECTORIES, fc.getFileSelectionMode());

        // setAcceptAll(true) brings the accept-all filter back in the next chooser even though a
        // filter is registered.
        chooser.setAcceptAll(true);
        assertTrue(chooser.createChooser().isAcceptAllFileFilterUsed());
    }

    @Test
    public void rememberedPlacesThatVanishedAreForgotten() {
        // The nanoTime suffix gives a directory name under the temp directory that should not
        // exist, so createChooser meets a vanished directory and falls back to user.home, clearing
        // the selected file inside it.
        File gone = new File(System.getProperty("java.io.tmpdir"), "no-such-dir-" + System.nanoTime());
        chooser.setCurrentDirectory(gone);
        chooser.setSelectedFile(new File(gone, "a.xml"));
        chooser.createChooser();
        assertEquals(new File(System.getProperty("user.home")), chooser.getCurrentDirectory());
        assertNull(chooser.getSelectedFile());
    }
}
