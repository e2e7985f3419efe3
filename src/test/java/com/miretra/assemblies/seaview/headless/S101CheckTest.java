package com.miretra.assemblies.seaview.headless;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.seaview.Depot;
import com.miretra.util.cli.CommandLineArgs;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import org.junit.Test;

/**
 * Runs the check-architecture operation of a pipeline the way S101Check does once its licence
 * check has passed, over a few of the program's own classes and a two-layer diagram that one of
 * their dependencies breaks.
 */
public class S101CheckTest {

    /** The program's defaults as S101Check sets them up, without its licence check. */
    static class Defaults extends SeaviewDefaults {
        /**
         * An empty command line, so only the defaults apply.
         */
        Defaults() {
            super(new CommandLineArgs(new String[0]));
        }
    }

    /**
     * Parent folders are made first, so callers can name files in folders that don't exist yet.
     */
    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void checkArchitectureReportsTheDependencyThatBreaksTheLayering() throws Exception {
        Path dir = Files.createTempDirectory("s101check");
        // the project: Depot and ProjectPublisher, which uses Depot ...
        Path classes = dir.resolve("classes");
        // Only these two classes are copied, so the only dependency between them is
        // ProjectPublisher's use of Depot.
        for (String c : new String[] {"com/miretra/seaview/Depot", "com/miretra/assemblies/seaview/headless/ProjectPublisher"}) {
            Path to = classes.resolve(c + ".class");
            Files.createDirectories(to.getParent());
            Files.copy(new File("target/classes/" + c + ".class").toPath(), to, StandardCopyOption.REPLACE_EXISTING);
        }
        write(dir.resolve("p.hsp"), "<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"true\"/><property name=\"hide-externals\" value=\"true\"/>"
                + "<classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>");
        // ... and a diagram that puts Depot's package above the headless one, so that use breaks it
        write(dir.resolve("repo/repository.xml"), "<repository name=\"repo\"><depot name=\"p\" dir=\"p\"/></repository>");
        Files.createDirectories(dir.resolve("repo/p"));
        // The architecture is stored compressed through Depot's stream, as the depot keeps it.
        try (OutputStream out = Depot.getDeflaterOutputStream(Files.newOutputStream(dir.resolve("repo/p/" + Depot.ARCHITECTURE_FILENAME)))) {
            out.write(("<architecture><grid name=\"layers\" enforce=\"true\">"
                    + "<row><cell name=\"seaview\" pattern=\"com.miretra.seaview.*\"/></row>"
                    + "<row><cell name=\"headless\" pattern=\"com.miretra.assemblies.seaview.headless.*\"/></row>"
                    + "</grid></architecture>").getBytes(StandardCharsets.UTF_8));
        }
        // The out folder is never made here, so the report can only exist if the operation creates
        // it.
        Path report = dir.resolve("out/violations.txt");
        write(dir.resolve("check.xml"), "<headless><operation type=\"check-architecture\">"
                + "<argument name=\"project-spec\" value=\"" + dir.resolve("p.hsp") + "\"/>"
                + "<argument name=\"repository\" value=\"" + dir.resolve("repo") + "\"/>"
                + "<argument name=\"project\" value=\"p\"/>"
                + "<argument name=\"violations-report\" value=\"" + report + "\"/></operation></headless>");

        // S101Check runs its operations as "check", which reports violations without failing the run
        java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();
        // System.out is swapped so the console message can be checked. It is restored in finally
        // even if configure throws, so later tests print normally.
        java.io.PrintStream stdout = System.out;
        System.setOut(new java.io.PrintStream(console, true));
        HeadlessOperation op;
        try {
            PipelineConfig config = new PipelineConfig(dir.resolve("check.xml").toString());
            op = (HeadlessOperation) config.getOperations().get(0);
            op.setFeature("check");
            op.configure(new OperationContext(new Defaults(), config.baseFile));
        } finally {
            System.setOut(stdout);
        }
        // The captured output is echoed so it still shows in the test log.
        System.out.print(console);
        // Exactly one violation is expected: ProjectPublisher using Depot.
        assertTrue(console.toString(), console.toString().contains("There were 1 violation(s) found"));
        // The report is only read after postProcess.
        op.postProcess();
        String text = new String(Files.readAllBytes(report), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"ProjectPublisher\",uses,\"Depot\","));
    }
}
