package com.miretra.widgets.wizard;

import com.miretra.widgets.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Wizard dialog with qualities of a tabbed pane. Buttons at the bottom enable the actions "OK" and "Cancel".
 * This dialog will not self-cancel if the page is incomplete upon entry - it is the duty of the client of this
 * code to test for incomplete pages after opening.
 *
 */
public class TabbedWizardDialog extends BaseWizardDialog {

    /**
     * Each tab holds a TabPage that wraps its WizardPanel. getPage and getCurrentPage rely on that
     * type.
     */
    protected final JTabbedPane tabs;
    private final boolean currentPageOnly;

    private final OkAction okAction = new OkAction();
    private final CancelAction cancelAction = new CancelAction();

    private final JButton okButton;
    private final JButton cancelButton;

    public TabbedWizardDialog(Component owner, List pages) {
        this(owner, pages, false);
    }

    /**
     * Constructor for a <code>TabbedWizardDialog</code> object
     * @param owner parent window
     * @param pages the tabs
     * @param currentPageOnly true if only the currently shown page is checked for completeness and validity
     */
    public TabbedWizardDialog(Component owner, List pages, boolean currentPageOnly) {
        super(owner);
        this.currentPageOnly = currentPageOnly;

        tabs = new JTabbedPane();
        // Fixed preferred size of the tab area, 550 by 400 pixels. pack() uses it to size the
        // dialog.
        tabs.setPreferredSize(new Dimension(550, 400));
        tabs.setFocusable(false);

        for (int i = 0; i < pages.size(); i++) {
            WizardPanel p = (WizardPanel) pages.get(i);
            p.dialog = this;
            tabs.addTab(p.getTitle(), p.getIcon(), new TabPage(p), null);
        }

        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                onTabChanged();
            }
        });

        okButton = new JButton(okAction);
        cancelButton = new JButton(cancelAction);
        // Escape is also bound to the cancel action through the root pane.
        cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

        // The OK button takes the Cancel button's preferred size, so both buttons are the same
        // width.
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        JPanel filler2 = new JPanel(new FlowLayout());
        filler2.add(okButton);
        filler2.add(cancelButton);

        // Enter triggers the OK action anywhere in the window, but only while the action (and so
        // okButton) is enabled. OkAction still checks isValidFor.
        getRootPane().registerKeyboardAction(this.okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(this.cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        JPanel filler = new JPanel(new BorderLayout());
        filler.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        filler.add(tabs, BorderLayout.CENTER);
        filler.add(filler2, BorderLayout.SOUTH);

        setContentPane(filler);

        pack();
        DialogUtils.positionDialog(this);
        getHelper().setContext(cancelButton);

        // The button state is set before the page listeners are registered, so it is correct from
        // the start.
        refreshOkButton();

        // Registered after the tabs are built, because getPage reads the pages back from the tab
        // pane.
        for (int i = 0; i < getPageCount(); i++) {
            getPage(i).addListener(this);
        }
    }

    /**
     * Returns true if only the currently shown page is checked for completeness and validity.
     */
    public boolean isCurrentPageOnly() {
        return currentPageOnly;
    }

    /**
     * Gets the page currently shown.
     *
     * @return the current page
     */
    public WizardPanel getCurrentPage() {
        return ((TabPage) tabs.getSelectedComponent()).page;
    }

    /**
     * Gets the number of pages in this tabset.
     *
     */
    public final int getPageCount() {
        return tabs.getTabCount();
    }

    /**
     * Gets the panel at the specified position.
     */
    public final WizardPanel getPage(int i) {
        return ((TabPage) tabs.getComponentAt(i)).page;
    }

    /**
     * Launches the dialog for user input, delivering a chunk of data to be modified
     * by the user.
     *
     * @param data data to be worked on by the user
     */
    @Override
    public void open(Object data) {
        this.data = data;

        for (int i = 0; i < getPageCount(); i++) {
            // All pages get the data, and only the tab currently shown receives onStart. Other
            // tabs get onStart when they are selected.
            getPage(i).onEnter(data);
        }

        getCurrentPage().onStart();
        refreshOkButton();
        setVisible(true);
    }

    /**
     * Shows the page at the specified index.
     */
    public void selectPage(int i) {
        tabs.setSelectedIndex(i);
    }

    /**
     * Gets the index of the currently shown page.
     */
    public int getSelectedPageIndex() {
        return tabs.getSelectedIndex();
    }

    /**
     * Closes the dialog.
     *
     * @param cancelled has this dialog been cancelled?
     */
    protected void close(boolean cancelled) {
        // The data is dropped on both OK and Cancel, so it has to be read before close is called.
        data = null;
        setCancelled(cancelled);
        setVisible(false);
    }

    @Override
    public void activateDefault() {
        // The default action runs only in current-page mode and only when the page is complete. In
        // all-pages mode this method does nothing.
        if (currentPageOnly && getCurrentPage().isComplete()) {
            okAction.actionPerformed(null);
        }
    }

    @Override
    public void onPanelEntered(WizardPanel newPanel) {
        refreshOkButton();
    }

    protected void refreshOkButton() {
        String reason = null;

        if (currentPageOnly) {

            reason = getCurrentPage().getIncompleteReason();

        } else {

            // Pages are checked in order until the first incomplete one, and that page's reason
            // disables OK.
            for (int i = 0; i < getPageCount() && reason == null; i++) {
                reason = getPage(i).getIncompleteReason();
            }

        }

        okAction.setEnabled(reason == null);
    }

    protected void onTabChanged() {
        getCurrentPage().onStart();
        refreshOkButton();
    }

    @Override
    public final void panelChanged(WizardPanel panel) {
        refreshOkButton();
    }

    /**
     * Container that wraps a page with its description in a tab panel.
     */
    private class TabPage extends JPanel {
        final WizardPanel page;

        TabPage(WizardPanel page) {
            this.page = page;
            JLabel l_desc = new JLabel("<html>" + page.getDescription());
            l_desc.setBackground(Color.WHITE);
            int gap = 10;
            l_desc.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
            l_desc.setAlignmentY(TOP_ALIGNMENT);

            setLayout(new BorderLayout());
            add(l_desc, BorderLayout.NORTH);
            add(page, BorderLayout.CENTER);
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent ev) {
            close(true);
        }
    }

    private class OkAction extends AbstractAction {
        OkAction() {
            super("OK");
        }

        public void actionPerformed(ActionEvent e) {
            boolean ok = true;

            if (currentPageOnly) {
                ok = getCurrentPage().isValidFor(data);
            } else {
                // Stops at the first page whose isValidFor fails, and the dialog stays open. In
                // this mode pages are checked in tab order, even pages the user never opened.
                for (int i = 0; i < getPageCount() && ok; i++) {
                    ok = getPage(i).isValidFor(data);
                }
            }

            if (ok) {
                close(false);
            }
        }
    }

    public int getSelectedPage() {
        return getSelectedPageIndex();
    }
}
