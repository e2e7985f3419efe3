package com.miretra.tools.build;

import com.miretra.foundation.attributes.AttributeFactory;
import com.miretra.foundation.model.AttributeTable;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;

import org.jdom.Element;

/**
 * Creates empty attribute sets.
 * 
 */
public class NullAttributeFactory implements AttributeFactory {

	/**
	 * Returns a new do-nothing attribute set on each call; s is ignored, every getter returns null
	 * or false, and every setter discards its value.
	 */
	public Attributed create(String s) {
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

		};
	}

	public void configure(Element element) {
		
	}
	
}
