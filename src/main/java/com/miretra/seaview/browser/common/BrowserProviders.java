package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;
import com.miretra.widgets.providers.ProviderRegistry;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The providers of a windowlet's context menus; the components it is installed on show the menu
 * they build.
 */
public class BrowserProviders extends ProviderRegistry {

	/** Providers for a windowlet of the application. */
	public BrowserProviders(ApplicationContext context) {
	}

	/** Makes the component show this windowlet's context menu. */
	public void install(JComponent component) {
		// Each call creates and attaches a new handler.
		new NodeMenuHandler(this).attach(component);
	}

	/**
	 * register, registerComponent and attachTo all do the same as install.
	 */
	public void register(JComponent component) {
		install(component);
	}

	public void registerComponent(JComponent component) {
		install(component);
	}

	public void attachTo(JComponent component) {
		install(component);
	}

	/** Adds the item to every context menu this registry builds. */
	public void addEntry(final javax.swing.JMenuItem item) {
		// The same item instance is added to every menu built.
		addProvider(new MenuProvider() {
			public void addMenuItems(JPopupMenu menu, InteractionEvent event) {
				menu.add(item);
			}
		});
	}

	/** Adds a provider of menu items; the same as addProvider. */
	public void addListener(Object provider) {
		addProvider(provider);
	}

	/** Installs the menu on the table, with a "Copy" item that copies its selected rows as text. */
	public void addCopyTable(final JTable table) {
		addProvider(new MenuProvider() {
			public void addCopyItems(JPopupMenu menu, InteractionEvent event) {
				// Only for this table, and only with rows selected; otherwise the menu gets no
				// Copy item.
				if (event.getComponent() != table || table.getSelectedRowCount() == 0) {
					return;
				}
				menu.add(new AbstractAction("Copy") {
					public void actionPerformed(ActionEvent e) {
						StringBuffer text = new StringBuffer();
						// Rows go in selection order, cells split by tabs, each row ending in a
						// newline; two rows of three cells give "a\tb\tc\nd\te\tf\n".
						int[] rows = table.getSelectedRows();
						for (int r = 0; r < rows.length; r++) {
							for (int c = 0; c < table.getColumnCount(); c++) {
								if (c > 0) {
									text.append('\t');
								}
								// String.valueOf turns a null cell into the text null.
								text.append(String.valueOf(table.getValueAt(rows[r], c)));
							}
							text.append('\n');
						}
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
					}
				});
			}
		});
		// The table gets the menu handler, so the provider above is reached.
		install(table);
	}
}
