/*
 * Loads a project and its layering system, builds a collaboration graph, and checks every edge of
 * that graph against a layering runtime. It then prints a summary to standard output and writes
 * each violation as an xml element. execute drives the flow: loadLayeringSystem and
 * buildCollaborationGraph store their results as properties on the printer element, and
 * collectViolations reads them back, so it must run after them. With onlyNew, a baseline
 * snapshot's graph is stored as well and only edges absent from it are reported. When output-file
 * is set, the xml and one PNG diagram per layering grid go into that file's folder.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeItem;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayer;
import com.miretra.foundation.layering.runtime.RuntimeViolation;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.XsSettings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.restructuring.engine.GraphRestructurer;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LangPack;
import com.miretra.seaview.ModelProvider;
import com.miretra.seaview.ProjectSpec;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.ResourceUtil;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayeringIconProvider;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Prints architecture violations to stdout, and optionally an xml file.
 *
 */
public class ArchitectureViolationsReport extends ArchitectureReportBase {

	/**
	 * Holds the report properties and prints the summary to stdout
	 */
	private XmlSettingsElement printer;

	private Repository repository;
	/**
	 * Option values filled in by execute; each may be null when its option is absent, and the code
	 * below checks for that.
	 */
	private String projectName, baselineLabel, outputFile;
	/**
	 * Boolean options that default to false when not given.
	 */
	private boolean onlyNew, useBaselineTransforms, useBaselineExcludes;
	private ReportContext context;
	/**
	 * Printed verbatim under the summary line; it stays empty unless the identifier-on-violation
	 * option is given.
	 */
	private String identifierOnViolation = "";

	/**
	 * Cached by createDiagramPanel so that every diagram reuses one icon provider.
	 */
	private SeaviewIconFactory diagramPanel = null;

	public ArchitectureViolationsReport(String elementName) {
		super(elementName);
		// Besides printing to System.out, the printer serves as the property store shared by
		// loadLayeringSystem, buildCollaborationGraph and collectViolations.
		printer = new XmlSettingsElement(new Element(getElementName()), System.out);
		if (hasOption("identifier-on-violation")) {
			this.identifierOnViolation = getOption("identifier-on-violation", context);
		}
	}

	@Override
	protected void reset() {
		// collectViolations checks for a null printer and throws "Context not set!".
		printer = null;
		repository = null;
	}

	@Override
	protected String getTitle() {
		return "AA";
	}

	@Override
	protected String getBuildName() {
		return Branding.getBrand().getBrandedFeature("build");
	}

