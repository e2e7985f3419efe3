/*
 * Wizard page that edits a list of source directories held by a SourcePathHolder. onEnter loads
 * the holder's paths into the list, isValidFor writes the list back, and any list change re-runs
 * refreshState. The inner list also marks the dialog's helper busy while one of its background
 * threads runs.
 */
package com.miretra.widgets.wizard;

import com.miretra.util.slot.BackgroundTask;
import com.miretra.widgets.paths.PathListPanel;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SourcePathPanel extends WizardPanel implements ListDataListener {

    protected final PathListPanel sourcePathList;

    public SourcePathPanel() {
        sourcePathList = new BusyAwareList();
        // Any add, removal or edit in the list calls refreshState through the three listener
        // methods below.
        sourcePathList.addListDataListener(this);
        setLayout(new BorderLayout());
        add(sourcePathList, BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        return "Source files";
    }

    @Override
    public String getDescription() {
        return "Optionally specify one or more directories containing the source files for your project (only required for source viewing).";
    }

    public String getPreferenceKey() {
        return "project-sourcepathlist";
    }

    @Override
    public void onEnter(Object data) {
        // The delivered data must be a SourcePathHolder, or this cast throws.
        SourcePathHolder delivery = (SourcePathHolder) data;
        sourcePathList.setPaths(delivery.getSourcePaths());
    }

    @Override
    public String getIncompleteReason() {
        // Null means complete, so the page never blocks OK; an empty list is accepted.
        return null;
    }

    @Override
    public boolean isValidFor(Object data) {
        SourcePathHolder delivery = (SourcePathHolder) data;
        // Copies the edited paths into the holder when the user confirms, and always accepts them.
        delivery.setSourcePaths(sourcePathList.getPaths());
        return true;
    }

    public void contentsChanged(ListDataEvent e) {
        refreshState();
    }

    public void intervalAdded(ListDataEvent e) {
        refreshState();
    }

    public void intervalRemoved(ListDataEvent e) {
        refreshState();
    }

    private class BusyAwareList extends PathListPanel {
        BusyAwareList() {
            super(false, getPreferenceKey());
        }

        @Override
        public void threadStarted(BackgroundTask thread) {
            // Busy is set before delegating on start, and cleared only after delegating on
            // failure, cancel or completion.
            setBusy(true);
            super.threadStarted(thread);
        }

        @Override
        public void threadFailed(BackgroundTask thread, Throwable e) {
            super.threadFailed(thread, e);
            setBusy(false);
        }

        @Override
        public void threadCancelled(BackgroundTask thread) {
            super.threadCancelled(thread);
            setBusy(false);
        }

        @Override
        public void threadCompleted(BackgroundTask thread) {
            super.threadCompleted(thread);
            setBusy(false);
        }

        // tells the dialog's helper whether a background thread of this list is running
        private void setBusy(boolean b) {
            // Skips the busy update when the dialog has no helper.
            if (dialog.getHelper() != null)
                dialog.getHelper().setBusyState(b);
        }
    }
}
