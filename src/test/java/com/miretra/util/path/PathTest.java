/*
 * Tests Path. Built from a string, a path splits on '/' or '\\' into a name and a parent, and a
 * path with one segment has no parent. Built from a File, a path uses the absolute form. It
 * equals, in both directions and with the same hash code, a string path of that absolute text. A
 * file-system root has no parent.
 */
package com.miretra.util.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class PathTest {

    @Test
    public void stringPathSplitsOnEitherSeparator() {
        // "a\\b/c.txt": the name after the last separator is "c.txt", and either separator counts.
        assertEquals("c.txt", Path.of("a\\b/c.txt").getName());
        assertEquals("b", Path.of("a\\b").getName());
        assertEquals("a", Path.of("a\\b").getParent().getPath());
        // With mixed separators the last '/' wins, even before a later backslash.
        assertEquals("a", Path.of("a/b\\c").getParent().getPath());
        assertEquals("plain", Path.of("plain").getName());
        assertNull(Path.of("plain").getParent());
    }

    @Test
    public void filePathIsAbsoluteAndEqualsStringPathWithTheSameText() {
        File relative = new File("some/dir/f.txt");
        Path filePath = Path.of(relative);
        Path stringPath = Path.of(relative.getAbsolutePath());
        // Equality is checked both ways, together with the hash code, so file and string paths can
        // be mixed as keys in hashed collections.
        assertEquals(stringPath, filePath);
        assertEquals(filePath, stringPath);
        assertEquals(stringPath.hashCode(), filePath.hashCode());
        assertEquals("f.txt", filePath.getName());
        assertEquals(Path.of(relative.getAbsoluteFile().getParentFile()), filePath.getParent());
    }

    @Test
    public void fileRootHasNoParent() {
        // Takes the first root that File.listRoots reports on this platform.
        assertNull(Path.of(File.listRoots()[0]).getParent());
    }
}
