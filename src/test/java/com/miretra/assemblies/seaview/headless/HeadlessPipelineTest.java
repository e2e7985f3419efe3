package com.miretra.assemblies.seaview.headless;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import org.junit.Test;

/**
 * Runs the pipeline of examples/headless.xml (publish, then check-architecture against the new
 * snapshot) the way S101Headless does once its licence check has passed, over two of the
 * program's own classes.
 */
public class HeadlessPipelineTest {

    @Test
    public void checkArchitectureReadsTheLiteModelThePublishWrote() throws Exception {
        Path dir = Files.createTempDirectory("pipeline");
        for (String c : new String[] {"com/miretra/seaview/Depot", "com/miretra/assemblies/seaview/headless/ProjectPublisher"}) {
            Path to = dir.resolve("classes/" + c + ".class");
            Files.createDirectories(to.getParent());
            Files.copy(new File("target/classes/" + c + ".class").toPath(), to, StandardCopyOption.REPLACE_EXISTING);
        }
        S101CheckTest.write(dir.resolve("p.hsp"), "<settings language=\"java\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"true\"/><classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>");
        S101CheckTest.write(dir.resolve("repo/repository.xml"), "<repository name=\"repo\"/>");
        String common = "<argument name=\"project-spec\" value=\"" + dir.resolve("p.hsp") + "\"/>"
                + "<argument name=\"repository\" value=\"" + dir.resolve("repo") + "\"/>";
        S101CheckTest.write(dir.resolve("pipe.xml"), "<headless><operation type=\"publish\">" + common
                + "<argument name=\"label\" value=\"1.0\"/></operation>"
                + "<operation type=\"check-architecture\">" + common + "<argument name=\"project\" value=\"p\"/>"
                + "<argument name=\"violations-report\" value=\"" + dir.resolve("violations.txt") + "\"/></operation></headless>");

        PipelineConfig config = new PipelineConfig(dir.resolve("pipe.xml").toString());
        OperationContext context = new OperationContext(new S101CheckTest.Defaults(), config.baseFile);
        for (Object op : config.getOperations()) {
            ((HeadlessOperation) op).configure(context);
            ((HeadlessOperation) op).postProcess();
        }
        assertTrue(Files.size(dir.resolve("repo/p/s1/xbase-lite.hsx")) > 0);
        assertTrue(Files.exists(dir.resolve("violations.txt")));
    }
}
