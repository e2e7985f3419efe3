/*
 * Writes a small war file and checks that ClassPath picks a WarLocation for it. Classes under
 * WEB-INF/classes are named without that prefix, and the lower-case web-inf entry shows the prefix
 * is matched regardless of case. Classes elsewhere in the archive keep their full path.
 */
package com.miretra.classpath;

import static org.junit.Assert.*;

import com.miretra.build.model.ArtifactRef;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WarLocationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classesUnderWebInfAreNamedWithoutTheirFolder() throws Exception {
        File war = new File(tmp.getRoot(), "app.war");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
            for (String name : new String[] {"WEB-INF/classes/p/A.class", "web-inf/classes/p/B.class",
                    "q/C.class", "WEB-INF/web.xml"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds one byte; only the entry names are examined.
                out.write(1);
            }
        }
        ClassPath cp = ClassPath.fromList(Collections.singletonList(war.getPath()), null);
        assertTrue(cp.entryAt(0) instanceof WarLocation);
        ClassSpace space = new ClassSpace(cp);
        space.loadAll();
        Map classes = space.copyClasses();
        // Three classes in all: the two under WEB-INF/classes and q/C; web.xml is not counted.
        assertEquals(3, classes.size());
        for (String name : new String[] {"p/A", "p/B", "q/C"})
            assertTrue(name, classes.containsKey(ArtifactRef.fromPath(name)));
        // A non-class resource is still reachable by its full archive path through getEntry.
        assertNotNull(cp.entryAt(0).getEntry("WEB-INF/web.xml"));
        space.closeAll();
    }
}
