/*
 * Checks that a ClassSpace built over a ClassPath registers each .class file under its
 * slash-separated name without the extension, and keeps the class from the earlier classpath entry
 * when two entries hold the same name. It also checks that such collisions are counted in
 * toString. A directory entry is placed before the JUnit jar so that its fake org/junit/Test.class
 * collides with the real one. Both tests call loadAll twice to show that a reload neither
 * duplicates classes nor keeps counting from the previous load.
 */
package com.miretra.classpath;

import static org.junit.Assert.*;

import com.miretra.build.model.ArtifactRef;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassSpaceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a one-byte file at the given path under root, creating parent folders first; only the
     * file name matters to these tests, never the content.
     */
    static void touch(File root, String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[] {1});
    }

    @Test
    public void earlierEntriesMaskLaterClassesOfTheSameName() throws Exception {
        File dir = tmp.newFolder("classes");
        touch(dir, "org/junit/Test.class");
        touch(dir, "p/q/Own.class");
        // A non-class file, which must not be registered as a class.
        touch(dir, "p/readme.txt");
        ClassPath cp = ClassPath.fromList(Arrays.asList(dir.getPath(), ClassPathTest.junitJar().getPath()), null);
        ClassSpace space = new ClassSpace(cp);
        space.loadAll();

        Map classes = space.copyClasses();
        assertTrue(classes.containsKey(ArtifactRef.fromPath("p/q/Own")));
        assertFalse(classes.containsKey(ArtifactRef.fromPath("p/readme")));
        AbstractClassPathEntry test = (AbstractClassPathEntry) classes.get(ArtifactRef.fromPath("org/junit/Test"));
        // The directory is entry 0, so it wins the collision and the registered entry must come
        // from it, not from the jar.
        assertSame(cp.entryAt(0), test.getSource());
        assertTrue(space.toString().endsWith("#Masked=1"));

        // A second load must leave the class count unchanged rather than adding duplicates.
        space.loadAll();
        assertEquals(classes.size(), space.copyClasses().size());
    }

    @Test
    public void reloadCountsMaskedClassesAfresh() throws Exception {
        File dir = tmp.newFolder("classes");
        touch(dir, "org/junit/Test.class");
        ClassSpace space = new ClassSpace(ClassPath.fromList(Arrays.asList(dir.getPath(), ClassPathTest.junitJar().getPath()), null));
        space.loadAll();
        // If masked counts carried over from the first load, the suffix would read 2 instead of 1.
        space.loadAll();
        assertTrue(space.toString().endsWith("#Masked=1"));
    }
}
