package com.miretra.widgets.buttons;

import javax.swing.JComponent;

/**
 * Interface for classes that provide tooltip text for buttons.
 * A TooltipProvider can supply dynamic tooltips; returning <code>null</code>
 * lets the button fall back to its own tooltip text.
 */
public interface TooltipProvider {

    /**
     * Returns the tooltip for the given component, or null to fall back to the button's own text.
     */
    public String getTooltip(JComponent c);

}
