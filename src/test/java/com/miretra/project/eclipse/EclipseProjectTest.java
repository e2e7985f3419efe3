/*
 * Checks that an Eclipse project reads its .classpath file into source entries, each pairing an
 * output folder with a source folder, and that a folder without that file is refused.
 */
package com.miretra.project.eclipse;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EclipseProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pairsOutputFoldersWithTheirSources() throws Exception {
        File dir = tmp.newFolder("app");
        // src and other share the default output bin, and test and test2 share bin-test. The /lib
        // entry and the x.jar library are left out of the result.
        Files.write(new File(dir, ".classpath").toPath(), ("<classpath>"
            + "<classpathentry kind=\"src\" path=\"src\"/>"
            + "<classpathentry kind=\"src\" path=\"other\"/>"
            + "<classpathentry kind=\"src\" path=\"/lib\" combineaccessrules=\"false\"/>"
            + "<classpathentry kind=\"src\" path=\"test\" output=\"bin-test\"/>"
            + "<classpathentry kind=\"src\" path=\"test2\" output=\"bin-test\"/>"
            + "<classpathentry kind=\"lib\" path=\"x.jar\"/>"
            + "<classpathentry kind=\"output\" path=\"bin\"/>"
            + "</classpath>").getBytes());

        List entries = new EclipseProject(dir).getEntries();
        // Two entries come back, one per output folder: bin-test first, then bin. In each, path
        // holds the output folder and outputPath the first source folder that writes there, and
        // main is named after the project folder.
        assertEquals(2, entries.size());
        ProjectSource test = (ProjectSource) entries.get(0), main = (ProjectSource) entries.get(1);
        assertEquals("app", main.name);
        assertEquals(new File(dir, "bin-test").getAbsolutePath(), test.path);
        assertEquals(new File(dir, "test").getAbsolutePath(), test.outputPath);
        assertEquals(new File(dir, "bin").getAbsolutePath(), main.path);
        assertEquals(new File(dir, "src").getAbsolutePath(), main.outputPath);
    }

    /**
     * A project folder with no .classpath file makes the constructor throw
     * MissingClasspathException.
     */
    @Test(expected = MissingClasspathException.class)
    public void projectWithoutClasspathFileIsRefused() throws Exception {
        new EclipseProject(tmp.newFolder("bare"));
    }
}
