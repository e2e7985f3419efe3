/*
 * Reads the compiled class files of classes nested in this test with BytecodeClass.read. It checks
 * the parsed header, fields, methods, references from method code and stack-map branch counts, and
 * references that appear only in generic signatures or annotation class literals. Sample and
 * Annotated exist only to be read as bytecode, and their members are shaped to produce particular
 * references and counts. Editing them changes the expected values.
 */
package com.miretra.dependency.bytecode;

import static org.junit.Assert.*;

import com.miretra.build.model.ArtifactRef;
import com.miretra.dependency.model.classfile.MethodInfo;
import com.miretra.dependency.model.classfile.ReferenceSet;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class BytecodeClassTest {

    /** The class read by these tests. */
    @Deprecated
    static abstract class Sample extends ArrayList<URI> implements Serializable, Comparable<Sample> {
        /**
         * The only field; Thread appears only as a generic type argument, yet it must be among the
         * field's references.
         */
        Map<String, Thread> threads;

        /**
         * Abstract, so it has no code and its stack map is null; the throws clause supplies its
         * thrown references.
         */
        abstract void nothing() throws java.io.IOException;

        /**
         * The null check, try/catch, three-case switch and ternary here fix the branch counts
         * asserted in methodCodeGivesReferencesAndBranchCounts; any change to the body changes
         * those numbers.
         */
        int work(Object o, int n) {
            if (o == null) return 0;
            try {
                new StringBuilder().append(n);
            } catch (IllegalStateException e) {
                return -1;
            }
            switch (n) {
                case 1: return 10;
                case 2: return 20;
                case 3: return 30;
                default: return n > 5 ? 1 : 2;
            }
        }
    }

    /**
     * Uses the default CLASS retention, so the annotation and its class literal are written into
     * Annotated's class file even though they are not visible by reflection.
     */
    @interface Uses {
        Class<?> value();
    }

    /** A class whose annotation names a class literal. */
    @Uses(java.util.zip.CRC32.class)
    static class Annotated {
    }

    /**
     * Loads the class file as a resource relative to the class, using the name after the last dot;
     * for the nested Sample this gives "BytecodeClassTest$Sample.class" in the same package
     * folder.
     */
    static BytecodeClass read(Class c) throws Exception {
        try (InputStream in = c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class")) {
            return BytecodeClass.read(in);
        }
    }

    /**
     * Turns references into their string forms so they can be compared with plain lists.
     */
    static List<String> names(ArtifactRef[] refs) {
        List<String> l = new ArrayList<>();
        for (ArtifactRef r : refs) l.add(r.toString());
        return l;
    }

    /**
     * Linear search by name that returns the first match; it fails with the method name when none
     * matches.
     */
    static MethodInfo method(BytecodeClass c, String name) {
        for (int i = 0; i < c.getMethodCount(); i++)
            if (c.getMethod(i).getName().equals(name)) return c.getMethod(i);
        throw new AssertionError(name);
    }

    @Test
    public void readsTheHeaderMembersAndGenericReferences() throws Exception {
        BytecodeClass c = read(Sample.class);
        assertEquals("com/miretra/dependency/bytecode/BytecodeClassTest$Sample", c.getName().toString());
        assertEquals("java/util/ArrayList", c.getSuperName().toString());
        assertEquals(List.of("java/io/Serializable", "java/lang/Comparable"), names(c.getInterfaces()));
        assertFalse(c.isInterface());
        assertEquals(1, c.getFlags() & 1);
        assertEquals("BytecodeClassTest.java", c.getSourceFile());
        assertEquals(1, c.getFieldCount());
        assertTrue(names(c.getField(0).getRefs().getRefs(true)).contains("java/lang/Thread"));
        // URI is reachable only through the ArrayList<URI> superclass signature, so this shows
        // class signatures are parsed.
        assertTrue(names(c.getRefs().getRefs(true)).contains("java/net/URI"));
        assertEquals(List.of("java/io/IOException"), names(method(c, "nothing").getThrownRefs()));
        assertNull(method(c, "nothing").getStackMap());
        assertTrue(read(Runnable.class).isInterface());
        // Object has no superclass, so the super name is null.
        assertNull(read(Object.class).getSuperName());
    }

    @Test
    public void methodCodeGivesReferencesAndBranchCounts() throws Exception {
        MethodInfo work = method(read(Sample.class), "work");
        ReferenceSet code = work.getStackMap().getTypes();
        List<String> all = names(code.getRefs(true));
        assertTrue(all.contains("java/lang/StringBuilder"));
        assertTrue(all.contains("java/lang/IllegalStateException"));
        // entry + 2 conditional branches + 1 catch, plus the switch: once, or once per extra target
        assertEquals(5, work.getStackMap().countByScope(false));
        // With per-target counting, 4 plus 3 for the switch's targets beyond the first gives 7.
        assertEquals(7, work.getStackMap().countByScope(true));
        // Only a loose lower bound on the non-branch entries.
        assertTrue(work.getStackMap().countOther() > 10);
    }

    @Test
    public void aClassLiteralInAnAnnotationIsAReference() throws Exception {
        // CRC32 is named only by the annotation's class literal, so a match shows annotation
        // values are scanned for references.
        assertTrue(names(read(Annotated.class).getRefs().getRefs(true)).contains("java/util/zip/CRC32"));
    }
}
