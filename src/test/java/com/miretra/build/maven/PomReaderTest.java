/*
 * Covers PomReader.read: filling in build folders that exist under target, keeping declared ones,
 * and the error messages for a missing or unparsable file. Every pom written by the helper has the
 * coordinates g:app:1.2 and lies in the temporary root, so the project directory is that root.
 */
package com.miretra.build.maven;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.apache.maven.model.Model;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PomReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File pom(String body) throws Exception {
        File f = new File(tmp.getRoot(), "pom.xml");
        Files.write(f.toPath(), ("<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId>"
            + "<artifactId>app</artifactId><version>1.2</version>" + body + "</project>").getBytes());
        return f;
    }

    @Test
    public void readsThePomAndFillsInBuildFoldersThatExist() throws Exception {
        // target, target/classes and target/test-classes all exist, so each unset build folder is
        // filled in with its absolute path.
        File target = tmp.newFolder("target");
        new File(target, "classes").mkdir();
        new File(target, "test-classes").mkdir();
        Model m = PomReader.read(pom("<build/>"));
        assertEquals("app", m.getArtifactId());
        assertEquals("1.2", m.getVersion());
        assertEquals(tmp.getRoot(), m.getProjectDirectory());
        assertEquals(target.getAbsolutePath(), m.getBuild().getDirectory());
        assertEquals(new File(target, "classes").getAbsolutePath(), m.getBuild().getOutputDirectory());
        assertEquals(new File(target, "test-classes").getAbsolutePath(), m.getBuild().getTestOutputDirectory());
    }

    @Test
    public void keepsDeclaredFoldersAndStopsAtTheFirstMissingOne() throws Exception {
        // Only target/classes exists; the declared out is kept as written rather than made
        // absolute, and test-classes stays null.
        tmp.newFolder("target", "classes");
        Model m = PomReader.read(pom("<build><outputDirectory>out</outputDirectory></build>"));
        assertEquals("out", m.getBuild().getOutputDirectory());
        assertNull(m.getBuild().getTestOutputDirectory());

        // With no build element in the pom, none is created, even though target/classes exists.
        Model noBuild = PomReader.read(pom(""));
        assertNull(noBuild.getBuild());
    }

    @Test
    public void namesTheFileWhenItIsMissingOrBroken() throws Exception {
        File missing = new File(tmp.getRoot(), "none.xml");
        try {
            PomReader.read(missing);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Pom file not found: " + missing, e.getMessage());
        }
        File broken = tmp.newFile("broken.xml");
        // The mismatched closing tag makes the XML unparsable.
        Files.write(broken.toPath(), "<project><artifactId>x</groupId></project>".getBytes());
        try {
            PomReader.read(broken);
            fail();
        } catch (RuntimeException e) {
            // Both failures arrive as a RuntimeException whose message names the file.
            assertEquals("Unable to parse pom.xml file: " + broken, e.getMessage());
        }
    }
}
