package com.miretra.seaview.browser;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

import org.jdom.Element;

/**
 * A tab that raises metrics, architecture or map needs on its browser from layout attributes.
 */
public class XmlRegionalAction extends Perspective implements CompositionWindowlet {

	private final Browser controller;

	/**
	 *
	 * An xml based tab component that is attached with knowledge of the
	 * controlling regional controller.
	 */
	public XmlRegionalAction(Element layoutElement, ElementNode me, com.miretra.widgets.frames.TabHost parent, Browser controller) throws NodeException {
		super(layoutElement, me, parent);

		this.controller = controller;

		// needs metrics?
		if ("true".equals(layoutElement.getAttributeValue("needs-metrics")))
			controller.setNeedsMetrics(true);

		// needs arch?
		if ("true".equals(layoutElement.getAttributeValue("needs-arch")))
			controller.setNeedsArch(true);

		// needs map?
		if ("true".equals(layoutElement.getAttributeValue("needs-map")))
			controller.setNeedsMap(true);
	}

	public final Browser getController() {
		return this.controller;
	}

	/** The same as getController. */
	public Browser getView() {
		return this.controller;
	}

	/** The tree of this perspective: its navigator is the navigation policy of the browser. */
	public TreePanel getTreePanel() {
		return () -> controller.getNavigationPolicy();
	}
}
