package com.miretra.widgets.forms;

import java.awt.BorderLayout;

import com.miretra.widgets.transform.PatternEditor;
import com.miretra.widgets.wizard.WizardPanel;

/**
 * A dialog page for editing a project property made of patterns, through its pattern editor.
 */
public class PropertyForm extends WizardPanel {

    public final PatternEditor patternEditor;
    private final String title;

    public PropertyForm(String title, PatternEditor patternEditor) {
        super(true);
        this.title = title;
        this.patternEditor = patternEditor;
        setLayout(new BorderLayout());
        add(patternEditor, BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return "Edit the patterns; they apply to the project when the dialog is confirmed.";
    }

    /** The editor already holds the patterns, so entering the page needs no data. */
    @Override
    public void onEnter(Object data) {
        // This only asks for focus, which may not be granted while the window is inactive.
        patternEditor.requestFocusInWindow();
    }

    /** Every list of patterns (even an empty one) is acceptable. */
    @Override
    public String getIncompleteReason() {
        return null;
    }

    @Override
    public boolean isValidFor(Object data) {
        // Accepts any data, in line with accepting an empty list of patterns.
        return true;
    }
}
