/*
 * Publishes two compiled projects as snapshots 1.0 and 2.0 of depot "app" in a local repository.
 * The same repository is then served through a Jetty web application on a loopback port. The tests
 * read pages both from an in-process `S101PageRunner` and over HTTP, publish a third snapshot over
 * HTTP, and store diagrams that both the gateway console and a snapshot page pick up. All of this
 * shares static state made once in `publishAndServe`.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.xml.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pages of a published repository, from the page runner and the server, and publishing to the server. */
public class PublishedPagesTest {

    /**
     * A static field cannot be a plain rule here, so the folder is created and deleted by hand in
     * the class setup and teardown.
     */
    static final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A relative path, resolved against the working folder the tests run in.
     */
    static final File WEBINF = new File("examples/server/webapp/WEB-INF");
    static File hsp1, hsp2, local;
    static S101PageRunner runner;
    static Server server;
    static String base;

    /** Compiles the sources into a folder and writes a project file that analyses it. */
    static File project(String name, String... sources) throws Exception {
        File dir = tmp.newFolder(name), classes = new File(dir, "classes");
        classes.mkdirs();
        String[] args = new String[sources.length / 2 + 2];
        args[0] = "-d";
        args[1] = classes.getPath();
        for (int i = 0; i < sources.length; i += 2) {
            File f = new File(dir, sources[i]);
            Files.write(f.toPath(), sources[i + 1].getBytes(StandardCharsets.UTF_8));
            args[i / 2 + 2] = f.getPath();
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        File hsp = new File(dir, "p.hsp");
        // Unlike the window tests' project file, this one sets no detail mode.
        Files.write(hsp.toPath(), ("<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<classpath><classpathentry kind=\"lib\" path=\"classes\"/></classpath></settings>").getBytes(StandardCharsets.UTF_8));
        return hsp;
    }

    /** Publishes the project as the snapshot label of depot "app", as S101Publisher does. */
    static void publish(Repository rep, File hsp, String label) throws Exception {
        PublishJob job = new PublishJob(runner);
        job.getContext().setHandlers(runner.handlers);
        // The module is made from a `-project` argument, as on the command line, and prompting for
        // a key is switched off so the run needs no input.
        job.getContext().setModule(runner.createProject(0, new CommandLineArgs(new String[] { "-project=" + hsp })));
        job.getContext().setRepository(rep);
        job.setDepotName("app");
        job.setLabel(label);
        job.setPromptForKey(false);
        job.run();
    }

    /**
     * Renders the page in memory without the server and decodes it as UTF-8.
     */
    static String runPage(String request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        runner.service(request, out);
        return out.toString("UTF-8");
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @BeforeClass
    public static void publishAndServe() throws Exception {
        tmp.create();
        // A and B refer to each other across packages a and b, so both snapshots have a package
        // cycle; project two adds C and D in package c, giving 2 and then 4 classes.
        String a = "package a; public class A { public b.B b; }", b = "package b; public class B { public a.A a; }";
        hsp1 = project("one", "A.java", a, "B.java", b);
        hsp2 = project("two", "A.java", a, "B.java", b, "C.java", "package c; public class C { public a.A a; public b.B b; }",
                "D.java", "package c; public class D { public C c; }");
        local = tmp.newFolder("local");
        // Creates an empty repository in the folder before the first publish writes into it.
        LocalRepository.create(null, local, null);
        runner = new S101PageRunner(new CommandLineArgs(new String[] { WEBINF.getPath(), local.getPath() }));
        LocalRepository rep = new LocalRepository(runner.handlers, local);
        publish(rep, hsp1, "1.0");
        publish(rep, hsp2, "2.0");
        // A fresh runner is built over the repository, which now holds both snapshots, and the
        // page tests use it.
        runner = new S101PageRunner(new CommandLineArgs(new String[] { WEBINF.getPath(), local.getPath() }));

        server = new Server();
        // No port is set, so Jetty picks a free one; `getLocalPort` after start gives the one
        // actually bound.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/demo");
        // The web application is the folder above WEB-INF, and the attributes point it at the same
        // repository and language pack.
        context.setWar(WEBINF.getParentFile().getAbsolutePath());
        context.setAttribute(ContextConfig.contextPrefix + ".repository", local.getPath());
        context.setAttribute(ContextConfig.contextPrefix + ".language-pack", "com.miretra.assemblies.seaview.java.JLanguagePack");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/demo/";
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.stop();
        tmp.delete();
    }

    @Test
    public void pageRunnerListsTheProjectsAndRendersEachSnapshotWithItsOwnNumbers() throws Exception {
        String home = runPage("home.html");
        // Links are HTML-escaped, so the page holds "&amp;" between the parameters.
        assertTrue(home, home.contains("snapshot.html?project=app&amp;snapshot=1.0"));
        assertTrue(home, home.contains("snapshot.html?project=app&amp;snapshot=2.0"));

        // Leaving out the snapshot gives the latest one, 2.0, with its 4 classes.
        String first = runPage("snapshot.html?project=app&snapshot=1.0"), latest = runPage("snapshot.html?project=app");
        assertTrue(first, first.contains("app - 1.0") && first.contains("<th>classes-all</th><td>2</td>"));
        assertTrue(latest, latest.contains("app - 2.0") && latest.contains("<th>classes-all</th><td>4</td>"));
        assertTrue(latest, latest.contains("Tangled"));
        // An unknown label makes rendering throw, and any `RuntimeException` is accepted.
        try {
            runPage("snapshot.html?project=app&snapshot=9.9");
            fail("rendered a snapshot that was never published");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void trackerServesTheSamePages() throws Exception {
        assertTrue(get("tracker/home.html").contains("snapshot.html?project=app&amp;snapshot=1.0"));
        String page = get("tracker/snapshot.html?project=app&snapshot=1.0");
        assertTrue(page, page.contains("app - 1.0") && page.contains("<th>classes-all</th><td>2</td>"));
    }

    @Test
    public void publishingOverHttpRecordsTheSnapshotWithItsGraphSize() throws Exception {
        // Publishing goes through the server's data path but ends up in the same local folder, so
        // it is read back directly. Its size must match 2.0 because both were published from the
        // same project.
        publish(new WebRepository(runner.handlers, new URL(base + "data/")), hsp2, "3.0");
        Depot depot = new LocalRepository(runner.handlers, local).findDepot("app");
        int size = depot.findSnapshotByLabel("2.0").getSize();
        assertTrue(size > 0);
        assertEquals(size, depot.findSnapshotByLabel("3.0").getSize());
        assertTrue(get("data/").contains("label=\"3.0\""));
    }

    @Test
    public void aProjectsDiagramsReachTheGatewayConsoleAndTheSnapshotPage() throws Exception {
        // One grid with row a above row b, each matching its package; because a and b refer to
        // each other, the snapshot page is expected to report one violation.
        LayeringModel diagrams = new LayeringModel('.', false);
        Grid grid = diagrams.addGrid();
        grid.setName("Arch");
        for (String layer : new String[] { "a", "b" }) {
            Cell cell = grid.addRow().addCell();
            cell.setName(layer);
            cell.setPattern(layer + ".*");
        }
        // The stream is closed by the try block, so the diagrams are complete on disk before the
        // console reads them over HTTP.
        try (OutputStream os = new LocalRepository(runner.handlers, local).findDepot("app").getDiagramsWriteStream()) {
            XmlUtils.OUTPUTTER.output(new Document(diagrams.toXml(0)), os);
        }
        GatewayConsole console = new GatewayConsole();
        console.openRepository(new URL(base + "data/"));
        console.setProject("app");
        try (InputStream in = console.getDiagramsURL().openStream()) {
            assertEquals(1, new LayeringModel(new SAXBuilder().build(in).getRootElement(), true).getGridCount());
        }
        // Snapshot 1.0 was published before the diagrams were stored, yet its page is expected to
        // show the violation, so the depot's current diagrams apply to it as well.
        String page = runPage("snapshot.html?project=app&snapshot=1.0");
        assertTrue(page, page.contains("1 violations"));
    }
}
