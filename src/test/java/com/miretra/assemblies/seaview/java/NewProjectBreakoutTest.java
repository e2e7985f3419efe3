/*
 * Drives the breakout and transformations pages of a two-page wizard against a class path made of
 * a library jar and a folder holding one class compiled against it. Turning off the first breakout
 * choice gives the physical breakout, which shows as the rule * -> {jar}.* on the next page; a
 * second rule added by hand must survive as well. The settings are then saved, read back through
 * ProjectFactory, copied, and built into a model and a hierarchy view. At each stage class names
 * must carry their jar's name, and the view's top level must be one node per class path entry.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.ViewBuilder;
import com.miretra.foundation.xbase.NamedElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.ModuleNode;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.widgets.wizard.ReorderablePanel;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The new-project wizard's Breakout page (needs a display). */
public class NewProjectBreakoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Presses every button in the wizard's root pane whose text equals the label, on the event
     * thread, and returns once the handlers have run; EclipseProjectsPanelTest uses it too.
     */
    static void click(ReorderablePanel wizard, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (JButton b : OpenedWindow.find(wizard.getRootPane(), JButton.class))
                if (text.equals(b.getText())) b.doClick();
        });
    }

    /** Physical keeps its jar rule through Finish, saved and read back, names each class by its jar and breaks the hierarchy out by jar. */
    @Test
    public void physicalBreakoutKeepsTheJarRule() throws Exception {
        JLanguagePack pack = new JLanguagePack();
        JavaProjectSettings settings = new JavaProjectSettings(pack);
        // The jar holding org.jdom.Element is located through its code source, so the test uses
        // whichever jar the build supplies.
        File jar = new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File folder = tmp.newFolder("app");
        File source = new File(tmp.getRoot(), "OrderView.java");
        Files.writeString(source.toPath(), "package demo.ui; public class OrderView { org.jdom.Element e; }");
        // OrderView has a field of type org.jdom.Element, so it is compiled with the jar on -cp,
        // and its class file lands under app/demo/ui.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", jar.getPath(), "-d", folder.getPath(), source.getPath()));
        // The jar comes first and the class folder second; both paths are absolute, so no base
        // directory is passed.
        settings.setClasspath(ClassPath.parse(jar.getPath() + File.pathSeparator + folder.getPath(), null));
        BreakoutStep breakout = new BreakoutStep();
        TransformationsPage rules = new TransformationsPage();
        ReorderablePanel wizard = new ReorderablePanel(null, new ArrayList<Object>(List.of(breakout, rules)), true);
        SwingUtilities.invokeLater(() -> wizard.open(settings));
        for (int i = 0; i < 100 && !wizard.isShowing(); i++) Thread.sleep(100);
        // With the first choice off, Next must produce exactly the one jar rule that toString
        // shows.
        SwingUtilities.invokeAndWait(() -> breakout.setFirstSelected(false));
        click(wizard, "Next >");
        assertEquals("[* -> {jar}.*]", rules.model.getRules().toString());
        SwingUtilities.invokeAndWait(() -> {
            // The first two text fields on the rules page are taken as the in and out patterns of
            // the rule that Add appends.
            List<JTextField> fields = OpenedWindow.find(rules, JTextField.class);
            fields.get(0).setText("org.jdom.input.*");
            fields.get(1).setText("org.jdom.in.*");
        });
        click(wizard, "Add");
        click(wizard, "Finish");
        assertFalse(wizard.isShowing());

        // The project file is written through ModuleNode.save, and its text must contain both
        // rules.
        File file = tmp.newFile("p.hsp");
        new ModuleNode(pack, file, settings).save();
        assertTrue(Files.readString(file.toPath()).contains("{jar}.*") && Files.readString(file.toPath()).contains("org.jdom.in.*"));
        // Loading through a -project switch reads the file the same way the command line does.
        ModuleNode module = new ProjectFactory(pack).load(new CommandLineArgs(new String[] {"-project=" + file}));
        JavaProjectSettings read = (JavaProjectSettings) module.getSettings();
        assertTrue(read.hasJarTransformation());
        // The copy constructor must keep the jar rule too, since the properties dialog edits such
        // a copy.
        assertTrue("the copy that Project > Properties edits", new JavaProjectSettings(pack, read).hasJarTransformation());
        XbSet model = (XbSet) module.new Layout().getModel();
        // The prefix is the jar's file name without .jar and with dots turned into underscores,
        // then the package; a jar named lib-2.0.jar, for example, gives lib-2_0.org.jdom.
        String prefix = jar.getName().replace(".jar", "").replace('.', '_') + ".org.jdom.";
        boolean found = false;
        for (Object n : model.graph.getNodes())
            if (((Node) n).payload instanceof NamedElement && ((NamedElement) ((Node) n).payload).getName().startsWith(prefix))
                found = true;
        assertTrue(found);

        // the Hierarchy's top level is the jar and the class folder, each holding its packages
        ModelGraph view = ViewBuilder.build(model, pack.getPreferredViewBuilder(), read);
        Set<String> packages = new TreeSet<String>();
        // Each package is recorded as its top node's name, " > ", then its own name, so both
        // levels are checked in one set.
        for (Object top : view.root.getChildList())
            for (Object p : ((HiNode) top).getChildList())
                packages.add(((HiNode) top).getName(false) + " > " + ((HiNode) p).getName(false));
        // The jar's top node is the prefix without its package part; the folder's top node is app,
        // the folder's name.
        assertTrue(packages.toString(), packages.containsAll(List.of(prefix.replace(".org.jdom.", " > org.jdom.input"), "app > demo.ui")));
        assertEquals(2, view.root.getChildList().size());
    }
}
