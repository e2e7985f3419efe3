/*
 * Checks how ClassPath turns path strings into location entries and how it adds, removes, looks up
 * and resolves them. A folder becomes a DirectoryLocation and a readable jar a JarLocation; a
 * missing file or a file that is not a zip becomes an EmptyLocation, yet every element keeps its
 * position. The JUnit jar on the test's own class path serves as a real archive.
 */
package com.miretra.classpath;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassPathTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File junitJar() throws Exception {
        return new File(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    @Test
    public void eachElementBecomesTheLocationItsFileCalls() throws Exception {
        File dir = tmp.newFolder("classes");
        File text = tmp.newFile("notes.jar");
        Files.write(text.toPath(), "not a zip".getBytes());
        // No base directory: the folder and jars are absolute, and missing.jar is simply not
        // found.
        ClassPath cp = ClassPath.fromList(Arrays.asList(
            dir.getPath(), junitJar().getPath(), "missing.jar", text.getPath()), null);

        assertEquals(4, cp.size());
        assertTrue(cp.entryAt(0) instanceof DirectoryLocation);
        assertTrue(cp.entryAt(1) instanceof JarLocation);
        assertTrue(cp.entryAt(2) instanceof EmptyLocation);
        assertTrue(cp.entryAt(3) instanceof EmptyLocation);
        // findEntry maps a file back to the same entry object, whose indexOf is its position in
        // the path.
        assertSame(cp.entryAt(1), cp.findEntry(junitJar()));
        assertEquals(1, cp.entryAt(1).indexOf());
    }

    @Test
    public void relativeElementsResolveUnderTheBaseDirAndAreNamedRelativeToIt() throws Exception {
        tmp.newFolder("lib", "classes");
        String sep = File.pathSeparator;
        // The doubled separator makes an empty element that is dropped, so three elements give two
        // entries; gone does not exist but is kept.
        ClassPath cp = ClassPath.parse("lib/classes" + sep + sep + "gone", tmp.getRoot());
        assertEquals(2, cp.size());
        assertTrue(cp.entryAt(0) instanceof DirectoryLocation);
        // getPaths returns the names as written relative to the base directory, not absolute ones.
        assertArrayEquals(new String[] {"lib/classes", "gone"}, cp.getPaths());
        assertEquals(cp, new ClassPath(cp));
    }

    @Test
    public void anUndefinedClassPathParsesAsAnEmptyOne() throws Exception {
        assertEquals(0, ClassPath.parse(null, tmp.getRoot()).size());
    }

    @Test
    public void addIgnoresKnownFilesAndRemoveTakesThemOut() throws Exception {
        File dir = tmp.newFolder("a");
        ClassPath cp = ClassPath.empty();
        // Adding the same folder again, or a string that names neither a file nor a location,
        // changes nothing.
        cp.add(dir);
        cp.add(dir);
        cp.add("not a file or location");
        assertEquals(1, cp.size());
        assertTrue(cp.contains(dir));
        cp.remove(dir);
        assertEquals(0, cp.size());
    }

    @Test
    public void findResourceTakesTheFirstEntryHoldingIt() throws Exception {
        File dir = tmp.newFolder("first");
        new File(dir, "org/junit").mkdirs();
        // A one-byte Test.class in a folder placed after the JUnit jar must not hide the jar's own
        // copy.
        Files.write(new File(dir, "org/junit/Test.class").toPath(), new byte[1]);
        ClassPath cp = ClassPath.fromList(Arrays.asList(junitJar().getPath(), dir.getPath()), null);
        // Paired with reset in finally, so a failed assertion still undoes it.
        cp.prepareEntries();
        try {
            assertEquals(cp.entryAt(0).getStamp(), cp.findResource("org/junit/Test.class"));
            assertEquals(cp.entryAt(0).getStamp(), cp.findResource("org/junit/Assert.class"));
            assertNull(cp.findResource("org/junit/Nothing.class"));
        } finally {
            cp.reset();
        }
        // Once the jar is removed, the folder becomes entry 0 and answers for Test.class; this
        // lookup runs after reset, with no new prepareEntries.
        cp.remove(junitJar());
        assertEquals(cp.entryAt(0).getStamp(), cp.findResource("org/junit/Test.class"));
    }
}
