/*
 * Builds a project with the headless tests' helpers, publishes it under the label 1.0, then runs
 * GatewayConsole.main on the project's repo folder and checks that the captured log reports one
 * diagram.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.headless.HeadlessOperationsTest;
import java.nio.file.Path;
import java.util.List;
import org.junit.Test;

/** The gateway console as the README starts it, on a local repository. */
public class GatewayConsoleTest {

    @Test
    public void theDiagramsOfALocalRepositoryAreRead() throws Exception {
        Path dir = HeadlessOperationsTest.project();
        HeadlessOperationsTest.run(dir, null, "<operation type=\"publish\"><argument name=\"label\" value=\"1.0\"/></operation>");
        // The arguments are the repository folder as a file URI and "p". logged collects the lines
        // printed while main runs.
        List<String> log = HeadlessOperationsTest.logged(() -> GatewayConsole.main(new String[] {dir.resolve("repo").toUri().toString(), "p"}));
        assertTrue(log.toString(), log.contains("  Success. The layering definition for this project contains 1 diagrams"));
    }
}
