/*
 * A Swing button built from an ActionDescriptor that never reports focus and builds its tooltip on
 * each request: text from an optional TooltipProvider wins, otherwise the button's own tooltip is
 * used, and the action's accelerator, when it is a KeyStroke, is appended in parentheses.
 */
package com.miretra.widgets.buttons;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.KeyStroke;

public class TooltipButton extends JButton {

    /**
     * The caption is cleared after the action has set the button up, and clicking the button does
     * not request focus.
     */
    public TooltipButton(ActionDescriptor ad) {
        super(ad);
        setText("");
        setRequestFocusEnabled(false);
    }

    @Override
    public boolean hasFocus() {

        return false;

    }

    @Override
    public String getToolTipText() {
        String tipText = null;

        if (tooltipProvider != null) {

            String newTipText = tooltipProvider.getTooltip(this);

            if (newTipText != null) {

                tipText = newTipText;

            }

        }

        if (tipText == null) {

            tipText = super.getToolTipText(); // may be null

        }

        // Without modifiers only the key text is appended, so an F5 accelerator gives " (F5)";
        // when modifiers are present, their KeyEvent text comes directly before the key text.
        Object hotkey = getAction().getValue(javax.swing.Action.ACCELERATOR_KEY);

        if (hotkey instanceof KeyStroke) {

            String keyDesc = "";

            KeyStroke keyStroke = (KeyStroke) hotkey;

            int k = keyStroke.getModifiers();

            if (k > 0) {

                keyDesc = KeyEvent.getKeyModifiersText(k);

            }

            int keyCode = keyStroke.getKeyCode();

            keyDesc = keyDesc + KeyEvent.getKeyText(keyCode);

            tipText += " ("+keyDesc+")";

        }

        return tipText;

    }

    public TooltipProvider getTooltipProvider() {
        return tooltipProvider;
    }

    public void setTooltipProvider(TooltipProvider tooltipProvider) {
        this.tooltipProvider = tooltipProvider;
    }

    private TooltipProvider tooltipProvider;

}
