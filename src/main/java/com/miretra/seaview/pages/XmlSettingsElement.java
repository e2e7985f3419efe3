/*
 * Holds the settings of a publishing or reporting run as named entries of an XML settings element.
 * Each entry is written with set under a key constant and read back by a getter that casts it to
 * the expected type. Setters chain: setRepository selects the depot, the current snapshot and the
 * layering system from the request, and setCurrent also sets the snapshot and the provider. setHv
 * also sets the origin. MetricsSession then uses the stored threshold metric and origin. Several
 * alias methods write the same keys under other names. Child elements are created as this same
 * class, linked to their parent.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotItem;
import com.miretra.util.xml.XmlBase;
import com.miretra.util.xml.XmlException;
import com.miretra.util.xml.XmlStateException;

import java.io.OutputStream;

import org.jdom.Element;

public class XmlSettingsElement extends XmlBase {

	/**
	 * Key names of the stored entries. The free-form setAttribute, setOption and setParameter
	 * share the same names, so using one of these keys there replaces the typed entry.
	 */
	public static final String
		langpackKey = "langpack",
		requestKey = "request",
		repositoryKey = "repository",
		depotKey = "depot",
		snapshotKey = "snapshot",
		providerKey = "provider",
		xbKey = "xb",
		hvKey = "hv",
		originKey = "origin",
		graphKey = "graph",
		dicerKey = "dicer",
		layeringSystemKey = "layering-system",
		restructuringSystemKey = "restructuring-system",
		layeringRuntimeKey = "layering-runtime",
		layeringModelKey = "layering-model",
		layeringBaselineGraphKey = "layering-baseline-graph",
		layeringCollabGraphKey = "layering-collab-graph",
		layeringSystemCalculatorKey = "layering-system-calculator",
		currentKey = "current",
		baselineKey = "baseline",
		xsThresholdMetricKey = "xs-threshold-metric",
		useModuleIconKey = "use-module-icon",
		outerClassKey = "outer_class",
		sharedModeKey = "shared-mode"
	;
	
	public XmlSettingsElement(Element element) {
		super(element);
	}

	public XmlSettingsElement(Element element, OutputStream os) {
		super(element, os);
	}


	protected XmlSettingsElement(Element element, XmlBase parent) {
		super(element, parent);
	}

	@Override
	public XmlBase newChild(Element element) {

		// Child elements are this same class, linked to this element as their parent, so children
		// have the same typed getters and setters.
		return new XmlSettingsElement(element, this);

	}

	public LanguagePack getLangPack(boolean notify) throws XmlException {
		// Each getter casts whatever is stored under its key, so an entry of the wrong type causes
		// a ClassCastException when read.
		return (LanguagePack)get(langpackKey, notify);
	}

	public Request getRequest(boolean notify) throws XmlException {
		return (Request)get(requestKey, notify);
	}

	public Repository getRepository(boolean notify) throws XmlException {
		return (Repository)get(repositoryKey, notify);
	}

	public Depot getDepot(boolean notify) throws XmlException {
		return (Depot)get(depotKey, notify);
	}

	public Snapshot getSnapshot(boolean notify) throws XmlException {
		return (Snapshot)get(snapshotKey, notify);
	}

	public Snapshot getCurrent(boolean notify) throws XmlException {
		return (Snapshot)get(currentKey, notify);
	}

	public Snapshot getBaseline(boolean notify) throws XmlException {
		return (Snapshot)get(baselineKey, notify);
	}

	public ProjectModel getProvider(boolean notify) throws XmlException {
		return (ProjectModel)get(providerKey, notify);
	}

	public XbSet getXb(boolean notify) throws XmlException {
		return (XbSet)get(xbKey, notify);
	}

	public ModelGraph getHv(boolean notify) throws XmlException {
		return (ModelGraph)get(hvKey, notify);
	}

	public HiNode getOrigin(boolean notify) throws XmlException {
		return (HiNode)get(originKey, notify);
	}

	public Graph getGraph(boolean notify) throws XmlException {
		return (Graph)get(graphKey, notify);
	}

	public Dicer getDicer(boolean notify) throws XmlException {
		return (Dicer)get(dicerKey, notify);
	}

	public ThresholdMetric getXsThresholdMetric(boolean notify) throws XmlException {
		return (ThresholdMetric)get(xsThresholdMetricKey, notify);
	}

	public ThresholdMetricValue getThresholdMetricValue(boolean notify) throws XmlException {

		ThresholdMetric tm = getXsThresholdMetric(notify);

		// Returns null when no threshold metric is stored. Otherwise it casts the metric's value
		// to ThresholdMetricValue.
		return tm == null ? null : (ThresholdMetricValue)tm.getMetric();

	}

	public LayeringModel getLayeringSystem(boolean notify) throws XmlException {
		return (LayeringModel)get(layeringSystemKey, notify);
	}

	public RestructuringSystem getRestructuringSystem(boolean notify) throws XmlException {
		return (RestructuringSystem)get(restructuringSystemKey, notify);
	}

	public LayeringRuntime getLayeringRuntime(boolean notify) throws XmlException {
		return (LayeringRuntime)get(layeringRuntimeKey, notify);
	}

	public Grid getLayeringModel(boolean notify) throws XmlException {
		return (Grid)get(layeringModelKey, notify);
	}

	public void setLangPack(LanguagePack pack) {
		set(langpackKey, pack);
	}

	public void setRepository(Repository repository) {

		set(repositoryKey, repository);

		// The repository's own depot is stored first and stays in place unless the request names a
		// project.
		setDepot(repository.getDepot());

		// A page request names its project and snapshot ("?project=..&snapshot=.."): they become the
		// depot and the current snapshot, the depot's latest when no snapshot is named.
		Request request = (Request) getProperty(requestKey);
		String project = request == null ? null : request.getParameter("project");
		if (project != null) {
			Depot depot = repository.findDepot(project);
			// A project name that does not match a depot fails the whole call instead of keeping
			// the default depot.
			if (depot == null)
				throw new XmlStateException("No project called '" + project + "' in " + repository.getName());
			setDepot(depot);
		}
		Depot depot = (Depot) getProperty(depotKey);
		if (request != null && depot != null) {
			String label = request.getParameter("snapshot");
			// With "?project=core" and no snapshot parameter, core's latest snapshot becomes
			// current. If there is no latest snapshot, current is left as it was.
			Snapshot current = label == null ? depot.getLatestSnapshot() : depot.findSnapshotByLabel(label);
			if (label != null && current == null)
				throw new XmlStateException("No snapshot called '" + label + "' in " + depot.getName());
			if (current != null)
				setCurrent(current);
			// the project's published diagrams are what its violations are counted against
			Element diagrams = depot.getDiagramsAsElement();
			// When the depot has diagrams, they replace any stored layering system. When it has
			// none, the stored one is kept.
			if (diagrams != null)
				setLayeringSystem(new LayeringSystem(diagrams, true));
		}
	}

	public void setRequest(Request request) {
		set(requestKey, request);
	}

	public void setDepot(Depot depot) {
		set(depotKey, depot);
	}

	public void setCurrent(Snapshot snapshot) {
		set(currentKey, snapshot);
		// Setting the current snapshot also makes it the snapshot and, through setSnapshot, the
		// provider. setBaseline only stores its own key.
		setSnapshot(snapshot);
	}

	public void setBaseline(Snapshot snapshot) {
		set(baselineKey, snapshot);
	}

	public void setSnapshot(Snapshot snapshot) {
		set(snapshotKey, snapshot);
		// The cast needs the snapshot to be a ProjectModel at runtime, otherwise it throws
		// ClassCastException.
		setProvider((ProjectModel)snapshot);
	}

	/** A named object shared between the steps of a run (e.g. the layering system). */
	public void setAttribute(String key, Object value) {
		set(key, value);
	}

	public Object getAttribute(String key) {
		// Reads any key, including the typed ones, without casting.
		return getProperty(key);
	}

	/** A named option of a report or page (e.g. "location"). */
	public void setOption(String key, String value) {
		set(key, value);
	}

	public void setParameter(String key, String value) {
		set(key, value);
	}

	/** A copy of the settings element, to be placed in another document. */
	public Element toElement() {
		// Returns a deep copy, so changes to the returned element do not affect these settings.
		return (Element) getElement().clone();
	}

	/** The report the collectors have written so far: the root element. */
	public Element getSummaryReport() {
		return getRootElement();
	}

	/** The metric calculations of this settings element. */
	public final MetricsSession session = new MetricsSession();

	/** The same session, as the collectors that build on the model use it (build = refresh). */
	public final MetricsSession builder = session;

	/** Recomputes the XS threshold metric over the origin's subtree after the model changed. */
	public class MetricsSession {
		public void refresh() throws XmlException {
			ThresholdMetric tm = getXsThresholdMetric(false);
			HiNode origin = getOrigin(false);
			// Does nothing until both a threshold metric and an origin are stored. setHv provides
			// the origin from the model's root.
			if (tm != null && origin != null)
				tm.setRoot(origin, true, true);
		}

		public void build() throws XmlException {
			refresh();
		}
	}

	public static final String baselineSettingsKey = "baseline-settings", baselineSnapshotKey = "baseline-snapshot";

	/** The module being published or reported; it is the provider of the model. */
	public void setModule(ModuleNode module) {
		// setModule and setProjectSpec both replace the provider, as setSnapshot does, so the last
		// of these calls decides it.
		setProvider(module);
	}

	public void setProjectSpec(ModuleNode module) {
		setProvider(module);
	}

	/** The language services; they are the language pack. */
	public void setHandlers(LanguagePack handlers) {
		// Both aliases write the language pack key.
		setLangPack(handlers);
	}

	public void setServices(LanguagePack services) {
		setLangPack(services);
	}

	/** The repository pages are served from. */
	public void setRepositoryContext(Repository repository) {
		setRepository(repository);
	}

	public void setMetric(ThresholdMetric metric) {
		setXsThresholdMetric(metric);
	}

	public void setBaselineSettings(String baselineSettings) {
		set(baselineSettingsKey, baselineSettings);
	}

	public void setBaselineSnapshot(String baselineSnapshot) {
		set(baselineSnapshotKey, baselineSnapshot);
	}

	public void setProvider(ProjectModel projectModel) {
		set(providerKey, projectModel);
	}

	/** The settings the project is published with (see ProjectModel.getPublishConfig). */
	public void setPublishConfig(com.miretra.assemblies.seaview.ProjectSettings settings) {
		set("publish-config", settings);
	}

	/** Stores the object under the key its type is read back with (see the getters above). */
	/** What identifies the published project (its link or file). */
	public void setSource(SnapshotItem source) {
		set("source", source);
	}

	/** The project model of the run, as read back after it (see getProvider). */
	public ProjectModel createModel(boolean notify) {
		try {
			// Wraps a checked XmlException in an XmlStateException that keeps only the message.
			// The original exception is not attached as the cause.
			return getProvider(notify);
		} catch (XmlException e) {
			throw new XmlStateException(e.getMessage());
		}
	}

	/** The repository of the run, as read back after it (see getRepository). */
	public Repository createRepository(boolean notify) {
		try {
			return getRepository(notify);
		} catch (XmlException e) {
			throw new XmlStateException(e.getMessage());
		}
	}

	public void put(Repository repository) {
		// Each put overload is chosen by the argument's static type, and each writes the same key
		// as its matching setter. put(Repository) runs the full setRepository chain.
		setRepository(repository);
	}

	public void put(LanguagePack pack) {
		setLangPack(pack);
	}

	public void put(Depot depot) {
		setDepot(depot);
	}

	public void put(ProjectModel projectModel) {
		setProvider(projectModel);
	}

	public void put(LayeringModel layeringSystem) {
		set(layeringSystemKey, layeringSystem);
	}

	public void put(LayeringRuntime runtime) {
		set(layeringRuntimeKey, runtime);
	}

	public void put(RestructuringSystem restructuringSystem) {
		set(restructuringSystemKey, restructuringSystem);
	}

	public void setXb(XbSet xb) {
		// Uses the inherited two-argument put, unlike the other setters, which call set.
		put(xbKey, xb);
	}

	public void setHv(ModelGraph model) {

		put(hvKey, model);

		// A null model is still stored under its key, but the origin is then left as it was.
		if (model != null) {
			setOrigin(model.root);
		}

	}

	public void setOrigin(HiNode origin) {
		set(originKey, origin);
	}

	public void setGraph(Graph graph) {
		set(graphKey, graph);
	}

	public void setDicer(Dicer dicer) {
		set(dicerKey, dicer);
	}

	public void setXsThresholdMetric(ThresholdMetric threshholdMetric) {
		set(xsThresholdMetricKey, threshholdMetric);
	}

	public void setLayeringSystem(LayeringModel layeringSystem) {
		set(layeringSystemKey, layeringSystem);
	}

    public void setRestructuringSystem(RestructuringSystem restructuringSystem) {
        set(restructuringSystemKey, restructuringSystem);
    }
    
	public void setLayeringRuntime(LayeringRuntime layeringRuntime) {
		set(layeringRuntimeKey, layeringRuntime);
	}

	public void setLayeringModel(Grid layeringModel) {
		set(layeringModelKey, layeringModel);
	}

}
