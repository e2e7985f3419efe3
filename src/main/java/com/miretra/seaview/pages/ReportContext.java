package com.miretra.seaview.pages;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.ProjectModel;

import java.io.OutputStream;

import org.jdom.Element;

/** The settings a summary report is generated from: the project, its model graph and hierarchy. */
public class ReportContext extends XmlSettingsElement {

    public static final String hierarchyKey = "hierarchy", sourceKey = "source", metricsKey = "metrics";

    /**
     * out receives the messages written while the report is built.
     */
    public ReportContext(Element element, OutputStream out) {
        super(element, out);
    }

    /** The project, with the language pack it was read with. */
    public void setProject(ProjectModel project) {
        // The provider and the language pack are both taken from the project, so they cannot
        // belong to different projects.
        setProvider(project);
        setLangPack(project.getLanguagePack());
    }

    public void setModelGraph(ModelGraph graph) {
        // ModelCollector keeps a graph set here instead of building the preferred view.
        setHv(graph);
    }

    /** The hierarchy (view) the report describes. */
    public void setHierarchy(Object hierarchy) {
        set(hierarchyKey, hierarchy);
    }

    /** The model the graph was built from. */
    public void setSource(Object source) {
        set(sourceKey, source);
    }

    /** The metrics shown in the report. */
    public void setMetrics(Object metrics) {
        set(metricsKey, metrics);
    }
}
