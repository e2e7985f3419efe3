package com.miretra.widgets.wizard;

/**
 * A wizard panel that only displays text.
 */
public class TextWizardPanel extends WizardPanel {
    private final String title;
    private final String description;

    /**
     * Complete from the start and valid for any data, so it never blocks leaving the page.
     */
    public TextWizardPanel(String title, String description) {
        super(true);
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void onEnter(Object data) {
        // Leaf node with no data.
    }

    public String getIncompleteReason() {
        // Leaf node with no data.
        return null;
    }

    public boolean isValidFor(Object data) {
        // Leaf node with no data.
        return true;
    }
}
