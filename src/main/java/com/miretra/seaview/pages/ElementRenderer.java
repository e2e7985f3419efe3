/*
 * Renders a layering cell together with the icon the SeaviewIconFactory supplies for it. configure
 * reads the cell's display mode from its flags into displayMode and then refreshes the icon.
 * refresh refreshes the icon too. The font and text color overrides read displayMode, so they
 * match the cell last passed to configure. Every cell item this class sees must be an EditTarget,
 * because it casts items to that type.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.ValueUtil;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.layering.BaseRenderer;
import com.miretra.widgets.layering.LayeringCell;

import java.awt.Color;
import java.awt.Font;

/**
 * Renders a layering cell together with its icon.
 */
public class ElementRenderer extends BaseRenderer {

	/**
	 * Supplies icons, and DiagramNodeRenderer also reads settings from it.
	 */
	final SeaviewIconFactory iconFactory;

	/**
	 * Display mode of the cell most recently configured. Modes 1 and 3 change the text color, and
	 * mode 1 can change the font.
	 */
	protected int displayMode;

	/**
	 * Public constructor
	 * 
	 * @param iconFactory
	 */
	public ElementRenderer(SeaviewIconFactory iconFactory) {

		super(iconFactory);

		this.iconFactory = iconFactory;
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#refresh(com.miretra.widgets.layering.LayeringCell,
	 *      com.miretra.foundation.model.ModelGraph)
	 */
	@Override
	public void refresh(LayeringCell cell, ModelGraph baseModel) {
		super.refresh(cell, baseModel);
		updateIcon(cell, baseModel);
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#configure(com.miretra.widgets.layering.LayeringCell,
	 *      com.miretra.foundation.model.ModelGraph)
	 */
	@Override
	public void configure(LayeringCell cell, ModelGraph baseModel) {
		// Set before super.configure runs, so any of this class's getters reached during that call
		// already see the new cell's mode.
		displayMode = ValueUtil.extract(((EditTarget) cell.getItem()).getFlags(), 3);

		super.configure(cell, baseModel);

		updateIcon(cell, baseModel);
	}

	/**
	 * Update the icon associated with the cell
	 * 
	 * @param cell
	 * @param baseModel
	 */
	private void updateIcon(LayeringCell cell, ModelGraph baseModel) {
		// Both configure and refresh end here, so the icon is recomputed every time a cell is
		// drawn or refreshed.
		if (isIconVisible((EditTarget) cell.getItem())) {
			setIcon(iconFactory.getIcon(cell.getItem(), baseModel));
			// The disabled icon is the same object as the normal icon, so a disabled cell shows
			// the same picture.
			setDisabledIcon(getIcon());
		} else {
			setIcon(null);
			setDisabledIcon(null);
		}
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getElementFont(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Font getElementFont(LayeringCell cell) {
		// Bold applies only when displayMode is 1 and the subclass's useBoldFont agrees. Otherwise
		// the superclass decides.
		if (displayMode == 1 && useBoldFont())
			return LayeringItem.BOLD_FONT;
		else
			return super.getElementFont(cell);
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getElementColor(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Color getElementColor(LayeringCell cell) {
		if (displayMode == 1
				|| displayMode == 3)
			return ColorPalette.MODE_COLORS[0];
		else
			return super.getElementColor(cell);
	}

}
