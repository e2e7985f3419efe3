/*
 * Copies the project's settings, converted to an XML element by toElement(false), into the
 * settings element's root.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.pages.XmlSettingsElement;

/**
 * Adds the project settings to the root element.
 */
public class SettingsCollector extends Collector {

	@Override
	public void collect(XmlSettingsElement elt) throws Exception {
		ProjectModel project = elt.getProvider(true);

		// Adding through the root's child list places the settings element after any children
		// already present.
		elt.getRootElement().getChildren().add(project.getSettings().toElement(false));

	}

}
