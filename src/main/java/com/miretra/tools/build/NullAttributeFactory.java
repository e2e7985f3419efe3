/*
 * Supplies attribute objects that hold no data: every setter ignores its input, and most getters
 * return null or false. The string passed to create is the only value kept, and it serves as key,
 * key name and key label; configure ignores its settings.
 */
package com.miretra.tools.build;

import com.miretra.foundation.attributes.AttributeFactory;
import com.miretra.foundation.model.AttributeTable;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;

import org.jdom.Element;

/**
 * Creates empty attribute sets.
 * 
 */
public class NullAttributeFactory implements AttributeFactory {

	/**
	 * Each call returns a new anonymous object that captures s and nothing else.
	 */
	public Attributed create(final String s) {
		return new Attributed() {

			public Object getData() {
				return null;
			}

			public void setLabel(String v) {

			}

			public void setDescription(String s) {

			}

			public void setAttribute(Object s, Object v) {

			}

			public boolean hasAttributes() {
				return false;
			}

			public AttributeTable getAttributeTable() {
				return null;
			}

			public Object getAttribute(Object s) {
				return null;
			}

			public String getLabel() {
				return null;
			}

			public Measurement getMeasurement(HiNode hn, boolean dir, boolean inc) {
				return null;
			}

			public String getDescription() {
				return null;
			}

			public Measurement createAttachment(HiNode hn, boolean create, boolean force) {
				return null;
			}

			public Object getKey() {
				return s;
			}

			public String getKeyName() {
				return s;
			}

			public String getKeyLabel() {
				return s;
			}

			// Unlike the other getters this one is never null: it always answers ALL_NODES.
			public NodeFilter getFilter() {
				return NodeFilter.ALL_NODES;
			}

			// The key always reports itself as disabled.
			public boolean isKeyEnabled() {
				return false;
			}

			public void setKeyName(String name) {

			}

			public void setKeyLabel(String label) {

			}

			public void putValue(Object key, Object value) {

			}

			public Object getValue(Object key) {
				return null;
			}

		};
	}

	/**
	 * No settings are read, so any element, including null, leaves the factory as it is.
	 */
	public void configure(Element element) {
		
	}
	
}
