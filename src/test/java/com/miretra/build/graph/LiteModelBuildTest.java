/*
 * Copies two compiled classes of this program from target/classes into a temporary class folder,
 * writes a project file with detail mode off, and loads its model with a JobRunner. The graph must
 * then hold class nodes and no member nodes, and an edge must link ProjectPublisher to Depot.
 */
package com.miretra.build.graph;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.ModuleNode;
import com.miretra.util.job.JobRunner;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** A project without detail mode builds the lite model: its classes alone, linked by their members' uses. */
public class LiteModelBuildTest {

    @Test
    public void liteModelFoldsMembersIntoTheirClasses() throws Exception {
        Path dir = Files.createTempDirectory("lite");
        for (String c : new String[] {"com/miretra/seaview/Depot", "com/miretra/assemblies/seaview/headless/ProjectPublisher"}) {
            Path to = dir.resolve("classes/" + c + ".class");
            Files.createDirectories(to.getParent());
            // The classes are copied from the build output, resolved against the working
            // directory, so the main code must be compiled first.
            Files.copy(new File("target/classes/" + c + ".class").toPath(), to);
        }
        Path hsp = dir.resolve("p.hsp");
        Files.write(hsp, ("<settings language=\"java\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<property name=\"detail-mode\" value=\"false\"/><classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>")
                .getBytes(StandardCharsets.UTF_8));

        // This factory call loads straight from the project file instead of from command-line
        // arguments.
        ModuleNode module = SeaviewDefaults.loadLanguagePack().getProjectFactory().load(hsp.toFile());
        // runJob must finish the model load before the graph is read below.
        new JobRunner(false) {
        }.runJob(module.new LoadModelTask());

        List<String> classes = new ArrayList<String>();
        for (Object o : module.getModel().graph.getNodes()) {
            Node n = (Node) o;
            // ArtifactNode payloads would be members; ResolvedNode payloads are the classes that
            // get collected.
            assertFalse(n + " is a member", n.payload instanceof ArtifactNode);
            if (n.payload instanceof ResolvedNode)
                classes.add(n.toString());
        }
        assertTrue(classes.toString(), classes.contains("com.miretra.seaview.Depot"));
        // Nodes are looked up by slash-separated artifact references.
        Node publisher = module.getModel().graph.findNodeOrNull(com.miretra.build.model.ArtifactRef.parse("com/miretra/assemblies/seaview/headless/ProjectPublisher"));
        Node depot = module.getModel().graph.findNodeOrNull(com.miretra.build.model.ArtifactRef.parse("com/miretra/seaview/Depot"));
        assertNotNull(publisher.getEdgeTo(depot));
    }
}
