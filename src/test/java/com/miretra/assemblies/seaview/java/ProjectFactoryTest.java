/*
 * Exercises ProjectFactory's command-line loading of Java projects in four cases: a project made
 * from -classes, a saved project file read with -project and overridden by switches, a project
 * file moved together with its folder, and a missing project file. Saved files come from
 * ModuleNode.save with settings built in the test, so each case checks a write followed by a read
 * through the factory. JUnit makes a new instance for each test method, so the pack and factory
 * fields are fresh every time.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.classpath.ClassPath;
import com.miretra.seaview.ModuleNode;
import com.miretra.util.cli.CommandLineArgs;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final JLanguagePack pack = new JLanguagePack();
    final ProjectFactory factory = new ProjectFactory(pack);

    static CommandLineArgs args(String... a) {
        return new CommandLineArgs(a);
    }

    static JavaProjectSettings settings(ModuleNode node) {
        return (JavaProjectSettings) node.getSettings();
    }

    @Test
    public void classesOnTheCommandLineMakeAProjectWithTheSwitchesApplied() throws Exception {
        File a = tmp.newFile("a.jar"), b = tmp.newFolder("classes");
        // -classes joins a jar and a folder with the platform path separator, after two plain
        // arguments.
        CommandLineArgs cl = args("repo", "MyProject", "-classes=" + a + File.pathSeparator + b, "-overview", "-label=1.0");
        // accepts at index 0 holds while -classes is present; without it, as the last assertion
        // shows, it does not.
        assertTrue(factory.accepts(0, cl));
        JavaProjectSettings s = settings(factory.load(cl));
        ClassPath cp = s.getClasspath();
        assertEquals(2, cp.size());
        // -overview turns detail mode off; externals stay hidden and needs-to-compile stays off
        // because neither of their switches is given.
        assertFalse(s.isDetailMode());
        assertTrue("externals are hidden unless asked for", s.isHideExternals());
        assertFalse(s.isShowNeedsToCompile());
        assertFalse(factory.accepts(0, args("repo", "MyProject", "-label=1.0")));
    }

    @Test
    public void aProjectFileIsReadAndTheCommandLineOverridesIt() throws Exception {
        File a = tmp.newFolder("a"), b = tmp.newFolder("b"), c = tmp.newFolder("c");
        JavaProjectSettings orig = new JavaProjectSettings(pack);
        orig.setClasspath(ClassPath.parse(a + File.pathSeparator + b, null));
        // Detail mode is saved as off, so the load below can show that leaving out -overview turns
        // it back on.
        orig.setDetailMode(false);
        File pf = new File(tmp.getRoot(), "p.java.hsp");
        new ModuleNode(pack, pf, orig).save();

        // Switches given with -project win over the file: -externals shows externals and
        // -needstocompile turns that flag on.
        JavaProjectSettings s = settings(factory.load(args("-project=" + pf, "-externals", "-needstocompile")));
        assertEquals(2, s.getClasspath().size());
        assertTrue(s.getClasspath().contains(b));
        assertTrue("an absent -overview resets detail mode", s.isDetailMode());
        assertFalse(s.isHideExternals());
        assertTrue(s.isShowNeedsToCompile());

        // -classes replaces the saved class path rather than adding to it; of a, b and c only c is
        // left.
        s = settings(factory.load(args("-project=" + pf, "-classes=" + c)));
        assertEquals(1, s.getClasspath().size());
        assertTrue(s.getClasspath().contains(c));
        assertFalse(s.getClasspath().contains(a));
    }

    @Test
    public void aProjectMovedWithItsFolderKeepsItsClasspath() throws Exception {
        File dir = tmp.newFolder("proj");
        File a = new File(dir, "a"), b = new File(dir, "b");
        assertTrue(a.mkdir() && b.mkdir());
        JavaProjectSettings orig = new JavaProjectSettings(pack);
        orig.setClasspath(ClassPath.parse(a + File.pathSeparator + b, null));
        new ModuleNode(pack, new File(dir, "p.java.hsp"), orig).save();
        // The saved class path must be written relative to the project file's own location, which
        // is marked by the const(THIS_FILE) value.
        String saved = new String(java.nio.file.Files.readAllBytes(new File(dir, "p.java.hsp").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("value=\"const(THIS_FILE)\""));

        File moved = new File(tmp.getRoot(), "moved");
        // Moving the whole folder means the absolute paths that were saved no longer exist.
        assertTrue(dir.renameTo(moved));
        JavaProjectSettings s = settings(factory.load(args("-project=" + new File(moved, "p.java.hsp"))));
        // After loading, the relative base is the new folder, and both entries resolve under it.
        assertEquals(moved.getAbsolutePath(), s.getRelativeTo());
        assertEquals(2, s.getClasspath().size());
        assertTrue(s.getClasspath().contains(new File(moved, "a")));
        assertTrue(s.getClasspath().contains(new File(moved, "b")));
        // An entry that failed to resolve would be an EmptyLocation, as ClassPathTest shows for
        // missing files.
        for (int i = 0; i < 2; i++)
            assertFalse(s.getClasspath().get(i) instanceof com.miretra.classpath.EmptyLocation);
    }

    @Test
    public void aMissingProjectFileIsAnError() throws Exception {
        // Any exception passes; the test only requires that load does not return normally for a
        // file that does not exist.
        try {
            factory.load(args("-project=" + new File(tmp.getRoot(), "none.hsp")));
            fail("loaded a missing project file");
        } catch (Exception expected) {
        }
    }
}
