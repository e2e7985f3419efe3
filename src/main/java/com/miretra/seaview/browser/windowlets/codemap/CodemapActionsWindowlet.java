package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the restructuring actions of the code map's current action list, with the controls to
 * choose and manage the lists on its toolbar.
 */
public class CodemapActionsWindowlet extends BaseWindowlet {

	private final DefaultListModel actions = new DefaultListModel();

	private final JList list = new JList(actions);

	private final JScrollPane content = new JScrollPane(list);

	public CodemapActionsWindowlet(BrowserView browser, org.jdom.Element config) {
		super(browser, config);
		// The controls are given the browser's context and this windowlet's tool bar; no reference
		// to them is kept.
		new ActionListControls(browserContext, toolBar);
	}

	public Component getContent() {
		return content;
	}

	public String getDefaultTitle() {
		return "Actions";
	}

	public HiSelection getHiSelection() {
		// A new set on each call, empty when nothing is selected.
		return new SelectionSet(list.getSelectedValuesList());
	}

	protected void onNew(ModelGraph g) {
		// A new model clears the list until the next change fills it.
		actions.clear();
	}

	/** Lists the actions of the current action list again. */
	protected void onChange(ModelGraph g) {
		// The list is rebuilt from scratch, which also drops its selection. Without a current
		// action list it stays empty.
		actions.clear();
		Codemap current = browserContext.getCodemapController().getRestructuringSystem().getCurrent();
		if (current != null) {
			for (Object action : current.getActions()) {
				actions.addElement(action);
			}
		}
	}
}
