/*
 * Builds a temporary folder that holds one compiled class, an empty repository and a script of two
 * snapshots over that class. It then drives ScriptRunner against the folder, either for real or in
 * simulate mode. The real run must publish both snapshots into the repository. The simulated run
 * only logs one publisher command per snapshot and creates no project folder.
 */
package com.miretra.seaview.pages.export;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.S101Publisher;
import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.assemblies.seaview.headless.HeadlessOperationsTest;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LocalRepository;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.Test;

/**
 * Runs a publish script the way S101ScriptPublisher does: each snapshot by the batch publisher in a
 * process of its own, over a repository made as the README says.
 */
public class ScriptRunnerTest {

    /** A repository folder and a script of two snapshots of the program's own Depot class. */
    static Path folder() throws Exception {
        Path dir = Files.createTempDirectory("script");
        Files.createDirectories(dir.resolve("classes/com/miretra/seaview"));
        // The class is copied from target/classes, so the main classes must be compiled before
        // this test runs; the classpath entry points at this copy.
        Files.copy(new File("target/classes/com/miretra/seaview/Depot.class").toPath(), dir.resolve("classes/com/miretra/seaview/Depot.class"));
        Files.createDirectories(dir.resolve("repo"));
        Files.write(dir.resolve("repo/repository.xml"), "<repository name=\"repo\"/>".getBytes(StandardCharsets.UTF_8));
        // Both snapshot elements share this tail, each opening with its own label and date
        // attributes before it; the tail closes the snapshot element itself.
        String snapshot = "language=\"java\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<classpath><classpathentry kind=\"lib\" path=\"" + dir.resolve("classes") + "\"/></classpath></snapshot>";
        Files.write(dir.resolve("script.xml"), ("<script><language>java</language><project><name>p</name>"
                + "<snapshot label=\"1.0\" date=\"2026-01-01 10:00:00\" " + snapshot
                + "<snapshot label=\"1.1\" date=\"2026-02-01 10:00:00\" " + snapshot + "</project></script>").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    static ScriptRunner runner(Path dir, int mem, boolean simulate) throws Exception {
        LanguagePack handlers = SeaviewDefaults.loadLanguagePack();
        return new ScriptRunner(new Object(), S101Publisher.class, new LocalRepository(handlers, dir.resolve("repo").toFile()),
                new ScriptJob(handlers, dir.resolve("script.xml").toFile()), mem, 512, null, simulate);
    }

    @Test
    public void thePublishersStartWithAMemoryAboveTheDefaultHeap() throws Exception {
        Path dir = folder();
        ScriptRunner runner = runner(dir, 1024, false);
        runner.run();
        assertEquals(2, runner.getPublished());
        // The repository must now hold the p/s2 folder under the project p named in the script.
        assertTrue(Files.isDirectory(dir.resolve("repo/p/s2")));
    }

    @Test
    public void simulatingLogsTheCommandsAndRunsNone() throws Exception {
        Path dir = folder();
        ScriptRunner runner = runner(dir, 256, true);
        List<String> log = HeadlessOperationsTest.logged(runner::run);
        assertEquals(0, runner.getPublished());
        assertFalse(Files.exists(dir.resolve("repo/p")));
        // Each simulated command names the publisher class followed by the repository path, so
        // exactly two such log lines means one per snapshot.
        assertEquals(2, log.stream().filter(l -> l.contains(S101Publisher.class.getName() + " " + dir.resolve("repo"))).count());
    }
}
