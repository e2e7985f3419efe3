/*
 * Builds a group of hierarchy buttons from the hierarchy elements under the hierarchies element of
 * the context's configuration. Each button's value is the profile's hierarchy for that action's
 * id. buildMenu mirrors the same entries as radio menu items in a new group and selects there the
 * value currently selected here.
 */
package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.buttons.ActionContext;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionGroup;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.jdom.Element;

public class HierarchyMenu extends ActionGroup {

	public HierarchyMenu(ApplicationContext browser,
			ActionContext context, boolean includeFlat,
			String selectedName) {
		super(context);

		Element parent = ((ElementNode)browser.getContext()).getElement()
				.getChild("hierarchies");
		if (parent != null) {

			for (Iterator i = parent.getChildren("hierarchy").iterator(); i
					.hasNext();) {

				Element hierarchyElement = (Element) i.next();

				boolean useOnlyWhenNamed = "true".equals(hierarchyElement
						.getAttributeValue("use-only-when-named"));

				// Each hierarchy element must carry a name attribute, because its value is
				// dereferenced directly.
				boolean isNamed = hierarchyElement.getAttributeValue("name")
						.equals(selectedName);

				// we only add the el *if* it is (or is not) a named hierarchy
				// (as appropriate)
				boolean addIt = false;

				// With a selected name, only hierarchies marked use-only-when-named with exactly
				// that name are added. With no selected name, only unmarked hierarchies are added.
				// A selected name that matches an unmarked hierarchy adds nothing.
				if (useOnlyWhenNamed && isNamed)
					addIt = true;
				else if (!useOnlyWhenNamed && !isNamed && selectedName == null)
					addIt = true;

				if (addIt) {
					// flat hierarchies are skipped unless includeFlat is set
					boolean isFlat = "true".equals(hierarchyElement
							.getAttributeValue("flat"));
					if (includeFlat || (!isFlat)) {
						ActionDescriptor a = browser.getWindow().getActionFactory().createActionFromElement(
								hierarchyElement);
						addButton(browser.getWindow().getButtonFactory().createButton(a),
								browser.getContext().getProfile().getHierarchy(a.getId()));
					}
				}
			}
		}
	}

	public ActionGroup buildMenu(ApplicationContext browser, JMenu menu) {

		ActionGroup newActions = new ActionGroup(this);
		for (int i = 0; i < getButtonCount(); i++) {

			ActionDescriptor desc = (ActionDescriptor) getButton(i).getAction();
			JRadioButtonMenuItem item = browser.getWindow().getButtonFactory().createRadioMenuItem(
					menu, desc, -1, null);
			item.setText(item.getText() + " hierarchy");
			item.setIcon(getButton(i).getIcon());

			// Reusing the value at index i keeps each menu entry aligned with the matching button
			// in this group.
			newActions.addButton(item, getValue(i));
		}

		newActions.fireSelection(getSelectedValue());

		return newActions;
	}
}
