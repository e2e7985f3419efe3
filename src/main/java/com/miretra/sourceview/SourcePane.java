/*
 * Shows one Java source file as syntax-highlighted HTML in a read-only editor pane wrapped in a
 * busy panel. loadFile replaces the current LoadTask, which converts the file with java2html off
 * the event thread. The ThreadListener callbacks then move the result into the pane on the Swing
 * thread, but only for the task that is still current. Tab size, line numbers and style table live
 * in one shared conversion options object, and changing any of them re-renders the loaded file.
 * The settings can be saved to and restored from a dialog context.
 */
package com.miretra.sourceview;

import com.miretra.brands.Branding;
import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceFile;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.util.slot.ThreadListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.busy.BusyPanel;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionGroup;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.buttons.ToggleAction;
import com.miretra.widgets.buttons.ToggleSource;

import de.java2html.converter.JavaSource2HTMLConverter;
import de.java2html.javasource.JavaSource;
import de.java2html.javasource.JavaSourceParser;
import de.java2html.options.JavaSourceConversionOptions;
import de.java2html.options.JavaSourceStyleTable;

import java.awt.Component;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class SourcePane implements ToggleSource, Observable, ThreadListener {

	private final BusyPanel busyPanel;
	private final JEditorPane editorPane = new JEditorPane();

	/**
	 * The source rendering options
	 */
	private final JavaSourceConversionOptions options;

	/**
	 * Styles menu/button group
	 */
	private final ActionGroup styleMenu;

	private final ToggleAction lineNumbersAction;

	private ClassPath source;

	/**
	 * The most recent load: callbacks from any other task are ignored, and refresh reloads this
	 * task's file.
	 */
	private LoadTask loader;

	/**
	 * Constructor for SourcePane.
	 */
	public SourcePane() {
		super();

		editorPane.setEditable(false);
		editorPane.setContentType("text/html; charset=UTF-8");
		editorPane.setEditorKit(new HTMLEditorKit());

		busyPanel = new BusyPanel();

		busyPanel.add(new JScrollPane(editorPane), new Integer(0));

		// add the default options
		options = JavaSourceConversionOptions.getDefault();
		options.setShowLineNumbers(false);
		options.setTabSize(4);
		options.setStyleTable(JavaSourceStyleTable.getDefaultMonochromeStyleTable());
		// scrollToLine jumps to these anchors, which are named after line numbers.
		options.setAddLineAnchors(true);

		styleMenu = new ActionGroup(this);
		JavaSourceStyleTable[] tables = JavaSourceStyleTable.getPredefinedTables();
		for (int i = 0; i < tables.length; i++) {
			ActionDescriptor d = new ActionDescriptor(tables[i].getName());
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(d);
			styleMenu.addButton(item, tables[i]);
		}
		styleMenu.fireSelection(tables[0]);

		lineNumbersAction = new LineNumbersAction();

		// Does nothing at construction, because no loader exists yet.
		refresh();
	}

	public ClassPath getSource() {
		return source;
	}

	public void setSource(ClassPath ph) {
		// The previous class path is reset before the new one prepares its entries, and any
		// failure while preparing is ignored.
		closeSource(source);
		source = ph;

		try {
			ph.prepareEntries();
		} catch (Exception e) {
		}
	}

	public void clearSource() {
		setSource(null);
		clear();
		busyPanel.setBusy(false);
	}

	private void closeSource(ClassPath oldSource) {
		if (oldSource != null) {
			oldSource.reset();
		} // if
	}

	public Component getComponent() {
		return busyPanel;
	}

	public boolean isLineNumbersShown() {
		return options.isShowLineNumbers();
	}

	public void setLineNumbers(boolean p_show) {
		// The change check ends the loop with LineNumbersAction, whose toggle calls back into this
		// method.
		if (p_show != isLineNumbersShown()) {
			options.setShowLineNumbers(p_show);
			lineNumbersAction.setSelected(p_show);
			refresh();
		} // if
	}

	public int getTabSize() {
		return options.getTabSize();
	}

	public void setTabSize(int tabSize) {
		if (tabSize != getTabSize()) {
			options.setTabSize(tabSize);
			refresh();
		} // if
	}

	public Object getStyleTable() {
		return options.getStyleTable();
	}

	public void setStyleTable(Object styleTable) {
		// Non-table values and the table already in use are ignored, which avoids a needless
		// re-render when the menu echoes the selection back.
		if (styleTable != null && styleTable instanceof JavaSourceStyleTable && options.getStyleTable() != styleTable) {
			options.setStyleTable((JavaSourceStyleTable) styleTable);
			styleMenu.fireSelection(styleTable);
			refresh();
		} // if
	}

	private void refresh() {
		// Re-renders only when a file has finished converting; with nothing loaded, option changes
		// simply apply to the next load.
		if (loader != null && loader.isLoaded()) {
			loadFile(loader.file, true);
		} // if
	}

	public void clear() {
		load((SourceFile) null);
	}

	/**
	 * Sets the source file loaded into this pane. <code>null</code> is permitted.
	 * 
	 * @param file
	 *            the source file (<code>null</code> means clear the pane)
	 */
	public void load(SourceFile file) {
		loadFile(file, false);
	}

	public void loadFile(SourceFile file, boolean forceReload) {
		SwingTasks.setBusy(true);

		// A null file, or one longer than 200000, clears loader and shows a message instead of
		// rendering, so later refreshes do nothing until another load.
		if (file == null) {
			loader = null;
			busyPanel.setMessage("Source file not found. Please check Source Paths defined in Project Settings.");

		} else if (file.getLength() > 200000) {
			loader = null;
			if (Branding.getBrand().externalSourceViewerAvailable()) {
				busyPanel.setMessage("Source file too large to display. Try configuring an External Viewer.");
			} else {
				busyPanel.setMessage("Source file too large to display.");
			}

		} else {
			// show a loading message if it differs from the already loaded one
			if (needsLoad(file)) {
				// The loading message appears only for a different file or one not yet converted,
				// so refreshing the same file keeps the current text visible.
				busyPanel.setBusyWithMessage(true, "<html>Loading " + file.toString() + "...");
			}

			// Because loader is replaced before the task starts, threadCompleted discards the
			// results of any earlier task.
			loader = new LoadTask(file);
			loader.start();
		}
	}

	private boolean needsLoad(SourceFile file) {
		// True when nothing is loaded, when the last conversion produced no HTML, or when the last
		// file is not the same as this one.
		if (loader == null || loader.html == null || (loader.file != null && !loader.file.isSameAs(file))) {
			return true;
		} // if
		else
			return false;
	}

	public void scrollToLine(final int line) {
		// Negative lines are ignored, and the jump is queued on the Swing thread behind events
		// already pending.
		if (line >= 0)
			SwingUtilities.invokeLater(new ThreadTask() {
				@Override
				public void perform() {
					editorPane.scrollToReference(String.valueOf(line));
				}
			});
	}

	// implementation of ThreadListener

	public void threadStarted(ThreadTask task) {
	}

	public void threadMessage(ThreadTask task, String message) {
	}

	public void threadCompleted(ThreadTask task) {
		// The identity check drops completions from tasks that a newer load has superseded.
		if (task == loader)
			SwingUtilities.invokeLater(new ThreadTask() {
				@Override
				public void perform() {
					if (loader != null && loader.html != null) {
						editorPane.setText(loader.html);
						// The caret goes to the top first, and scrollToLine then jumps to the
						// file's line anchor.
						editorPane.moveCaretPosition(0);
						if (loader.file != null) {
							scrollToLine(loader.file.getLine());
						}
						busyPanel.hideMessage();

					} else {
						// loader may have been cleared in the meantime; the resulting exception
						// falls back to an empty message.
						try {
							busyPanel.setMessage("<html>Source not found for " + loader.file.toString());
						} catch (Exception e) {
							busyPanel.setMessage("");
						}
					}

					busyPanel.setBusy(false);
				}
			});
	}

	public void threadFailed(ThreadTask task, Throwable ex) {
		if (task == loader)
			SwingUtilities.invokeLater(new ThreadTask() {
				@Override
				public void perform() {
					busyPanel.setBusy(false);
					busyPanel.setMessage("<html>Error loading source for " + loader.file.toString());
				}
			});
		// Failures are logged even for superseded tasks.
		HeadwayLogger.logStackTrace(ex);
	}

	public void threadCancelled(ThreadTask task) {
	}

	/**
	 * Converts the given source file into HTML.
	 * 
	 * @param file
	 * @return String
	 * @throws IOException
	 */
	private String convertToHtml(SourceFile file) throws IOException {

		JavaSourceParser parser = new JavaSourceParser(options);
		JavaSource javaSource = parser.parse(file.getReader());

		JavaSource2HTMLConverter converter = new JavaSource2HTMLConverter();

		StringWriter out = new StringWriter();
		out.write("<html><body><basefont size=+1>\n");
		java.io.BufferedWriter bw = new java.io.BufferedWriter(out);
		converter.convert(javaSource, options, bw);
		// The buffered writer must be flushed before the closing tags are appended, or the
		// converted body would end up after them in the shared StringWriter.
		bw.flush();
		out.write("\n</body></html>\n");

		out.flush();
		return out.toString();
	}

	public void save(DialogContext ctx) {
		DialogContext view = ctx.child("java-source-pane");
		view.putInt("tab-size", getTabSize());
		view.putBoolean("show-line-numbers", isLineNumbersShown());
		// The style is stored by table name, and restore matches that name against the menu's
		// tables.
		view.putString("style", options.getStyleTable().getName());
	}

	public void restore(DialogContext ctx) {
		DialogContext view = ctx.child("java-source-pane");
		// Missing keys fall back to a tab size of 4 and no line numbers, and an unknown style name
		// leaves the current style in place.
		setTabSize(view.getInt("tab-size", 4));
		setLineNumbers(view.getBoolean("show-line-numbers", false));

		String style = view.getString("style");
		if (style != null) {
			for (int i = 0; i < styleMenu.getButtonCount(); i++) {
				JavaSourceStyleTable table = (JavaSourceStyleTable) styleMenu.getValue(i);
				if (style.equals(table.getName())) {
					setStyleTable(table);
					return;
				}
			}
		}
	}
	@SuppressWarnings("serial")
	public class TabSizeAction extends ActionTarget {
		private JSlider tabSlider;

		@Override
		public void execute(Action action) {
			// The slider runs from 2 to 12 in steps of 1; it is built once and keeps its last
			// position between dialogs.
			if (tabSlider == null) {
				tabSlider = new JSlider(2, 12, 4);
				tabSlider.setMajorTickSpacing(2);
				tabSlider.setMinorTickSpacing(1);
				tabSlider.setPaintLabels(true);
				tabSlider.setPaintTicks(true);
				tabSlider.setSnapToTicks(true);
				try {
					tabSlider.setValue(getTabSize());
				} catch (Exception e) {
				}
			}

			// Option index 0 is OK, and the new size is applied through SwingTasks.runSwing.
			if (JOptionPane.showOptionDialog(busyPanel, tabSlider, "Tab Size", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, null, null) == 0) {

				SwingTasks.runSwing(new Runnable() {
					public void run() {
						setTabSize(tabSlider.getValue());
					}
				}, true);

			}
		}
	}

	/**
	 * Get the action that toggles display of line numbers. The action's state is associated with that of the line numbers
	 * flag.
	 */
	public ToggleAction getLineNumbersAction() {
		return lineNumbersAction;
	}

	/**
	 * Get the number of output syntax styles available.
	 */
	public int getStyleCount() {
		return styleMenu.getButtonCount();
	}

	/**
	 * Get the radio button (<code>AbstractButton</code>) for the style identified by the given index.
	 */
	public AbstractButton getStyleButton(int index) {
		return styleMenu.getButton(index);
	}
	@SuppressWarnings("serial")
	private class LineNumbersAction extends ToggleAction {
		@Override
		public void onToggle(Action p_action, boolean p_state) {
			setLineNumbers(p_state);
		}
	}

	public void itemSelected(Object value) {
		setStyleTable(value);
	}

	@SuppressWarnings("synthetic-access")
	private class LoadTask extends ThreadTask {
		final SourceFile file;
		String html;

		LoadTask(SourceFile file) {
			super(SourcePane.this);
			this.file = file;
		}

		/** Whether the file has been converted (or taken over) and can be shown. */
		boolean isLoaded() {
			return html != null;
		}

		@Override
		public void perform() throws IOException {
			if (file != null) {
				// Converts the file when needsLoad reports a change; otherwise it reuses the HTML
				// held by the current loader.
				if (needsLoad(file)) {
					html = convertToHtml(file);
				} else {
					html = loader.html;
				}
				scrollToLine(file.getLine());
			}
		}
	}


	/** The tab size menu target under the name the viewer dialog uses. */
	public class TabSizeTarget extends TabSizeAction {
	}

	public ToggleAction getLineNumbersTarget() {
		return getLineNumbersAction();
	}

	public AbstractButton createStyleItem(int index) {
		return getStyleButton(index);
	}

	/** Shows the file at the location's line; null clears the pane. */
	public void showFile(com.miretra.util.source.SourceLocation location) {
		if (location == null) {
			clear();
		} else if (location instanceof SourceFile) {
			load((SourceFile) location);
		} else {
			// A location that is not a source file is wrapped in a new SourceFile built from its
			// path, with its line number carried over.
			SourceFile file = new SourceFile(new java.io.File(location.getPath()));
			file.setLineNumber(location.getLine());
			load(file);
		}
	}
}
