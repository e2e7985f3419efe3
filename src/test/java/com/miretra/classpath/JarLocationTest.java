/*
 * Exercises JarLocation's open/close lifecycle against the JUnit jar that ClassPathTest.junitJar
 * returns. Entry lookup needs an open jar, and scan works whether or not the jar is open, leaving
 * it open or closed as it found it.
 */
package com.miretra.classpath;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import org.junit.Test;

public class JarLocationTest {

    @Test
    public void entriesNeedTheJarOpenAndReadRealClassFiles() throws Exception {
        File jar = ClassPathTest.junitJar();
        JarLocation loc = new JarLocation(ClassPath.empty(), jar, "junit");
        try {
            // Looking up an entry before open must throw IllegalStateException.
            loc.getEntry("org/junit/Test.class");
            fail();
        } catch (IllegalStateException expected) {
        }
        loc.open();
        try {
            AbstractClassPathEntry e = loc.getEntry("org/junit/Test.class");
            try (InputStream in = e.openStream()) {
                // 0xCAFEBABE is the class file magic number, so this proves the stream yields real
                // class bytes.
                assertEquals(0xCAFEBABE, new DataInputStream(in).readInt());
            }
            // A name absent from the jar gives null rather than an exception.
            assertNull(loc.getEntry("org/junit/Missing.class"));
        } finally {
            loc.close();
        }
        assertFalse(loc.isOpen());
        // Closing an already closed location must not throw.
        loc.close();
    }

    @Test
    public void scanRegistersEveryClassAndLeavesTheJarAsItWas() throws Exception {
        ClassPath cp = ClassPath.fromList(Collections.singletonList(ClassPathTest.junitJar().getPath()), null);
        ClassSpace space = new ClassSpace(cp);
        JarLocation loc = (JarLocation) cp.entryAt(0);
        loc.scan(space, false);
        assertFalse(loc.isOpen());
        // The JUnit jar holds many classes; more than 50 is only a loose lower bound.
        assertTrue(space.copyClasses().size() > 50);
        assertTrue(space.copyClasses().containsKey(com.miretra.build.model.ArtifactRef.fromPath("org/junit/Test")));
        loc.open();
        loc.scan(space, false);
        assertTrue(loc.isOpen());
        loc.close();
    }
}
