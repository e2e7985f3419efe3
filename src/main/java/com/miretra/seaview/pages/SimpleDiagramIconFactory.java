package com.miretra.seaview.pages;

import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.RenderFactory;

public class SimpleDiagramIconFactory extends SeaviewIconFactory {

	public SimpleDiagramIconFactory(LanguagePack project, IconFactory builtinIconFactory,
			boolean useRuntimeIcons) {
		
		super(project, builtinIconFactory, useRuntimeIcons);

		// Turns off the highlighting that the parent constructor switched on, and allows
		// selection.
		setHighlighted(false);

		setSelectable(true);

	}
	
	/** 
	 * 
	 * @see com.miretra.seaview.pages.SeaviewIconFactory#createDiagramHandler()
	 */
	@Override
	public RenderFactory createDiagramHandler() {
		// Diagram pages use the node renderer instead of the element renderer.
		return new DiagramNodeRenderer(this);
	}

}
