/*
 * Lays out a root pom with two modules on disk and runs PomProjectLoaderImpl over the root. The
 * root, core and web poms count as three modules. The class path must be exactly core's jar and
 * web's classes folder, the only build outputs created. web must take version 1.0 from its parent
 * and have only the in-project core dependency as a module dependency.
 */
package com.miretra.build.maven;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PomProjectLoaderImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the folder first, then wraps the body in project and modelVersion.
     */
    File pom(File dir, String body) throws Exception {
        dir.mkdirs();
        File f = new File(dir, "pom.xml");
        Files.write(f.toPath(), ("<project><modelVersion>4.0.0</modelVersion>" + body + "</project>").getBytes());
        return f;
    }

    @Test
    public void readsEveryModuleAndPutsItsJarOrClassesOnTheClasspath() throws Exception {
        File root = tmp.getRoot();
        String parent = "<parent><groupId>g</groupId><artifactId>app</artifactId><version>1.0</version></parent>";
        File rootPom = pom(root, "<groupId>g</groupId><artifactId>app</artifactId><version>1.0</version>"
            + "<packaging>pom</packaging><modules><module>core</module><module>web/</module></modules>");
        pom(new File(root, "core"), parent + "<artifactId>core</artifactId>");
        // core declares no packaging, and its output is a jar named core-1.0.jar from its artifact
        // id and the parent's version.
        File jar = new File(root, "core/target/core-1.0.jar");
        jar.getParentFile().mkdirs();
        jar.createNewFile();
        pom(new File(root, "web"), parent + "<artifactId>web</artifactId><packaging>war</packaging>"
            + "<dependencies><dependency><groupId>g</groupId><artifactId>core</artifactId></dependency>"
            + "<dependency><groupId>x</groupId><artifactId>outside</artifactId></dependency></dependencies>");
        // web is a war, so its classes folder is what goes on the class path.
        File classes = new File(root, "web/target/classes");
        classes.mkdirs();

        PomProjectLoaderImpl loader = new PomProjectLoaderImpl();
        loader.parse(rootPom);
        assertEquals(3, loader.getModules().size());
        assertEquals("app", loader.getProjectLayout().getArtifactId());
        String[] paths = loader.getClasspath().getPaths();
        Arrays.sort(paths);
        // Both sides are canonical and sorted, so the loader's order does not matter.
        assertArrayEquals(new String[] {jar.getCanonicalPath(), classes.getCanonicalPath()}, paths);

        // modulesByDir is keyed by the module folder name, without the slash.
        ModuleInfo web = (ModuleInfo) loader.modulesByDir.get("web");
        assertEquals("1.0", web.getVersion());
        assertEquals(ProjectModel.WAR, web.getPackagingType());
        // Only g:core is a module of this project; x:outside is not counted.
        assertEquals(1, web.getDependencyModules().size());
    }
}
