/*
 * Adds a "stats" element to a report for the configured origin node. A recursive counter walks the
 * origin's subtree, counting packages and classes by kind and collecting parse-error and external
 * class nodes. The counts, external visibility and a truncated list of error nodes are written as
 * entries. The outer class count is also stored as the "outer_class" parameter before the builder
 * runs and the element is added.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.view.java.ClassNode;
import com.miretra.view.java.NodeTypes;
import com.miretra.build.graph.ModuleDescriptor;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.collectors.Collector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class JStatsCollector extends Collector {

	public void collect(final XmlSettingsElement cfg) throws Exception {

		final ModelGraph hv = cfg.getHv(true);
		final HiNode nde = cfg.getOrigin(true);

		ModuleDescriptor module = (ModuleDescriptor) hv.source.builder;

		StatsCounter c = new StatsCounter(hv, nde);

		// add report xml
		Element stats_e = addChild(cfg.getRoot(), "stats");

		Element size_e = addChild(stats_e, "size");
		addEntry(size_e, "ni", c.totalNodes);
		addEntry(size_e, "jars", c.externalKeys.size());
		addEntry(size_e, "packages", c.packageCount);
		addEntry(size_e, "classes-all", c.classesAll);
		addEntry(size_e, "inners", c.innerClasses);
		addEntry(size_e, "abstracts", c.abstractClasses);
		addEntry(size_e, "interfaces", c.interfaceClasses);
		addEntry(size_e, "anons", c.anonClasses);
		// Outer classes are derived as all classes minus inner ones; for example 40 classes with
		// 12 inners give 28.
		addEntry(size_e, "classes-outer", (c.classesAll - c.innerClasses));
		cfg.setParameter("outer_class", String.valueOf((c.classesAll - c.innerClasses)));

		Element externals_e = addChild(stats_e, "externals");
		addEntry(externals_e, "visible", module.isVerbose());
		addEntry(externals_e, "count", c.externalCount);

		Element perrors_e = addChild(stats_e, "parse-errors");
		addEntry(perrors_e, "count", c.parseErrors.size());

		// The check comes after adding, so at most six error nodes are listed; when a sixth
		// exists, "truncated-at" is written as 5.
		for (int i = 0; i < c.parseErrors.size(); i++) {

			HiNode n = (HiNode) c.parseErrors.get(i);
			addHiNode(perrors_e, n);

			if (i == 5) {
				addEntry(perrors_e, "truncated-at", 5L);
				break;
			}

		}

		cfg.builder.build();

		addToReport(cfg, stats_e);
	}

	private class StatsCounter {

		int totalNodes;
		final Set externalKeys = new HashSet();
		final List parseErrors = new ArrayList(5); // error data

		int classesAll;
		int innerClasses;
		int interfaceClasses;
		int abstractClasses;
		int anonClasses;
		int externalCount;

		int packageCount;

		StatsCounter(ModelGraph hv, HiNode nde) {
			// The node total covers the whole graph from its root, while every other count covers
			// only the origin's subtree.
			this.totalNodes = hv.root.countNodes();
			accumulate(nde);
		}

		void accumulate(HiNode nde) {

			if (NodeTypes.getInstance().classType.accept(nde)) {

				classesAll++;

				ClassNode cn = (ClassNode) nde;

				// Interfaces are counted as abstract too, so abstracts includes interfaces.
				if (cn.isAbstract() || cn.isInterface()) {
					abstractClasses++;
				}

				if (cn.isInterface()) {
					interfaceClasses++;
				}

				if (cn.getOwner().isAnonymous()) {
					anonClasses++;
				}

				if (cn.getOwner().isInner()) {
					innerClasses++;
				}

				// state 1 set marks a parse error
				if (nde.getState(1) == 1) {
					parseErrors.add(nde);
				}

				// state 0 set marks an external
				if (nde.getState(0) == 1) {
					externalCount++;
				}

				try {
					// The set removes duplicate resolved values, and its size is reported as
					// "jars"; a failure to resolve just skips the class.
					externalKeys.add(cn.getClassData().getResolved());
				} catch (Exception e) {};

			} else if (NodeTypes.getInstance().packageType.accept(nde)) {
				packageCount++;
			}

			// Children of every node, classes included, are visited depth first, so nested classes
			// are counted as well.
			NodeIterator it = nde.childIterator();
			while (it.hasNext()) {
				accumulate(it.next());
			}

		}

	}

}
