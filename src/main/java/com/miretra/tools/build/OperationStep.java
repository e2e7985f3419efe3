package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.ParameterValue;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Element;

/**
 * One operation of the build wizard: whether it is run, and its arguments, edited in a panel and
 * written to the build configuration as an operation element.
 */
public abstract class OperationStep {

    /** The arguments that the general settings give every operation. */
    private static final String[] GENERAL = { "repository", "project", "project-spec", "baseline" };

    private final String name;
    private final String type;
    private final String[] keys;
    private final boolean[] required;
    private final JTextField[] fields;
    private final JCheckBox includedBox;
    private final JPanel panel = new JPanel(new BorderLayout());
    private BuildConfig config;
    /**
     * An empty operation until restore finds a match, so createOperation copies no extra arguments
     * before then.
     */
    private Element restored = new Element("operation");

    /**
     * @param options pairs of argument name and label; a label ending in '*' marks a required
     *          argument
     */
    protected OperationStep(String name, String type, String description, String[][] options) {
        this.name = name;
        this.type = type;
        this.keys = new String[options.length];
        this.required = new boolean[options.length];
        this.fields = new JTextField[options.length];
        this.includedBox = new JCheckBox("Run this operation");
        Box box = Box.createVerticalBox();
        box.add(new JLabel("<html><b>" + name + "</b><br>" + description));
        box.add(includedBox);
        for (int i = 0; i < options.length; i++) {
            keys[i] = options[i][0];
            // The '*' stays in the shown label; it only marks the argument as required.
            required[i] = options[i][1].endsWith("*");
            fields[i] = new JTextField(30);
            Box row = Box.createHorizontalBox();
            row.add(new JLabel(options[i][1] + " "));
            row.add(fields[i]);
            box.add(row);
        }
        panel.add(box, BorderLayout.NORTH);
    }

    public String getName() {
        return name;
    }

    public boolean isIncluded() {
        return includedBox.isSelected();
    }

    public void setIncluded(boolean included) {
        includedBox.setSelected(included);
    }

    /** The step's panel, the same component each time. */
    public JPanel refreshState() {
        // The panel is built once in the constructor, and the same one is always returned.
        return panel;
    }

    public void onEnter(BuildConfig config) {
        this.config = config;
    }

    /** Fills the panel from an operation of this type already in the configuration. */
    public void restore(BuildConfig config) {
        // Every operation of this type is read; when there are several, later ones overwrite the
        // fields, and the last one is kept as restored. A field with no matching argument keeps
        // its text.
        for (Iterator i = config.getRootElement().getChildren("operation").iterator(); i.hasNext();) {
            Element op = (Element) i.next();
            if (!type.equals(op.getAttributeValue("type")))
                continue;
            setIncluded(true);
            restored = op;
            for (Iterator j = op.getChildren("argument").iterator(); j.hasNext();) {
                Element a = (Element) j.next();
                for (int k = 0; k < keys.length; k++)
                    if (keys[k].equals(a.getAttributeValue("name")))
                        fields[k].setText(a.getAttributeValue("value"));
            }
        }
    }

    public boolean isInputValid() {
        return getValidationError() == null;
    }

    /** Why the input is not valid, or null; only an included step is checked. */
    public String getValidationError() {
        // An excluded step is always valid, whatever its fields hold.
        if (!isIncluded())
            return null;
        for (int i = 0; i < keys.length; i++)
            if (required[i] && fields[i].getText().trim().length() == 0)
                return name + ": a value for '" + keys[i] + "' is required.";
        return null;
    }

    /** The operation element for the configuration, or null when the step is not included. */
    public Element createOperation(BuildConfig config) {
        if (!isIncluded())
            return null;
        Element op = new Element("operation");
        op.setAttribute("type", type);
        // The general arguments go in first, and addArgument keeps the first of a name, so a field
        // or restored argument of the same name never replaces them. project-spec takes its value
        // from the "local-project" parameter.
        addArgument(op, "repository", parameter(config, "repository"));
        addArgument(op, "project", parameter(config, "project"));
        addArgument(op, "project-spec", parameter(config, "local-project"));
        addArgument(op, "baseline", parameter(config, "baseline"));
        for (int i = 0; i < keys.length; i++)
            addArgument(op, keys[i], fields[i].getText().trim());
        // an argument the page has no field for is kept as the configuration file had it
        for (Iterator i = restored.getChildren("argument").iterator(); i.hasNext();) {
            Element a = (Element) i.next();
            // A restored argument named like a field or a general argument is dropped, so the
            // page's current values decide; any other one is copied unchanged.
            if (!Arrays.asList(keys).contains(a.getAttributeValue("name")) && !Arrays.asList(GENERAL).contains(a.getAttributeValue("name")))
                addArgument(op, a.getAttributeValue("name"), a.getAttributeValue("value"));
        }
        return op;
    }

    private static String parameter(BuildConfig config, String name) {
        ParameterValue v = (ParameterValue) config.getParameters().get(name);
        // A parameter that is not set gives null, which addArgument skips.
        return v == null ? null : v.value;
    }

    private static void addArgument(Element op, String name, String value) {
        // A null or empty value adds nothing.
        if (value == null || value.length() == 0)
            return;
        // The first argument of a name wins; a later one with the same name is dropped.
        for (Iterator i = op.getChildren("argument").iterator(); i.hasNext();)
            if (name.equals(((Element) i.next()).getAttributeValue("name")))
                return;
        Element a = new Element("argument");
        a.setAttribute("name", name);
        a.setAttribute("value", value);
        op.addContent(a);
    }

    @Override
    public String toString() {
        return name;
    }
}
