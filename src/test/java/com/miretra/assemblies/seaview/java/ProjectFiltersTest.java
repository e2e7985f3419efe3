/*
 * Compiles three small classes into bin, writes a project file whose class path is that folder,
 * adds a given excludes or transformations element, and loads it through ProjectFactory. The names
 * of the renamable named nodes in the built model show whether the filter took effect: an exclude
 * drops p.c.C, and a transformation renames it.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.NamedElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.ModuleNode;
import com.miretra.util.cli.CommandLineArgs;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The excludes and transformations of a project file reach the model that the programs build. */
public class ProjectFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The class names of the model of p.a.A -> p.b.B, p.c.C -> p.a.A, with the given filters. */
    Set<String> classNames(String filters) throws Exception {
        File dir = tmp.getRoot();
        // Each row gives package suffix, class name and field declaration; the fields create the
        // two uses between the classes.
        String[][] classes = {{"a", "A", "p.b.B b;"}, {"b", "B", ""}, {"c", "C", "p.a.A a;"}};
        // All sources are compiled in one compiler run into bin, which the project file names as a
        // relative lib entry.
        List<String> args = new ArrayList<String>(List.of("-d", dir + "/bin"));
        for (String[] c : classes) {
            File src = new File(dir, "src/" + c[0] + "/" + c[1] + ".java");
            src.getParentFile().mkdirs();
            Files.writeString(src.toPath(), "package p." + c[0] + "; public class " + c[1] + " { " + c[2] + " }");
            args.add(src.getPath());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        File project = new File(dir, "p.hsp");
        // The filter text is placed right after the class path element inside settings, so callers
        // pass whole excludes or transformations elements.
        Files.writeString(project.toPath(), "<settings language=\"java\" flavor=\"j2se\"><property name=\"project-type\" value=\"classpath\"/>"
                + "<classpath><classpathentry kind=\"lib\" path=\"bin\"/></classpath>" + filters + "</settings>");
        ModuleNode module = new ProjectFactory(new JLanguagePack()).load(new CommandLineArgs(new String[] {"-project=" + project}));
        XbSet model = (XbSet) module.new Layout().getModel();
        Set<String> names = new TreeSet<String>();
        for (Object n : model.graph.getNodes()) {
            Object payload = ((Node) n).payload;
            if (payload instanceof NamedElement && ((NamedElement) payload).isRenamable())
                names.add(((NamedElement) payload).getName());
        }
        return names;
    }

    @Test
    public void excludedClassesAreLeftOutOfTheModel() throws Exception {
        // p.c.* matches only C; A and B stay even though C referred to A.
        assertEquals(Set.of("p.a.A", "p.b.B"), classNames("<excludes><exclude expression=\"p.c.*\"/></excludes>"));
    }

    @Test
    public void transformationsRenameTheClassesOfTheModel() throws Exception {
        // The part matched by the star is kept, so with in p.c.* and out q.*, p.c.C becomes q.C.
        assertEquals(Set.of("p.a.A", "p.b.B", "q.C"),
                classNames("<transformations><transformation in=\"p.c.*\" out=\"q.*\"/></transformations>"));
    }
}
