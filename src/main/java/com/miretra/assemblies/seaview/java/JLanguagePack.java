/*
 * Provides the Java language module to the seaview host: fixed view builders, slicers, factories,
 * icons and labels, plus conversion between filter patterns and graph nodes, and source lookup for
 * nodes. getTypeFor sorts a pattern by its wildcard suffix into bundle, metapackage, package or
 * class. makeWellFormed, getHiNodeFor and newKeyForTypeAndPattern all branch on that type, while
 * getPatternFor builds such patterns from nodes. setSourcePaths and generateViolationData share
 * the same steps: find the outer class's source file, then ask a LineNumberFinder for the line.
 * onInitialize must run before getBaseIconFor, because the icon factory is created there.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.AbstractSeaviewModule;
import com.miretra.assemblies.seaview.export.JsonExporter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.ElementSpec;
import com.miretra.foundation.layering.ExcludeList;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LayeringDependency;
import com.miretra.foundation.metrics.MetricFactory;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.ScopeFactory;
import com.miretra.foundation.structure.ExtensionNode;
import com.miretra.foundation.structure.MetaPackageStructureBuilder;
import com.miretra.foundation.structure.MixedEntityStructureBuilder;
import com.miretra.foundation.structure.PackageStructureBuilder;
import com.miretra.foundation.structure.StructureNode;
import com.miretra.foundation.xbase.XBReaderWriter;
import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.ClassPath;
import com.miretra.view.java.ClassNode;
import com.miretra.view.java.CodemapView;
import com.miretra.view.java.ComplexityMetrics;
import com.miretra.view.java.DirectoryView;
import com.miretra.view.java.FlatPackageView;
import com.miretra.view.java.JarNode;
import com.miretra.view.java.LeafPackageView;
import com.miretra.view.java.MemberNode;
import com.miretra.view.java.MetaPackageView;
import com.miretra.view.java.ModelNode;
import com.miretra.view.java.NodeTypes;
import com.miretra.view.java.PomNode;
import com.miretra.view.java.ViewBuilder;
import com.miretra.lang.java.source.LineNumberFinder;
import com.miretra.lang.java.source.SourceFileFinder;
import com.miretra.build.graph.ArtifactNamer;
import com.miretra.lang.java.support.JavaExcludesFactory;
import com.miretra.build.graph.NodeFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BaseProjectFactory;
import com.miretra.seaview.Offenders;
import com.miretra.seaview.browser.ExternalViewerAction;
import com.miretra.seaview.browser.SourceViewerManager.SourceViewRequest;
import com.miretra.seaview.metrics.analysis.XSElementCollector;
import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.PatternRuleFactory;
import com.miretra.util.source.SourceFile;
import com.miretra.util.source.SourceLocator;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.buttons.BoundAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class JLanguagePack extends AbstractSeaviewModule implements PatternProvider {

	private final XBReaderWriter xbReaderWriter = new NodeFactory();

	/**
	 * The order is relied on elsewhere: index 0 is the preferred builder, backs the package key
	 * factories and is the only builder getHiNodeFor accepts; index 1 backs folder keys; index 2
	 * is returned by getCodemapViewBuilder.
	 */
	private final ViewBuilder[] viewBuilders = { new MetaPackageView(), new DirectoryView(), new CodemapView() };

	private final com.miretra.foundation.model.NodeMarker[] dicers = { new LeafPackageView() };

	private final ProjectFactory projectFactory = new ProjectFactory(this);

	/**
	 * These key factories are bound to the same builder instances held in viewBuilders, and
	 * newKeyForTypeAndPattern picks between them by pattern type.
	 */
	private final MetaPackageStructureBuilder metapackageKeyFactory = new MetaPackageStructureBuilder(viewBuilders[0]);

	private final PackageStructureBuilder packageKeyFactory = new PackageStructureBuilder(viewBuilders[0]);

	private final MixedEntityStructureBuilder folderKeyFactory = new MixedEntityStructureBuilder(viewBuilders[1]);

	/**
	 * Null until onInitialize runs, so getBaseIconFor called earlier throws a
	 * NullPointerException.
	 */
	private NodeIconFactory iconProvider;

	@Override
	protected void onInitialize() {
		HeadwayLogger.info("Language Pack initialised");
		iconProvider = new NodeIconFactory(getController().getUIContext(), this);
	}

	@Override
	public Metadata getPreferredViewBuilder() {
		return getViewBuilders()[0];
	}

	public String getCustomisedEmptyGraphMessage() {
		return "<html>Sorry, graph model is empty. You are probably in normal mode and you need to switch to detail mode to see class internals.";
	}

	public String getDisplayName() {
		return "Java";
	}

	public String getSymbolicName() {
		return "java";
	}

	public String getStatus() {
		return null;
	}

	public String flattenToEntityActionName() {
		return "Flattened to classes";
	}

	public String flattenToLeafFolderActionName() {
		return "Flattened to leaf packages";
	}

	public XBReaderWriter getXBReaderWriter() {
		return xbReaderWriter;
	}

	public Metadata[] getViewBuilders() {
		return this.viewBuilders;
	}

	public GraphKey getCollaborationSlicer() {
		return NodeTypes.getInstance().moduleGroup;
	}

	public GraphKey getCodemapSlicer() {
		return NodeTypes.getInstance().memberGroup;
	}

	public com.miretra.foundation.model.NodeMarker[] getDicers() {
		return this.dicers;
	}

	public Metadata getCodemapViewBuilder() {
		return viewBuilders[2];
	}

	public Graph getLiteSlice(com.miretra.foundation.model.ModelGraph hv, boolean create) throws Exception {
		return hv.getGraphNode(NodeTypes.getInstance().containerGroup, create);
	}

	public BaseProjectFactory getProjectFactory() {
		return projectFactory;
	}

	public MetricFactory getMetricFactory() {
		return ComplexityMetrics.getInstance();
	}

	public ScopeFactory getScopeFactory() {
		return NodeTypes.getInstance();
	}

	public PatternRuleFactory getExcludesFactory() {
		return JavaExcludesFactory.getInstance();
	}

	public PatternRuleFactory getTransformationsFactory() {
		return ArtifactNamer.getInstance();
	}

	public ImageIcon getBaseIconFor(HiNode node, boolean largeIcon) {
		return iconProvider.getIcon(node, largeIcon);
	}

	public boolean canPersistOffenders() {
		return true;
	}

	public Offenders getOffenders(ModelGraph hv, ThresholdMetric metric) throws Exception {

		// Null is returned when either argument is missing or when the metric's value is not a
		// ThresholdMetricValue; otherwise a new collector is built over the graph.
		if (metric == null || hv == null) {
			return null;
		}

		if (!(metric.getMetric() instanceof ThresholdMetricValue)) {
			return null;
		}

		return new XSElementCollector(metric, hv);
	}

	//
	// TRANSFORMATION/FILTER HANDLING
	//

	public PatternRule makeWellFormed(PatternRule nebp) {

		// A rule without a target is returned untouched; every other rule may have its to-pattern
		// rewritten in place.
		if (nebp.getTarget() == null) {
			return nebp;
		}

		try {

			String fromType = getTypeFor(nebp.getFromPattern());
			String toType = getTypeFor(nebp.getToPattern());

			// Nothing is rewritten when either side is a bundle or when the source is a
			// metapackage.
			if (fromType.equals("bundle") || toType.equals("bundle") || "metapackage".equals(fromType)) {
				return nebp;
			}

			if ("package".equals(fromType)) {

				String topat = nebp.getToPattern();

				// A package moved into a metapackage keeps its last segment under the target
				// prefix: from "com.a.b.?" to "org.x.*" gives prefix "org.x", then ".b", so the
				// result is "org.x.b.?"; a from-pattern "b.?" with no dot gives "org.x.b.?" as
				// well.
				if ("metapackage".equals(toType)) {
					String prefix = topat.substring(0, topat.length() - 2);

					topat = nebp.getFromPattern();
					topat = topat.substring(0, topat.length() - 2);
					if (topat.lastIndexOf(".") > -1) {
						topat = prefix + topat.substring(topat.lastIndexOf("."), topat.length()) + ".?";
					} else {
						topat = prefix + "." + topat + ".?";
					}
				}

				nebp.setToPattern(topat);

			} else if ("class".equals(fromType)) {

				String topat = nebp.getToPattern();

				// A class moved into a package or metapackage keeps its simple name: from
				// "com.a.Foo" to "org.x.?" gives "org.x.Foo".
				if ("metapackage".equals(toType) || "package".equals(toType)) {

					String classname = nebp.getFromPattern();

					if (classname.lastIndexOf(".") > -1) {
						classname = classname.substring(classname.lastIndexOf(".") + 1, classname.length());
					}

					String prefix = topat.substring(0, topat.length() - 2);
					topat = prefix + "." + classname;
				}

				nebp.setToPattern(topat);
			}

		} catch (Exception ex) {
			// A to-pattern shorter than two characters makes substring throw here; the rule is
			// then returned without a new to-pattern.
			HeadwayLogger.logStackTrace(ex);
		}
		return nebp;
	}

	public PatternProvider getPatternProvider() {
		return this;
	}

	public char getHStringSeparator() {
		return '.';
	}

	/**
	 * Returns a descriptive name for the specified node. The name
	 * is intended to be used as a pattern in a filter.
	 * 
	 * @param node the node
	 * @return a pattern for the node
	 */
	public String getExcludesPatternFor(com.miretra.foundation.model.HiNode node) {

		// Class nodes give their qualified name, while getPatternFor would give a view-dependent
		// slice name.
		if (node instanceof ClassNode) {
			return ((ClassNode) node).getData().getNode().getQualifiedName();
		}

		return getPatternFor(node);
	}

	/**
	 * Returns a descriptive name for the specified node. The name
	 * is intended to be used as a filtering pattern.
	 * 
	 * @param node the node
	 * @return a pattern for the node
	 */
	public String getPatternFor(com.miretra.foundation.model.HiNode node) {

		if (node instanceof StructureNode) {

			StructureNode hVar = (StructureNode) node;

			// The default package has no name of its own, so it maps to its parent's name plus
			// ".?", or to a bare "?" under the root or with no parent.
			if ("(default)".equals(hVar.getName(false))) {
				if (hVar.getParent() != null && !hVar.getParent().isRoot()) {
					return hVar.getParent().getName(false) + ".?";
				} else {
					return "?";
				}
			}

			// ".*" is chosen for a metapackage unless all its children have flags, and getTypeFor
			// reads ".*" back as metapackage and ".?" as package.
			String suffix = ((hVar.isMetaPackage()) && !allChildrenMatch(hVar)) ? ".*" : ".?";

			return getPatternNameFor(hVar) + suffix;

		} else if (node instanceof ExtensionNode) {
			return getSlicePatternName((EntityNode) node);
		} else if (node instanceof ClassNode) {
			return getSlicePatternName((EntityNode) node);
		} else if (node instanceof JarNode || node instanceof PomNode) {
			return node.getPathName(false) + ".*";
		} else if (node instanceof MemberNode) {
			return getSlicePatternName((EntityNode) node);
		} else {
			// The root maps to "*", which getHiNodeFor resolves back to the root; any other
			// unknown node gives null.
			if (node != null && node.isRoot()) {
				return "*";
			} else {
				return null;
			}
		}

	}

	private boolean allChildrenMatch(StructureNode nde) {

		// An empty child list counts as not matching, so an empty metapackage gets the ".*"
		// suffix.
		if (nde.getChildList().size() == 0) {
			return false;
		}

		boolean b = true;

		Iterator it = nde.getChildList().iterator();
		while (it.hasNext()) {
			HiNode com = (HiNode) it.next();
			b = b && com.hasFlags();

			if (!b) {
				return false;
			}
		}
		return true;

	}

	private String getPatternNameFor(com.miretra.foundation.model.HiNode node) {

		// Flat package views use the short name and every other view uses the path name.
		if (node.getTree().metadata instanceof MetaPackageView) {
			return node.getPathName(false);
		} else if (node.getTree().metadata instanceof FlatPackageView) {
			return node.getShortName(false);
		} else {
			return node.getPathName(false);
		}
	}

	private String getSlicePatternName(EntityNode node) {

		if (node.getTree().metadata instanceof MetaPackageView) {
			return node.getPathName(false);
		} else if (node.getTree().metadata instanceof FlatPackageView) {
			// For entities, flat package views use the full name instead of the short name.
			return node.getFullName(false);
		} else {
			return node.getPathName(false);
		}
	}

	public com.miretra.foundation.model.HiNode getHiNodeFor(ElementSpec nebp, ModelGraph hv) {

		// Only ExcludeList specs can be resolved; every other spec type, and null, gives null.
		if (nebp == null) {
			return null;
		}

		if (nebp instanceof ExcludeList) {

			//prefer a direct reference, where possible
			if (nebp.getNodeKey() != null) {
				// A spec that already carries a node key is resolved directly, skipping pattern
				// matching.
				return nebp.getNode();
			}

			//use a clever pattern matched approach as a fall back
			if (hv.metadata == getViewBuilders()[0]) {

				// A lone wildcard matches everything, so the root node is returned.
				if (nebp.getPattern().equals("*") || nebp.getPattern().equals("?")) {

					//too general
					return hv.root;

				} else {

					// With hasPrefix true, the key factories strip the two-character suffix, so
					// "com.a.?" looks up the package "com.a".
					String type = getTypeFor(nebp);

					//Named object graph key
					Object key = newKeyForTypeAndPattern(type, hv.root, (String) nebp.getValue(), true);
					if (key != null) {

						// The lookup does not create nodes; when the key is null or absent, the
						// code falls back to a path search using the view's separator.
						com.miretra.foundation.model.HiNode hiNode = hv.getNode(key, false);
						if (hiNode != null) {
							return hiNode;
						}
					}

					//Didn't appear at all!!!
					return hv.findByPath(nebp.getPattern(), hv.metadata.getPathSeparator());
				}

			} else {
				// Graphs built by any builder other than viewBuilders[0] cannot be matched by
				// pattern.
				HeadwayLogger.info("[JLanguagePack::getHiNodeFor(pattern, hv)] Didn't expect anyone to call this for a builder other than JVBPackage!");
				return null;
			}

		} else {
			return null;
		}

	}

	public Object newKeyForTypeAndPattern(String type, com.miretra.foundation.model.HiNode root, String pattern, boolean hasPrefix) {

		// A bundle covers several elements, so it has no single key.
		if ("bundle".equals(type)) {

			return null;

		} else if ("metapackage".equals(type.replaceAll("-", ""))) {

			// Dashes are dropped from the type before comparing, and patterns of two characters or
			// fewer give null; for example "a.*" with hasPrefix becomes "a".
			if (pattern.length() > 2) {
				return metapackageKeyFactory.createMetaNode(root, hasPrefix ? pattern.substring(0, pattern.length() - 2) : pattern);
			} else {
				return null;
			}

		} else if ("folder".equals(type)) {

			if (pattern.length() > 2) {
				// Folder keys come from the factory bound to the directory view rather than the
				// package view.
				return folderKeyFactory.createNode(root, hasPrefix ? pattern.substring(0, pattern.length() - 2)
						: pattern);
			} else {
				return null;
			}

		} else if ("package".equals(type)) {

			if (pattern.length() > 2) {
				return packageKeyFactory
						.createNode(root, hasPrefix ? pattern.substring(0, pattern.length() - 2) : pattern);
			} else {
				return null;
			}

		} else if ("class".equals(type)) {

			ArtifactRef objectKey = null;

			try {
				// Class patterns are parsed as artifact references, and a parse failure yields
				// null instead of propagating.
				objectKey = ArtifactRef.parse(pattern);
			} catch (Exception e) {
				objectKey = null;
			}

			return objectKey;

		} else {

			// Unrecognised types are only logged, and the caller gets null.
			HeadwayLogger.info("[JLanguagePack::newKeyForTypeAndPattern(...)] Unknown pattern type '" + type + "' for pattern '" + pattern + "'!");
			return null;
		}

	}

	public String getTypeFor(String spec) {
		// Wrapping the string in an ExcludeList means the ExcludeList branch always applies, so
		// this overload never returns null.
		return getTypeFor(new ExcludeList(spec));
	}

	public String getTypeFor(ElementSpec nebp) {

		if (nebp instanceof ExcludeList) {

			String spec = nebp.getPattern();

			// A missing or empty pattern is treated as a bundle.
			if (spec == null || spec.length() == 0) {
				return "bundle";
			}

			// The scan stops at the first comma or wildcard, and a pattern with neither is a class
			// name.
			for (int i = 0; i < spec.length(); i++) {

				char ch = spec.charAt(i);

				if (ch == ',') {
					return "bundle";
				}

				if (ch == '*' || ch == '?') {

					boolean atEnd = false;

					// A wildcard counts as a suffix only when it is the last character and is
					// either alone or follows a dot: "com.a.*" is a metapackage, "com.a.?" a
					// package, "*" a metapackage, while "com.a*" and "com.*.b" are bundles.
					if (i == spec.length() - 1) {
						if (spec.length() > 1) {
							if (spec.charAt(spec.length() - 2) == '.') {
								atEnd = true;
							}
						} else {
							atEnd = true;
						}
					}

					if (atEnd) {

						return (((ch == '*')) ? "metapackage" : "package");

					} else {

						return "bundle";
					}
				}
			}

			return "class";

		} else {

			// Spec types other than ExcludeList have no pattern type.
			return null;
		}

	}

	//
	// EXTERNALS
	//

	/**
	 * @see com.miretra.assemblies.seaview.AbstractSeaviewModule#getHandler(java.lang.String)
	 */
	public BoundAction getHandler(String id) {

		// Three ids are handled here and every other id is passed to the superclass.
		if ("src_langpack_viewer".equals(id)) {

			return getSourceViewer();

		} else if ("src_cmdline_viewer".equals(id)) {

			return getSourceBrowser();

		} else if ("publish_seek".equals(id)) {

			// Each call creates a new action as an inner instance of the project factory.
			return projectFactory.new PublishSeekAction();

		} else {

			return super.getHandler(id);
		}
	}

	public String getViewSourceIconPath() {
		return "java/source.gif";
	}

	private SourceViewerAction sourceViewer = null;

	private SourceViewerAction getSourceViewer() {

		// Created lazily and then reused, so all callers share one action and its dialog.
		if (sourceViewer == null) {
			sourceViewer = new SourceViewerAction();
		}

		return sourceViewer;
	}

	private ExternalViewerAction sourceBrowser = null;

	private ExternalViewerAction getSourceBrowser() {

		if (sourceBrowser == null) {
			// The browser is given the source viewer's dialog field as it is at this moment,
			// creating the viewer first if needed.
			sourceBrowser = new ExternalViewerAction(getController(), this.getSourceViewer().viewerWindow);
		}

		return sourceBrowser;
	}

	private static final String[] sourceDirNames = { "src", "source" };

	public void setSourcePaths(SourceViewRequest svr) throws Exception {

		final JavaProjectSettings ps = (JavaProjectSettings) this.controller.getProject().getSettings();
		// Only model nodes carry an owning artifact; for any other node, listener notification is
		// switched off instead.
		if (svr.node instanceof ModelNode) {
			final ArtifactRef jref = ((ModelNode) svr.node).getOwner();
			// The lookup uses the outer class, since Java nested classes are compiled from their
			// outer class's source file.
			final ArtifactRef cref = jref.getOuterClass();
			// Only member nodes supply an artifact node for a finer line lookup; class-level nodes
			// pass null.
			final ArtifactGraphNode node = svr.node instanceof MemberNode ? ((MemberNode) svr.node)
					.getMember().getArtifactNode() : null;

			final SourceFileFinder sp = new SourceFileFinder(cref, ps.getClassPath());
			final SourceFile file = sp.findSource(ps.getSourceLocator(), sourceDirNames, null);
			if (file != null) {

				final LineNumberFinder finder = new LineNumberFinder(sp, file);
				// Line-number failures, including Errors, are only logged, and the file is still
				// offered without a line.
				try {
					final int ln = finder.getLineNumberFor(jref, node);
					file.setLineNumber(ln);
				} catch (Error e) {
					HeadwayLogger.info(" getLineNumberFor() Error " + e.getMessage());
				} catch (Exception e) {
					HeadwayLogger.info(" getLineNumberFor() Exception " + e.getMessage());
				}
				// Any earlier candidates are replaced by a single-entry list.
				svr.candidates = new ArrayList<SourceFile>();
				svr.candidates.add(file);
			}
		} else {
			svr.notifyListeners = false;
		}
	}

	public boolean generateViolationData(ModelGraph hv, List deps, String path, String modelName, String version, String sourcePath, String d1, String d2, String d3) {

		// The class path is built from a single placeholder entry and the source directory, and
		// the locator searches only sourcePath.
		File sourceDir = new File(sourcePath);

		String[] cp3 = { " " };
		ClassPath cp = new ClassPath(cp3, sourceDir, true);

		HeadwayLogger.info("cp is " + cp);

		SourceLocator locator = new SourceLocator();
		locator.addPath(sourcePath);

		try {

			// For each dependency, source file and line are resolved first, then the target's, and
			// both are written back onto the dependency.
			for (Iterator it = deps.iterator(); it.hasNext();) {

				LayeringDependency dep = (LayeringDependency) it.next();

				HiNode srcNode = hv.getNode((Node) dep.getSource());

				// The target side is examined only when the source node is a model node.
				if (srcNode instanceof ModelNode) {

					final ArtifactRef jref = ((ModelNode) srcNode).getOwner();
					final ArtifactRef cref = jref.getOuterClass();
					final ArtifactGraphNode node = srcNode instanceof MemberNode ? ((MemberNode) srcNode)
							.getMember().getArtifactNode() : null;

					final SourceFileFinder sp = new SourceFileFinder(cref, cp);
					final SourceFile file = sp.findSource(locator, sourceDirNames, null);

					if (file != null) {

						final LineNumberFinder finder = new LineNumberFinder(sp, file);
						try {
							int ln = finder.getLineNumberFor(jref, node);
							// Backslashes become forward slashes in the stored path, and the line
							// number is stored as the weight.
							dep.setSourceAnnotation(file.toString().replaceAll("\\\\", "/"));
							dep.setSourceWeight(ln);
						} catch (Error e) {
							HeadwayLogger.info(" getLineNumberFor() Error " + e.getMessage());
						} catch (Exception e) {
							HeadwayLogger.info(" getLineNumberFor() Exception " + e.getMessage());
						}
					}

					// The target goes through the same steps as the source, again swallowing
					// line-number failures.
					HiNode targetNode = hv.getNode((Node) dep.getTarget());

					if (targetNode instanceof ModelNode) {

						final ArtifactRef jref2 = ((ModelNode) targetNode).getOwner();
						final ArtifactRef cref2 = jref2.getOuterClass();
						final ArtifactGraphNode node2 = targetNode instanceof MemberNode ? ((MemberNode) targetNode)
								.getMember().getArtifactNode() : null;

						final SourceFileFinder sp2 = new SourceFileFinder(cref2, cp);

						final SourceFile file2 = sp2.findSource(locator, sourceDirNames, null);
						if (file2 != null) {

							final LineNumberFinder finder2 = new LineNumberFinder(sp2, file2);
							try {
								int ln2 = finder2.getLineNumberFor(jref2, node2);
								dep.setTargetAnnotation(file2.toString().replaceAll("\\\\", "/"));
								dep.setTargetWeight(ln2);
							} catch (Error e) {
								HeadwayLogger.info(" getLineNumberFor() Error " + e.getMessage());
							} catch (Exception e) {
								HeadwayLogger.info(" getLineNumberFor() Exception " + e.getMessage());
							}
						}

					}

				}

			}

			// True is returned only after the violations are written; any exception escaping the
			// loop or the export is logged and gives false.
			JsonExporter.writeViolations(deps, new File(path), version, d1);
			return true;
		} catch (Exception e) {
			HeadwayLogger.info("exception: " + e.getMessage());
			return false;
		}

	}

	public String[] getAddFolderStrings() {
		// Each array holds a label, an icon path and a plural label.
		return new String[] { "Package", "java/package.gif", "Packages" };
	}

	public String[] getAddEntityStrings() {
		return new String[] { "Class", "java/class.gif", "Classes" };
	}

	public String[][] getCompositionBreakoutStrings() {
		// One row per breakout, each with label, icon path and tooltip text.
		return new String[][] { { "Package Hierarchy", "java/metapackage.gif", "Show package hierarchy" },
				{ "Leaf package slice", "java/package-slice.gif", "Show leaf package slice" },
				{ "Outer class slice", "java/class-slice.gif", "Show outer classes slice" } };
	}

	public String getTransformationsLabel() {
		return "classes";
	}

	public String getNativeIcon() {
		return "java/package.gif";
	}

	/**
	 * Opens the source viewer dialog, which it owns and creates lazily.
	 */
	private class SourceViewerAction extends BoundAction {

		SourceViewerAction() {
			super(getController().getUIContext().getActionFactory().createAction("Source viewer", getViewSourceIconPath()));
		}

		private SourceViewerDialog viewerWindow = null;

		@Override
		public void execute(Action action) {
			// The work runs later on the Swing event thread: the external browser's runner is
			// hidden, then the dialog is created once and shown.
			SwingUtilities.invokeLater(new ThreadTask() {

				@Override
				public void perform() {

					if (sourceBrowser != null) {
						sourceBrowser.setRunnerVisible(false);
					}

					if (viewerWindow == null) {
						viewerWindow = new SourceViewerDialog(getController());
					}

					viewerWindow.setVisible(true);

				}
			});
		}
	}
}
