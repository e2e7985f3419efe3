package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.FileArgument;
import com.miretra.assemblies.seaview.headless.ParameterValue;

import com.miretra.seaview.RepositoryProxy;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A build configuration: the pipeline file run by the headless build. It holds the general
 * parameters (repository, project, output directory, baseline ...) and one element per operation:
 * &lt;pipeline&gt;&lt;parameter name value/&gt;...&lt;operation type&gt;&lt;argument name value/&gt;...&lt;/operation&gt;&lt;/pipeline&gt;.
 */
public class BuildConfig extends Document {

    private final Map parameters = new LinkedHashMap();
    private File configFile;
    private File projectFile;
    private File outputDir;
    private boolean relativePaths = false;

    public BuildConfig() {
        super(new Element("pipeline"));
    }

    /** Reads a configuration file. */
    public void load(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = (Element) builder.build(file).getRootElement().detach();
        setRootElement(root);
        parameters.clear();
        for (Iterator i = root.getChildren("parameter").iterator(); i.hasNext();) {
            Element p = (Element) i.next();
            parameters.put(p.getAttributeValue("name"), new ParameterValue(p.getAttributeValue("name"), p.getAttributeValue("value")));
        }
        // a pipeline without parameters names them in its operations' arguments
        String[][] fromArguments = { { "repository", "repository" }, { "project", "project" }, { "project-spec", "local-project" }, { "baseline", "baseline" } };
        for (Iterator i = root.getChildren("operation").iterator(); i.hasNext();)
            for (Iterator j = ((Element) i.next()).getChildren("argument").iterator(); j.hasNext();) {
                Element a = (Element) j.next();
                for (int k = 0; k < fromArguments.length; k++)
                    if (fromArguments[k][0].equals(a.getAttributeValue("name")) && !parameters.containsKey(fromArguments[k][1]))
                        setParameter(fromArguments[k][1], a.getAttributeValue("value"));
            }
        configFile = file;
        String out = getParameterText("output-dir");
        outputDir = out != null ? new File(out.replace("const(THIS_FILE)", file.getAbsoluteFile().getParent())) : file.getParentFile();
    }

    private String getParameterText(String name) {
        ParameterValue v = (ParameterValue) parameters.get(name);
        return v == null ? null : v.value;
    }

    /** General parameters by name, as ParameterValues. */
    public Map getParameters() {
        return parameters;
    }

    /** General parameters by name, as FileArguments with their overrides parsed. */
    public Map getSettings() {
        Map settings = new LinkedHashMap();
        for (Iterator i = parameters.values().iterator(); i.hasNext();) {
            ParameterValue v = (ParameterValue) i.next();
            settings.put(v.name, new FileArgument(v.name, v.value));
        }
        return settings;
    }

    /** A URL value is stored as its folder's path when local, as the URL otherwise. */
    public void setParameter(String name, Object value) {
        parameters.put(name, new ParameterValue(name, value == null ? null
                : value instanceof URL ? new RepositoryProxy((URL) value).getDisplayName() : value.toString()));
    }

    public void setBaseline(String baseline) {
        if (baseline == null || baseline.trim().length() == 0)
            parameters.remove("baseline");
        else
            setParameter("baseline", baseline.trim());
    }

    public File getConfigFile() {
        return configFile;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    /** Whether paths below the configuration file's directory are written as const(THIS_FILE)/... */
    public void setRelativePaths(boolean relativePaths) {
        this.relativePaths = relativePaths;
    }

    /** Adds an operation element (an earlier one of the same type is replaced by the caller). */
    public void addOperation(Element operation) {
        getRootElement().addContent(operation);
    }

    /** Removes the operations of the same type as the given one. */
    public void removeOperation(Element operation) {
        String type = operation.getAttributeValue("type");
        List ops = getRootElement().getChildren("operation");
        for (int i = ops.size() - 1; i >= 0; i--)
            if (type != null && type.equals(((Element) ops.get(i)).getAttributeValue("type")))
                getRootElement().removeContent((Element) ops.get(i));
    }

    /** Writes the general parameters into the document, before the operations. */
    public void prepareForSave() {
        Element root = getRootElement();
        root.removeChildren("parameter");
        int index = 0;
        for (Iterator i = parameters.values().iterator(); i.hasNext();) {
            ParameterValue v = (ParameterValue) i.next();
            Element p = new Element("parameter");
            p.setAttribute("name", v.name);
            p.setAttribute("value", relative(v.value == null ? "" : v.value));
            root.addContent(index++, p);
        }
    }

    /** With relative paths, a path below the configuration file's directory becomes const(THIS_FILE)/... */
    String relative(String value) {
        if (!relativePaths || configFile == null || configFile.getParentFile() == null)
            return value;
        String base = configFile.getAbsoluteFile().getParent();
        return value.startsWith(base) ? "const(THIS_FILE)" + value.substring(base.length()) : value;
    }
}
