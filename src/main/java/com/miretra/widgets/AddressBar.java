/*
 * An editable combo box that commits the entered text shortly after each action event, through a
 * debouncer shared by all bars. A commit trims the text and maps it to a value through toValue,
 * once per distinct text. It adds the text to the recent list only when that value is non-null,
 * then calls onValueSelected and the change listeners. The recent list calls rebuild back to
 * refill the combo items, and the committing flag suppresses that while a commit is adding to the
 * list.
 */
package com.miretra.widgets;

import com.miretra.util.recent.RecentList;
import com.miretra.util.recent.RecentListener;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An editable combobox which translates the entered text into a value and
 * keeps a history of the entered texts.
 */
public class AddressBar extends JPanel implements RecentListener {

    public AddressBar() {
        comboBox = new JComboBox<>();
        comboBox.setEditable(true);

        // Width is 300 preferred and at most 3000, and both keep the box's own preferred height.
        comboBox.setPreferredSize(new Dimension(300, comboBox.getPreferredSize().height));
        comboBox.setMaximumSize(new Dimension(3000, comboBox.getPreferredSize().height));

        setLayout(new GridLayout());
        add(comboBox);

        //create the history
        history = createHistory();
        // The bar listens to its own history, so any history change, including ones made
        // elsewhere, reaches rebuild.
        history.addListener(this);

        //listen to combobox modifications
        comboBox.addActionListener(new DebounceListener());
    }

    /**
     * By default the text maps to itself. This is called only for non-empty trimmed text, and only
     * once per distinct text, since the result is cached in entries.
     */
    protected Object toValue(String text) {
        return text;
    }

    /**
     * Called to create the combobox history list.
     */
    protected RecentList createHistory() {
        return new RecentList(10, "recent-addresses");
    }

    /**
     * Callback method to indicate that a value has been selected
     */
    protected void onValueSelected(String text, Object value) {
    }

    public String getText() {
        return (String) comboBox.getSelectedItem();
    }

    public Object getValue() {
        String text = getText();

        if (text == null)
            return null;

        // Looks up by trimmed text, so " home " finds the entry committed as "home". Text that was
        // never committed yields null even if toValue would accept it.
        HistoryEntry entry = (HistoryEntry) entries.get(text.trim());
        return entry != null ? entry.value : null;
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public RecentList getHistory() {
        return history;
    }

    public final void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public final void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void commitText() {
        String text = (String) comboBox.getSelectedItem();
        text = text.trim();

        //ensure we have a valid entry for this text
        HistoryEntry entry = (HistoryEntry) entries.get(text);

        if (entry == null) {
            // Empty text gets a null value, so it never enters the history but still fires
            // onValueSelected and the listeners.
            Object value = text.length() == 0 ? null : toValue(text);

            entry = new HistoryEntry(text, value);
            entries.put(text, entry);
        }

        //update the combobox items
        if (history.size() > 0) {
            // Before the history changes, the current top entry is appended to the items if it is
            // missing; for example, items [a, b] with top "c" become [a, b, c].
            String topMost = (String) history.get(0);

            boolean addTop = true;

            for (int i = 0; i < comboBox.getModel().getSize(); i++) {
                String item = (String) comboBox.getModel().getElementAt(i);

                if (item.equals(topMost)) {
                    addTop = false;
                    break;
                }
            }

            if (addTop)
                comboBox.addItem(topMost);
        }

        //update the history; the bar does not rebuild itself from its own commit
        committing = true;

        // The value is also null for any text whose toValue returned null, and such text stays out
        // of the history.
        if (entry.value != null)
            history.add(text);

        committing = false;

        // Runs after the history update, so overrides see the new text already in the history.
        onValueSelected(entry.text, entry.value);

        //send an event to listeners
        for (int i = 0; i < listeners.size(); i++)
            ((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(this));

    }

    public void rebuild(RecentList recent) {
        // Returns at once during commitText, so a commit's own history change leaves the items and
        // the edited text in place; otherwise all items are replaced from the history.
        if (committing)
            return;

        comboBox.removeAllItems();

        for (int i = 0; i < recent.size(); i++) {
            comboBox.addItem(history.get(i));
        }
    }

    public static void main(String[] args) {
        DialogUtils.setDefaultLookAndFeel();

        JFrame frame = new JFrame();
        frame.setTitle("Address Bar Test");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new AddressBar());
        frame.pack();
        DialogUtils.centerWindow(frame);
        frame.setVisible(true);
    }

    private class HistoryEntry {

        private HistoryEntry(String text, Object value) {
            this.text = text;
            this.value = value;
        }

        @Override
        public String toString() {
            return text;
        }

        private final String text;
        private final Object value;

    }

    /**
     * Forwards each action event to the shared debouncer, and commits whatever text is selected
     * when the debouncer calls back.
     */
    private class DebounceListener implements ActionListener, Debouncer.Callback {
        public void actionPerformed(ActionEvent ev) {
            debouncer.schedule(ev, this, true);
        }

        public void eventBounced(Object id) {
            commitText();
        }
    }

    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    private final JComboBox comboBox;
    /**
     * Maps trimmed text to its HistoryEntry; entries are never removed.
     */
    private final Map entries = new HashMap();
    private final RecentList history;
    private final List listeners = new ArrayList();
    private boolean committing;
    /**
     * Static, so all address bars share one debouncer.
     */
    private static final Debouncer debouncer = new Debouncer(100);

}
