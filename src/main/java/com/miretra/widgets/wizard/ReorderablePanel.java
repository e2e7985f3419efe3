package com.miretra.widgets.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * Sequential wizard whose list can be changed at runtime: two pages are taken out and later put
 * back through property change events.
 */
public class ReorderablePanel extends WizardDialog implements PropertyChangeListener {

    /**
     * This list is changed in place by propertyChange, so it must be mutable. The caller's list is
     * changed too.
     */
    private final List pages;
    private boolean showStepNumbers = false;
    private boolean strictOrder = false;
    /**
     * Holds the pages taken out by the "projecttype" event until "restore_panel_position" puts
     * them back.
     */
    private WizardPanel heldLater = null;
    private WizardPanel heldEarlier = null;

    public ReorderablePanel(Component owner, List pages) {
        this(owner, pages, false);
    }

    /**
     *  Constructor.
     *
     *@param owner  Parent component for this dialog
     *@param pages  <code>List</code> of WizardPanels that constitute the steps of this sequence
     */
    public ReorderablePanel(Component owner, List pages, boolean strictOrder) {
        super(owner);
        this.pages = pages;
        this.strictOrder = strictOrder;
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
        for (int i = 0; i < pages.size(); i++) {
            ((WizardPanel) pages.get(i)).onEnter(data);
        }
        super.open(data);
    }

    @Override
    protected WizardPanel createFirstPanel() {
        return (WizardPanel) pages.get(0);
    }

    @Override
    protected boolean isFinalStep() {
        // This is true when the current page is not the last one. For 4 pages, indices 0–2 give
        // true and index 3 gives false.
        return pages.indexOf(getCurrentPanel()) < pages.size() - 1;
    }

    @Override
    protected WizardPanel getNextPanel() {
        // On the last page pos+1 equals size, and get throws.
        int pos = pages.indexOf(getCurrentPanel());
        return (WizardPanel) pages.get(pos + 1);
    }

    /**
     * If the "strict order" field is true, determines whether the page is not final depending on whether all subsequent pages are complete, otherwise returns false
     */
    @Override
    protected boolean isNotFinal() {
        if (strictOrder) {
            // A strict order requires all later pages to be complete. When the current page is
            // last, the result is true.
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
            // The number comes from the current panel's position in the list at this moment, which
            // can change after a reorder.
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

    public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be an int[] of at least two positions. They are sorted so the higher
        // index is removed first; otherwise removing the lower one would shift the other. Example:
        // [4,2] is sorted to [2,4], so index 4 is removed first, then index 2.
        if (evt.getPropertyName().equals("projecttype")) {
            int[] positions = (int[]) evt.getNewValue();
            Arrays.sort(positions);
            heldLater = (WizardPanel) pages.remove(positions[1]);
            heldEarlier = (WizardPanel) pages.remove(positions[0]);
        }
        if (evt.getPropertyName().equals("restore_panel_position")) {
            int[] positions = (int[]) evt.getNewValue();
            // The page taken from the lower index is inserted first at the lower position, so the
            // higher insert position is counted after that insertion. Example: positions [2,4] put
            // heldEarlier at 2, then heldLater at 4.
            if (positions[0] < positions[1]) {
                pages.add(positions[0], heldEarlier);
                pages.add(positions[1], heldLater);
            } else {
                pages.add(positions[1], heldEarlier);
                pages.add(positions[0], heldLater);
            }
        }
    }
}
