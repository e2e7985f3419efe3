package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Renders values into labels and formats them as strings.
 */
public interface ValueRenderer {

    /**
     * Renders the specified object using the specified label.
     *
     * @param render - the label to render to
     * @param value - the value to render
     * @param ignoreIcon - whether to leave out the icon
     */
    public void render(JLabel render, Object value, boolean ignoreIcon);

    /**
     * Converts the specified object into a string.
     *
     * @param value - the value to format into a string
     * @return a string representation of the value
     */
    public String format(Object value);

}
