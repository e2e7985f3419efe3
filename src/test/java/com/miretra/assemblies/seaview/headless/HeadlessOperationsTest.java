/*
 * Builds temporary projects over copies of compiled classes and writes headless pipelines as XML.
 * Each operation's configure and then postProcess run in order against one OperationContext, and
 * the tests then inspect the files and log messages left behind. project stores the layers diagram
 * in the repository, and run splices the common project-spec, repository and project arguments
 * into every operation, optionally setting a feature such as check. logged captures messages from
 * the com.miretra logger while a task runs.
 */
package com.miretra.assemblies.seaview.headless;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalRepository;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

/**
 * Runs single headless operations and their options the way S101Headless does once its licence
 * check has passed, over the project of {@link HeadlessPipelineTest} with its layers diagram.
 */
public class HeadlessOperationsTest {

    /** The project folder with the diagram stored in its repository. */
    public static Path project() throws Exception {
        Path dir = HeadlessPipelineTest.project("");
        // The architecture is written through Depot's deflater stream, and try-with-resources
        // closes it so the compressed data is finished before any operation reads it.
        try (OutputStream out = Depot.getDeflaterOutputStream(Files.newOutputStream(dir.resolve("repo/p/" + Depot.ARCHITECTURE_FILENAME)))) {
            out.write(("<architecture>" + HeadlessPipelineTest.LAYERS + "</architecture>").getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /** Runs the operations given as XML (each with the project's common arguments and the given ones). */
    public static PipelineConfig run(Path dir, String feature, String... operations) throws Exception {
        // Every operation needs these three arguments, so building them once keeps each test's XML
        // down to the arguments that differ.
        String common = "<argument name=\"project-spec\" value=\"" + dir.resolve("p.hsp") + "\"/>"
                + "<argument name=\"repository\" value=\"" + dir.resolve("repo") + "\"/><argument name=\"project\" value=\"p\"/>";
        StringBuilder xml = new StringBuilder("<headless>");
        for (String op : operations)
            xml.append(op.replace("/>", "/>" + common).replaceFirst("<operation ([^>]*)>", "<operation $1>" + common));
        S101CheckTest.write(dir.resolve("pipe.xml"), xml.append("</headless>").toString());
        PipelineConfig config = new PipelineConfig(dir.resolve("pipe.xml").toString());
        // One context, built from the test Defaults and the pipeline's base file, serves every
        // operation, which then runs in the order the XML lists it.
        OperationContext context = new OperationContext(new S101CheckTest.Defaults(), config.baseFile);
        for (Object op : config.getOperations()) {
            // With a null feature, setFeature is never called; otherwise it is set before
            // configure, as S101CheckTest does with check.
            if (feature != null)
                ((HeadlessOperation) op).setFeature(feature);
            ((HeadlessOperation) op).configure(context);
            ((HeadlessOperation) op).postProcess();
        }
        return config;
    }

    /** Something the program does, run by {@link #logged}. */
    public interface Task {
        void run() throws Exception;
    }

    /** The messages the program logs while the task runs. */
    public static List<String> logged(Task task) throws Exception {
        List<String> log = new ArrayList<>();
        // Only the raw message is kept, without formatting its parameters, so assertions compare
        // against getMessage text.
        Handler handler = new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        // Attached to the com.miretra logger, the handler by default also receives records from
        // its child loggers, and finally removes it even when the task throws.
        Logger.getLogger("com.miretra").addHandler(handler);
        try {
            task.run();
        } finally {
            Logger.getLogger("com.miretra").removeHandler(handler);
        }
        return log;
    }

    static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void detailedCheckArchitectureListsTheMemberLevelViolations() throws Exception {
        Path dir = project();
        run(dir, null, "<operation type=\"publish\"><argument name=\"label\" value=\"1.0\"/></operation>",
                "<operation type=\"check-architecture\"><argument name=\"fail-on-violations\" value=\"false\"/><argument name=\"detailed\" value=\"true\"/>"
                        + "<argument name=\"violations-report\" value=\"" + dir.resolve("a.txt") + "\"/></operation>");
        String text = read(dir.resolve("a.txt"));
        // With detailed=true the report goes down to member level, naming the method
        // getNumSnapshots() with a count of 1.
        assertTrue(text, text.contains(",uses,\"getNumSnapshots()\",1"));
    }

    @Test
    public void anOutputFileNamedWithoutAFolderIsWrittenToTheWorkingFolder() throws Exception {
        // The temp file is created in the working folder and only its bare name is passed, so the
        // operation has to resolve the name against the working folder to write there.
        Path file = Files.createTempFile(new java.io.File("").getAbsoluteFile().toPath(), "xs-offenders", ".xml");
        try {
            run(project(), null, "<operation type=\"xs-offenders\"><argument name=\"output-file\" value=\"" + file.getFileName() + "\"/></operation>");
            assertTrue(read(file).contains("<xs-offenders"));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    public void violationsWritesTheJsonOfTheViolations() throws Exception {
        Path dir = project();
        run(dir, null, "<operation type=\"publish\"><argument name=\"label\" value=\"1.0\"/></operation>",
                "<operation type=\"violations\"><argument name=\"output-file\" value=\"" + dir.resolve("v.xml") + "\"/>"
                        + "<argument name=\"json-output-file\" value=\"" + dir.resolve("v.json") + "\"/>"
                        + "<argument name=\"source-pathname\" value=\"" + new java.io.File("src/main/java").getAbsolutePath() + "\"/></operation>");
        String json = read(dir.resolve("v.json"));
        // The source folder is given so the JSON can carry the offender's .java path, which the
        // assertion looks for.
        assertTrue(json, json.contains("headless/ProjectPublisher.java\",\"offender\"") && json.contains("violation is [ uses ]"));
    }

    @Test
    public void xsOffendersFromARepositoryWithoutAnXsConfigurationUseTheGivenOnes() throws Exception {
        Path dir = project();
        // The repository holds no XS configuration here, yet with use-xs-from-repository the
        // report must still be written.
        run(dir, null, "<operation type=\"xs-offenders\"><argument name=\"use-xs-from-repository\" value=\"true\"/>"
                + "<argument name=\"output-file\" value=\"" + dir.resolve("x.xml") + "\"/></operation>");
        assertTrue(read(dir.resolve("x.xml")).contains("<xs-offenders"));
    }

    @Test
    public void aReportNamesTheProjectItReportsOn() throws Exception {
        Path dir = project();
        List<String> log = logged(() -> run(dir, null, "<operation type=\"xs-offenders\"><argument name=\"output-file\" value=\"" + dir.resolve("x.xml") + "\"/></operation>"));
        // The project name p appears both as the reported item and as the project quoted in the
        // log message.
        assertTrue(log.toString(), log.contains("Reporting on p against project 'p'"));
    }

    @Test
    public void checkXsFailsTheRunWhenTheReportFindsOffenders() throws Exception {
        Path dir = project();
        // two classes whose packages use each other: a tangle, so an XS offender
        for (String c : new String[] {"dialogs/FileChooserOptions", "filechooser/FileChooserFactory"}) {
            Path to = dir.resolve("classes/com/miretra/widgets/" + c + ".class");
            Files.createDirectories(to.getParent());
            Files.copy(Paths.get("target/classes/com/miretra/widgets/" + c + ".class"), to);
        }
        try {
            // Run as check, the operation is expected to throw S101HeadlessRuntimeException;
            // returning normally reaches fail.
            run(dir, "check", "<operation type=\"check-xs\"></operation>");
            fail("offenders found without failing");
        } catch (S101HeadlessRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("XS offender(s) found"));
        }
    }

    @Test
    public void publishProducesTheDiagramsLogsTheViolationsAndLeavesOutTheMetrics() throws Exception {
        // Here the diagram comes from the grid-set in the project settings, not from an
        // architecture file in the repository.
        Path dir = HeadlessPipelineTest.project("<grid-set sep=\".\">" + HeadlessPipelineTest.LAYERS + "</grid-set>");
        List<String> log = logged(() -> run(dir, null, "<operation type=\"publish\"><argument name=\"produce-diagrams\" value=\"true\"/>"
                + "<argument name=\"log-violations\" value=\"true\"/><argument name=\"produce-metrics\" value=\"false\"/>"
                + "<argument name=\"output-folder\" value=\"" + dir.resolve("out") + "\"/></operation>"));
        // log-violations=true makes publish log the broken rule; the expected line names the
        // layers grid and the ProjectPublisher to Depot use.
        assertTrue(log.toString(), log.contains("Violation of layers: com.miretra.assemblies.seaview.headless.ProjectPublisher -> com.miretra.seaview.Depot (2)"));
        assertTrue(read(dir.resolve("repo/p/s1/violations.xml")).contains("violated-rule"));
        assertTrue(Files.size(dir.resolve("out/Diagram0.png")) > 0 && Files.exists(dir.resolve("out/violations.xml")));
        // produce-metrics=false leaves out the XS offenders file of snapshot s1.
        assertFalse(Files.exists(dir.resolve("repo/p/s1/xs-offenders.hsx")));
    }

    @Test
    public void publishTakesTheExcludesOfTheBaselineSnapshotAndSettings() throws Exception {
        // The first publish, label 1.0, is made with one java.* exclude in its settings.
        Path dir = HeadlessPipelineTest.project("<property name=\"baseline-snapshot\" value=\"1.0\"/><excludes><exclude expression=\"java.*\"/></excludes>");
        run(dir, null, "<operation type=\"publish\"><argument name=\"label\" value=\"1.0\"/></operation>");
        Files.copy(dir.resolve("p.hsp"), dir.resolve("base.hsp"));
        String settings = "<property name=\"baseline-snapshot\" value=\"1.0\"/><property name=\"baseline-settings\" value=\"" + dir.resolve("base.hsp") + "\"/>";
        // The regex replaces the baseline property and the excludes with a baseline-snapshot plus
        // baseline-settings pointing at base.hsp, the copy that still has the java.* exclude. The
        // .* can span from the property to </excludes> because write stored the settings on one
        // line.
        S101CheckTest.write(dir.resolve("p.hsp"), read(dir.resolve("p.hsp")).replaceFirst("<property name=\"baseline-snapshot\".*</excludes>", settings));
        run(dir, null, "<operation type=\"publish\"><argument name=\"label\" value=\"1.1\"/><argument name=\"baseline\" value=\"true\"/></operation>",
                "<operation type=\"publish\"><argument name=\"label\" value=\"1.2\"/><argument name=\"baseline-settings\" value=\"true\"/></operation>",
                "<operation type=\"publish\"><argument name=\"label\" value=\"1.3\"/></operation>");
        Depot depot = new LocalRepository(SeaviewDefaults.loadLanguagePack(), dir.resolve("repo").toFile()).findDepot("p");
        // Expected counts: 1.1 with baseline and 1.2 with baseline-settings each have one exclude,
        // while 1.3 with neither has none because the current p.hsp no longer lists any.
        for (String label : new String[] {"1.1", "1.2", "1.3"})
            assertEquals(label, label.equals("1.3") ? 0 : 1, depot.findSnapshotByLabel(label).getSettings().getExcludes().size());
    }
}
