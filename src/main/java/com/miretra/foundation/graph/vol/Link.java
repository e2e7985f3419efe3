/*
 * An edge that holds both endpoint nodes and writes their ids as the fr and to attributes when
 * saved.
 */
package com.miretra.foundation.graph.vol;

import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

public class Link extends Edge {

	private final Node from;
	private final Node to;

	public Link(Node from, Node to) {
		this.from = from;
		this.to = to;
	}

	public Link(Node from, Node to, PropertyMap props) {
		super(props);
		this.from = from;
		this.to = to;
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

	public String toString() {
		return from.toString() + "  --> " + to;
	}

	/**
	 * Both endpoints need ids, which exist only during Graph.save after all nodes are written or
	 * during loading; otherwise getId throws IllegalStateException.
	 */
	public void saveAttributes(XmlWriter out) {
		out.attribute("fr", "" + from.getId());
		out.attribute("to", "" + to.getId());
	}

}
