package com.miretra.widgets.wizard;

import java.awt.Component;
import java.util.List;

/**
 * Wizard that steps through a fixed list of WizardPanels in list order, starting at index 0.
 */
public class SequencePanel extends WizardDialog {

    protected final List pages;
    private boolean showStepNumbers = false;
    private boolean strictOrder = false;

    public SequencePanel(Component owner, List pages) {
        this(owner, pages, false);
    }

    /**
     *  Constructor for a <code>SequencePanel</code> object
     *
     *@param owner  Parent component for this dialog
     *@param pages  <code>List</code> of WizardPanels that constitute the steps of this sequence
     */
    public SequencePanel(Component owner, List pages, boolean strictOrder) {
        super(owner);
        this.pages = pages;
        this.strictOrder = strictOrder;
        // Each page gets a back-reference to this dialog, which the pages use for calls such as
        // activateDefault.
        for (int i = 0; i < pages.size(); i++) {
            ((WizardPanel) pages.get(i)).dialog = this;
        }
        fitHeaderToPanels(pages);
    }

    /**
     *  Delivers the data to all pages and opens the dialog
     *
     *@param data delivered data
     */
    @Override
    public void open(Object data) {
        this.data = data;
        // Every page receives the data before the dialog opens, not only the first page.
        for (int i = 0; i < pages.size(); i++) {
            ((WizardPanel) pages.get(i)).onEnter(data);
        }
        super.open(data);
    }

    /**
     *  Gets the first panel of this sequence
     *
     *@return the first page of this sequence
     */
    @Override
    protected WizardPanel createFirstPanel() {
        // The pages list must not be empty; otherwise get(0) throws.
        return (WizardPanel) pages.get(0);
    }

    @Override
    protected boolean isFinalStep() {
        // This is true when the current page is not the last one. For 3 pages, indices 0 and 1
        // give true and index 2 gives false.
        return pages.indexOf(getCurrentPanel()) < pages.size() - 1;
    }

    @Override
    protected WizardPanel getNextPanel() {
        // No bounds check. On the last page pos+1 equals size, and get throws.
        int pos = pages.indexOf(getCurrentPanel());
        return (WizardPanel) pages.get(pos + 1);
    }

    /**
     * If the strict order field is true, determines whether the page is not final depending on whether all subsequent pages are complete, else returns false
     */
    @Override
    protected boolean isNotFinal() {
        // With strict order, this returns true only if every page after the current one is
        // complete. When the current page is last, the loop is empty and the result is true.
        if (strictOrder) {
            for (int i = pages.indexOf(getCurrentPanel()) + 1; i < pages.size(); i++) {
                if (!((WizardPanel) pages.get(i)).isComplete()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     *  Gets the title shown for a page, prefixed with the current step number if enabled
     *
     *@param page  the <code>WizardPanel</code> whose title is shown
     *@return      the title to show
     */
    @Override
    protected String titleFor(WizardPanel page) {
        if (showStepNumbers) {
            // The step number comes from the current panel, not from the page argument. For
            // example, index 2 gives "Step 3 - ".
            int pos = pages.indexOf(getCurrentPanel());
            return "Step " + (pos + 1) + " - " + page.getTitle();
        } else {
            return page.getTitle();
        }
    }

    public boolean getShowStepNumbers() {
        return showStepNumbers;
    }

    public void setShowStepNumbers(boolean showStepNumbers) {
        this.showStepNumbers = showStepNumbers;
    }

    public boolean getStrictOrder() {
        return strictOrder;
    }

    public void setStrictOrder(boolean strictOrder) {
        this.strictOrder = strictOrder;
    }

    /**
     * Makes the dialog larger by the given amounts.
     */
    public void setPanelSize(int extraWidth, int extraHeight) {
        growBy(extraWidth, extraHeight);
    }
}
