package com.miretra.assemblies.seaview.headless;

import static org.junit.Assert.*;

import com.miretra.seaview.Depot;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import org.junit.Test;

/**
 * Runs the pipeline of examples/headless.xml (publish, then check-architecture against the new
 * snapshot, and the violations report) the way S101Headless does once its licence check has
 * passed, over two of the program's own classes and a diagram that one of their uses breaks.
 */
public class HeadlessPipelineTest {

    /** The diagram: Depot's package above the headless one, which ProjectPublisher's use of Depot breaks. */
    public static final String LAYERS = "<grid name=\"layers\" enforce=\"true\">"
            + "<row><cell name=\"seaview\" pattern=\"com.miretra.seaview.*\"/></row>"
            + "<row><cell name=\"headless\" pattern=\"com.miretra.assemblies.seaview.headless.*\"/></row></grid>";

    /** A folder with the project p.hsp over Depot and ProjectPublisher, with extra settings, and a repository holding depot p. */
    public static Path project(String settings) throws Exception {
        // The project is built from the compiled classes under target/classes, so the test has to
        // run from the module folder after compilation.
        Path dir = Files.createTempDirectory("project");
        for (String c : new String[] {"com/miretra/seaview/Depot", "com/miretra/assemblies/seaview/headless/ProjectPublisher"}) {
            Path to = dir.resolve("classes/" + c + ".class");
            Files.createDirectories(to.getParent());
            Files.copy(new File("target/classes/" + c + ".class").toPath(), to, StandardCopyOption.REPLACE_EXISTING);
        }
        S101CheckTest.write(dir.resolve("p.hsp"), "<settings language=\"java\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"true\"/><classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath>" + settings + "</settings>");
        // The depot folder is made empty so publish writes the first snapshot of depot p into it.
        S101CheckTest.write(dir.resolve("repo/repository.xml"), "<repository name=\"repo\"><depot name=\"p\" dir=\"p\"/></repository>");
        Files.createDirectories(dir.resolve("repo/p"));
        return dir;
    }

    @Test
    public void checkArchitectureReadsTheLiteModelThePublishWrote() throws Exception {
        Path dir = project("");
        // The architecture is written through Depot's own deflater stream, in the compressed form
        // the depot keeps it.
        try (OutputStream out = Depot.getDeflaterOutputStream(Files.newOutputStream(dir.resolve("repo/p/" + Depot.ARCHITECTURE_FILENAME)))) {
            out.write(("<architecture>" + LAYERS + "</architecture>").getBytes(StandardCharsets.UTF_8));
        }
        // All three operations name the same project file, repository and depot, so each one works
        // on what the one before it left.
        String common = "<argument name=\"project-spec\" value=\"" + dir.resolve("p.hsp") + "\"/>"
                + "<argument name=\"repository\" value=\"" + dir.resolve("repo") + "\"/><argument name=\"project\" value=\"p\"/>";
        // Publish comes first so check-architecture reads the snapshot it wrote.
        // fail-on-violations is false so the known violation lets the run go on to the violations
        // report.
        S101CheckTest.write(dir.resolve("pipe.xml"), "<headless><operation type=\"publish\">" + common
                + "<argument name=\"label\" value=\"1.0\"/></operation>"
                + "<operation type=\"check-architecture\">" + common + "<argument name=\"fail-on-violations\" value=\"false\"/>"
                + "<argument name=\"violations-report\" value=\"" + dir.resolve("violations.txt") + "\"/>"
                + "<argument name=\"diagrams-dir\" value=\"" + dir.resolve("diagrams") + "\"/></operation>"
                + "<operation type=\"violations\">" + common
                + "<argument name=\"output-file\" value=\"" + dir.resolve("report/violations.xml") + "\"/></operation></headless>");

        PipelineConfig config = new PipelineConfig(dir.resolve("pipe.xml").toString());
        OperationContext context = new OperationContext(new S101CheckTest.Defaults(), config.baseFile);
        // Each operation is configured and post-processed before the next one starts, in file
        // order.
        for (Object op : config.getOperations()) {
            ((HeadlessOperation) op).configure(context);
            ((HeadlessOperation) op).postProcess();
        }
        // The first publish into the empty depot writes snapshot s1.
        assertTrue(Files.size(dir.resolve("repo/p/s1/xbase-lite.hsx")) > 0);
        assertTrue(new String(Files.readAllBytes(dir.resolve("violations.txt")), StandardCharsets.UTF_8).contains("\"ProjectPublisher\",uses,\"Depot\","));
        // the diagrams of the check and of the violations report are painted into images
        assertTrue(Files.size(dir.resolve("diagrams/diagram0.png")) > 0);
        // The violations report paints its diagram beside its output file, in report/.
        assertTrue(Files.size(dir.resolve("report/diagram0.png")) > 0);
    }
}
