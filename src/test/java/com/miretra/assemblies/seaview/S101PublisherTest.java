/*
 * Calls S101Publisher's constructor through reflection twice over one temporary project and
 * repository. The first run passes -diagrams and checks that snapshot s1 gets a non-empty
 * architecture, violations file and diagram image, and that no actions file is written. The second
 * run passes -actions with a new label and checks that actions.hsa is then written.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.headless.HeadlessPipelineTest;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.cli.CommandLineArgs;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/**
 * Publishes a project with a layering grid the way S101Publisher's main does, once with
 * -diagrams and once with -actions.
 */
public class S101PublisherTest {

    @Test
    public void diagramsPublishTheLayeringAndActionsTheRestructuring() throws Exception {
        Path dir = HeadlessPipelineTest.project("<grid-set sep=\".\">" + HeadlessPipelineTest.LAYERS + "</grid-set>");
        ViewerHandlers handlers = SeaviewDefaults.loadLanguagePack();
        // setAccessible lets the test call this constructor whatever access it declares, because
        // getDeclaredConstructor also returns constructors that are not public.
        Constructor<S101Publisher> publisher = S101Publisher.class.getDeclaredConstructor(ViewerHandlers.class, CommandLineArgs.class);
        publisher.setAccessible(true);
        publisher.newInstance(handlers, new CommandLineArgs(new String[] {dir.resolve("repo").toString(), "p",
                "-project=" + dir.resolve("p.hsp"), "-label=1.0", "-diagrams"}));
        assertTrue(Files.size(dir.resolve("repo/p/architecture.hsa")) > 0);
        assertTrue(Files.size(dir.resolve("repo/p/s1/violations.xml")) > 0);
        assertTrue(Files.size(dir.resolve("repo/p/s1/Diagram0.png")) > 0);
        // Passing -diagrams alone must not produce the restructuring actions file.
        assertFalse(Files.exists(dir.resolve("repo/p/actions.hsa")));

        publisher.newInstance(handlers, new CommandLineArgs(new String[] {dir.resolve("repo").toString(), "p",
                "-project=" + dir.resolve("p.hsp"), "-label=2.0", "-actions"}));
        assertTrue(Files.size(dir.resolve("repo/p/actions.hsa")) > 0);
    }
}
