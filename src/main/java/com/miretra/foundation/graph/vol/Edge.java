/*
 * A base edge with no endpoints of its own; when saved, it is written as an edge element carrying
 * only the shared state attribute.
 */
package com.miretra.foundation.graph.vol;

import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

public class Edge extends GraphElement {

	public Edge() {
	}

	public Edge(PropertyMap props) {
		super(props);
	}

	public void saveAttributes(XmlWriter out) {
		// does nothing
	}

	public String getTagName() {
		return "edge";
	}

}
