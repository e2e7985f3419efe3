package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.table.DependencyTable;

import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * The table of the items a seeker found, with its scroll pane, its selection listeners and its
 * mouse handlers.
 */
public class NotablesTable extends DependencyTable {

	private final JScrollPane scrollPane;

	/**
	 * @param installTracker whether rows follow the pointer
	 * @param selectionMode a ListSelectionModel selection mode
	 * @param selectionListeners ListSelectionListeners of the table's selection; other entries are
	 *            ignored
	 * @param mouseHandlers MouseListeners of the table; other entries are ignored
	 */
	public NotablesTable(boolean installTracker, int selectionMode, List selectionListeners, List mouseHandlers) {
		super(installTracker);
		// The selection mode is set before any listener is attached.
		getSelectionModel().setSelectionMode(selectionMode);
		// Both lists must be non-null. Entries of any other type are skipped without notice.
		for (Iterator it = selectionListeners.iterator(); it.hasNext();) {
			Object l = it.next();
			if (l instanceof ListSelectionListener) {
				getSelectionModel().addListSelectionListener((ListSelectionListener) l);
			}
		}
		for (Iterator it = mouseHandlers.iterator(); it.hasNext();) {
			Object l = it.next();
			if (l instanceof MouseListener) {
				addMouseListener((MouseListener) l);
			}
		}
		// Built last, once the listeners and handlers are in place.
		this.scrollPane = createScrollPane();
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The item in a row, or null for an empty or placeholder row. */
	public Object getRowItem(int row) {
		return getRowObject(row);
	}

	/**
	 * The same lookup as getRowItem, for several rows at once.
	 */
	public List getRowItems(int[] rows) {
		return getRowObjects(rows);
	}
}