	@Override protected void execute(ReportContext context) throws Exception {
		super.execute(context);
		repository = getRepository(context);
		projectName = getOption("project", context);
		outputFile = getOption("output-file", context);
		onlyNew = getBooleanOption("onlyNew", false);
		baselineLabel = getOption("baseline", context);
		useBaselineTransforms = getBooleanOption("useBaselineTransforms", false);
		useBaselineExcludes = getBooleanOption("useBaselineExcludes", false);

		if (hasOption("identifier-on-violation")) {
			this.identifierOnViolation = getOption("identifier-on-violation", context);
		}

		// A project spec is required; without one execute stops before any graph is built.
		ProjectSpec spec = getProjectSpec(context);
		if (spec != null) {
			printer.setLangPack(context.getProject().getDicer());
			printer.setProvider(spec);
			printer.setRepository(repository);
			loadProject(context, repository, projectName, spec);
		} else {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		PrintWriter pw = null;

		Element element = new Element("architecture-violations");
		Document doc = new Document(element);

      // Without output-file pw stays null; the xml is then not written below, and
      // writeDiagrams is skipped since it needs outputFile to find its folder.
      if(outputFile != null){
         try {
            // Making the path absolute ensures getParentFile is not null for a bare name such as
            // "out.xml", so mkdirs can run.
            File f = new File(outputFile).getAbsoluteFile();
            // This folder also receives the PNG diagrams written by collectViolations.
            f.getParentFile().mkdirs();
            pw = new PrintWriter(f);
         }catch (Exception e) {
            pw = null;
			throw new IllegalArgumentException("Architecture violations cannot be calculated.");
         }
      }

		ModelGraph graph = null;

		// Order matters: the layering system and the collaboration and baseline graphs must be
		// stored as printer properties before collectViolations reads them.
		loadLayeringSystem(repository);
		graph = buildCollaborationGraph(repository);
		List allViolations = collectViolations();

		// The count attribute is written even when it is 0.
		element.setAttribute("violationCount", allViolations.size() + "");
		if (allViolations.size() > 0) {
			int weightViolated = 0;

			// The weights are summed inside the loop header; for three violations weighing 2, 1
			// and 5, weightViolated is 8.
			for (int i = 0; i < allViolations.size(); weightViolated += ((Violation) allViolations.get(i++)).getWeight())
				;

			// With onlyNew and the weights above, this builds "There were 3 *new*  violation(s)
			// found (8 being the sum of weighted violations).".
			StringBuffer oneLiner = new StringBuffer("There were " + allViolations.size());
			if (onlyNew) {
				oneLiner.append(" *new* ");
			}

			oneLiner.append(" violation(s) found ");
			oneLiner.append("(" + weightViolated + " being the sum of weighted violations).");

			printer.out.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
			printer.out.println(oneLiner);
			printer.out.println(identifierOnViolation);
			printer.out.println("======================================================================");

            Violation violation;
            for (int i = 0; i < allViolations.size(); i++){
				violation = (Violation)allViolations.get(i);
				Element el = new Element("violation");
				// Node 0 is the edge's source and node 1 its target, matching how describeRelation
				// reads the source node.
				el.setAttribute("from", violation.edge.getNode((byte)0).getLabel());
				el.setAttribute("type", describeRelation(violation.edge));
				el.setAttribute("to", violation.edge.getNode((byte)1).getLabel());
				// isNew can only be true when a baseline graph was compared in collectViolations.
				el.setAttribute("new", violation.isNew + "");
				el.setAttribute("weight", violation.getWeight() + "");

				// A negative line number means none is known, so the lineno attribute is left out.
				if (violation.edge.getLineNumber() > -1) {
					el.setAttribute("lineno", violation.edge.getLineNumber() + "");
				}
				element.addContent(el);
            }

		} else if (onlyNew) {
			printer.out.println("[INFO] No *new* violations found.");
		} else {
			printer.out.println("[INFO] No violations found.");
		}

		if (pw != null) {
			// The document is written only here, after every violation element has been added.
			XmlUtil.OUTPUTTER.output(doc, pw);
		}
		if (getOption("json-output-file",context) != null) {
			String sourcePathname = getOption("source-pathname", context);
			// The full ModelGraph is passed, not the sliced collaboration graph; a missing
			// source-pathname is sent as an empty string.
			context.getProject().getDicer().generateViolationData(graph, allViolations, getOption("json-output-file",context), "JSON", getTitle(), sourcePathname == null ? "" : sourcePathname, getOption("link-URL",context), null, null);
		}
	}

	/**
	 * Returns the name of the edge's relation category, or "uses" if it cannot be determined.
	 */
	public String describeRelation(Edge edge) {
		String relation = "uses";
		try {
			// Only a HiNode key gives access to the XsSettings that name the edge's category; for
			// any other key the result stays "uses".
			Object oFrom = edge.getNode((byte)0).key;
			if (oFrom instanceof HiNode) {
				XsSettings settings = ((HiNode) oFrom).getTree().getXsSettings();
				relation = settings.getName(settings.getCategory(edge));
			}
		} catch (Exception e) {
		}
		// Any exception raised while looking up the category is swallowed, so callers get "uses"
		// as the fallback.
		return relation;
	}

	/**
	 * Matches the edges of the collaboration graph against the layering system.
	 * With a baseline graph, only edges missing from it are collected, marked as new.
	 */
	private List collectViolations() throws Exception {
		if (printer == null) {
			throw new IllegalStateException("Context not set!");
		}

		List allViolations = new ArrayList();
		LayeringSystem root = (LayeringSystem) printer.getProperty("layering-system-calculator");
		// With no layering system or zero grids, the result is an empty list and no diagrams are
		// written.
		if (root != null && root.getGridCount() > 0) {
			Graph graphCollab = (Graph) printer.getProperty("layering-collab-graph");
			Graph xPreviousGraph = (Graph) printer.getProperty("layering-baseline-graph");

			com.miretra.foundation.layering.runtime.LayeringRuntime runtimeSystem = new com.miretra.foundation.layering.runtime.LayeringRuntime(root, false);
			EdgeCursor ce = graphCollab.edgeIterator();
			Violation violation;
			Edge ed2;
			Node n1, n2;
			while (ce.hasNext()) {
				ed2 = ce.next();
				violation = new Violation(ed2);
				// A true result from checkDependency marks the edge as breaking the layering
				// rules.
				if (runtimeSystem.checkDependency(violation, null)) {
					if (xPreviousGraph != null) {
						boolean newViolation = false;
						// Baseline nodes are looked up by the edge's endpoint keys. The violation
						// counts as new when the source is missing, the target is missing, or the
						// baseline has no edge between the two.
						n1 = xPreviousGraph.getNode(ed2.from);
						if (n1 == null)
							newViolation = true;
						else {
							n2 = xPreviousGraph.getNode(ed2.to);
							if (n2 == null || n1.findEdge(n2) == null)
								newViolation = true;
						}
						if (newViolation) {
							allViolations.add(violation);
							// When a baseline exists, violations already present in it are dropped
							// entirely, not reported as old.
							violation.isNew = true;
						}
					} else {
						allViolations.add(violation);
					}
				}
			}
			// Diagrams go next to the output file, so they are only written when outputFile is set.
			if (outputFile != null) {
				// Diagrams are written into the same folder as the xml output file.
				writeDiagrams(runtimeSystem, (new File(outputFile)).getParentFile());
			}
		}
		return allViolations;
	}

	/**
	 * Generates PNG images with diagrams into the <code>folder</code>.
	 * The files will be named like <code>diagramXX.png</code> where XX is numeric.
	 *
	 * @throws Exception in case generating the PNG would fail.
	 */
	private void writeDiagrams(LayeringRuntime runtime, File folder) throws Exception {
		// One file per grid, named diagram0.png, diagram1.png and so on; an existing file with the
		// same name is overwritten.
		for (int i = 0; i < runtime.getGridCount(); ++i) {
			FileOutputStream pngOutput = new FileOutputStream(new File(folder, "diagram" + i + ".png"));

			LayerRuntime layer = runtime.getLayer(i);
			LayeringDiagram canvas = new LayeringDiagram(layer, null, null, createDiagramPanel(), true, null);
			canvas.setSize(canvas.getPreferredSize());
			// Sizing the canvas to its preferred size, then calling addNotify, setVisible and
			// validate, lays it out before printAll paints it into an image of the same width and
			// height.
			canvas.addNotify();
			canvas.setVisible(true);
			canvas.validate();

			BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics imageGraphics = image.createGraphics();
			canvas.printAll(imageGraphics);
			try {
				ImageIO.write(image, "png", pngOutput);
			} catch (IOException x) {
				// A failed PNG write is only logged, and the loop goes on with the next grid.
				HeadwayLogger.warning(x.getMessage());
			}
			imageGraphics.dispose();
		}
	}

	/**
	 * Lazily creates the icon provider used to render the diagrams.
	 */
	private LayeringIconProvider createDiagramPanel() throws Exception {
		// The provider is built on the first call only, using icons from the /images/ resource
		// path.
		if (diagramPanel == null) {
			ResourceUtil ru = ResourceUtil.getInstance().forPath("/images/");
			IconFactory factory = new IconFactory(ru);
			com.miretra.seaview.LanguagePack langPack = printer.getLangPack(true);
			diagramPanel = new SeaviewIconFactory(langPack, factory, false);
			diagramPanel.setUseRuntimeIcons(true);
			diagramPanel.setShowName(true);
		}
		return diagramPanel;
	}

	/**
	 * Parses the diagrams of the project's depot into a layering system
	 * and stores it as the "layering-system-calculator" property.
	 */
	private void loadLayeringSystem(Repository repository) throws Exception {
		// Without a depot the property is never set, so collectViolations returns an empty list.
		Depot depot = repository.getDepot(projectName);
		if (depot == null) {
			return;
		}

		Element diagramEl = depot.getDiagramsAsElement();
		if (diagramEl != null) {
			LayeringSystem root = new LayeringSystem(diagramEl, true);
			printer.setProperty("layering-system-calculator", root);
		}
	}

	private ModelGraph buildCollaborationGraph(Repository repository) throws Exception {
		// detailed switches to the codemap slicer and keeps the snapshot's full view instead of
		// the lite view.
		boolean detailed = getBooleanOption("detailed", false);

		Graph collabGraph = null;
		Depot depot = repository.getDepot(projectName);
		if (depot != null) {
			Snapshot snapshot = depot.getLatestSnapshot();

			// A baseline other than "latest" is looked up by label, falling back to the latest snapshot.
			if (baselineLabel != null && !baselineLabel.toLowerCase().equals("latest")) {
				snapshot = depot.findSnapshotByLabel(baselineLabel);
				if (snapshot == null) {
					snapshot = depot.getLatestSnapshot();
				}
			}

			// The baseline graph is only loaded for onlyNew; without it, collectViolations reports
			// every violation.
			if (snapshot != null && onlyNew) {
				if (!detailed) {
					snapshot.setLiteView(true);
				}
				XbSet toCompare = (XbSet)snapshot.new Loader().load();
				Graph otherGraph = toCompare.graph;
				printer.setProperty("layering-baseline-graph", otherGraph);
			}

			if (snapshot != null && useBaselineTransforms) {
				// Baseline transforms are copied into the current provider's settings; excludes
				// are applied afterwards, so with both options set the baseline's excludes win.
				printer.getProvider(true).getSettings().copyFrom(snapshot.getSettings().copy());
			}

			if (snapshot != null && useBaselineExcludes) {
				printer.getProvider(true).getSettings().setExcludes(snapshot.getSettings().getExcludes());
			}
		}
		// The current model is loaded only after the settings changes above, so baseline
		// transforms and excludes shape the restructured graph.
		ModelProvider prov = printer.getProvider(true);
		XbSet xs = (XbSet)prov.new Loader().load();

		LangPack langPack = printer.getLangPack(true);
		ModelGraph mg = GraphRestructurer.restructure(
					/*source*/xs,
					/*builder*/langPack.getPreferredViewBuilder(),
					/*settings*/prov.getSettings());

		if (!detailed) {
			// The sliced graph is what gets checked for violations; the unsliced ModelGraph is
			// returned for the JSON output.
			collabGraph = mg.slice(langPack.getCollaborationSlicer(), true);
		} else {
			collabGraph = mg.slice(langPack.getCodemapSlicer(), true);
		}
		printer.setProperty("layering-collab-graph", collabGraph);
		return mg;
	}

	/**
	 * Simple POJO object for violations caught by runtime layering model
	 */
	private class Violation extends RuntimeViolation {
		boolean isNew = false;

		Violation(Edge edge) {
			super(edge);
			setComment(describeRelation(edge));
		}

		@Override
		public Element toElement() {
			// Xml elements for violations are built directly in execute.
			return null;
		}

		@Override
		public void violates(RuntimeItem rl, RuntimeLayer violatedLayer) {
		}

		@Override
		public int getWeight() {
			// The weight is the edge's own weight; execute sums these values for the summary line.
			return edge.getWeight();
		}

		@Override
		public String toString() {
			return edge.toString();
		}

		@Override
		public String getRelation() {
			return describeRelation(edge);
		}
	}
}
