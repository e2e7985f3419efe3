/*
 * A test window for a ClassFileGraph loaded from a data directory: each refresh asks the graph for
 * a Delta and appends it as one new row of the top table, whose columns count added, removed and
 * changed nodes and edges, total counts and duration. Clicking a cell lists that delta's nodes or
 * edges for the clicked column in the lower table. Toolbar buttons refresh once, loop refreshes,
 * hand X.minus or X.plus together with X.class to a FileMigrator, and edit the static
 * ClassVertex.sampleRate. The delta is computed by RefreshThread, while the row append and cursor
 * reset are posted to the event dispatch thread.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.graph.classes.ClassFileGraph;
import com.miretra.graph.classes.ClassVertex;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.Link;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.path.FileMigrator;
import com.miretra.util.store.DataStore;
import com.miretra.util.store.DataStoreFactory;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.table.TextCellRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ClassGraphTestApp extends JFrame {

	final ClassFileGraph graph; // the graph we're working on

	final DependencyTable table;
	final DependencyTableModel diffModel;

	final DependencyTable detailTable;

	/**
	 * X.minus, X.plus and X.class in the data directory; the X+ and X- buttons each pair one of
	 * the first two with X.class.
	 */
	final File minusFile, plusFile, classFile;

	public ClassGraphTestApp(File dataDir) throws Exception {
		setSize(900, 600);
		DialogUtils.centerWindow(this);
		// Keeps the centred horizontal position but pins the top edge at 100 pixels.
		setLocation(getLocation().x, 100);
		setTitle("ClazzGraph Test App: " + dataDir.getAbsolutePath());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// load the graph
		DataStore dataStore = DataStoreFactory.create(dataDir);
		graph = new ClassFileGraph(dataStore, null, true);

		minusFile = new File(dataDir, "X.minus");
		plusFile = new File(dataDir, "X.plus");
		classFile = new File(dataDir, "X.class");

		diffModel = createDiffModel();
		table = new DependencyTable(false);
		table.setCellSelectionEnabled(true);
		table.setModel(diffModel);
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				showSelectedDetail();
			}
		});
		detailTable = new DependencyTable(true);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createToolBar(), BorderLayout.NORTH);
		panel.add(createSplitPane(), BorderLayout.CENTER);

		setContentPane(panel);

		// The frame is shown before the first delta is computed, because loadDiff runs that
		// refresh synchronously on the calling thread.
		setVisible(true);

		loadDiff(dataDir);
	}

	private void loadDiff(File parentDir) {

		try {
			File plusFile = new File(parentDir, "X.plus");
			File classFile = new File(parentDir, "X.class");

			// Before the first refresh, X.plus is handed to FileMigrator with X.class; any
			// exception from this step or the refresh ends loadDiff without adding a row.
			new FileMigrator(plusFile, classFile);

			refresh(false);
		} catch (Exception e) {
		}
	}

	private DependencyTableModel createDiffModel() {
		DependencyTableModel model = new DependencyTableModel(false);
		// The second argument picks the delta category read through countNodes/getNodes or
		// countEdges/getEdges; going by the headers, 0 is added, 1 removed and 2 changed, and only
		// nodes have a changed column.
		model.addColumn(new IndexedNodeColumn("Nodes added", 0));
		model.addColumn(new IndexedEdgeColumn("Edges added", 0));
		model.addColumn(new IndexedNodeColumn("Nodes removed", 1));
		model.addColumn(new IndexedEdgeColumn("Edges removed", 1));
		model.addColumn(new IndexedNodeColumn("Nodes changed",
				2));

		model.addColumn(new NodeCountColumn());
		model.addColumn(new EdgeCountColumn());

		model.addColumn(new DurationColumn());

		return model;
	}

	private JToolBar createToolBar() {
		JButton updateButton = new JButton("Update");

		updateButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refreshInBackground();
			}
		});

		final JToggleButton loopButton = new JToggleButton("Loop");
		loopButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The loop flag is read again after each delta is appended, so turning the button
				// off ends the chain after the refresh already running.
				looping = loopButton.isSelected();
				if (looping)
					refreshInBackground();
			}
		});

		JButton plusButton = new JButton("X+");
		plusButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// X+ hands X.minus to FileMigrator with X.class and X- hands X.plus; neither
					// button refreshes the table, so the result shows up on the next Update.
					new FileMigrator(minusFile, classFile); // update
					// the model
					// file
				} catch (Exception e1) {
					HeadwayLogger.logStackTrace(e1);
				}
			}
		});

		JButton minusButton = new JButton("X-");
		minusButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					new FileMigrator(plusFile, classFile); // update
					// the model
					// file
				} catch (Exception e1) {
					HeadwayLogger.logStackTrace(e1);
				}
			}
		});

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.add(updateButton);
		toolBar.add(loopButton);

		toolBar.addSeparator();
		toolBar.add(plusButton);
		toolBar.add(minusButton);

		toolBar.addSeparator();
		toolBar.add(new JLabel("Change ratio: "));
		toolBar.add(createRatioField());
		toolBar.add(new JLabel("%"));

		// glue to force leftward alignment
		toolBar.add(Box.createHorizontalStrut(2000));

		return toolBar;
	}

	private JTextField createRatioField() {
		final JTextField field = new JTextField();
		field.setText(String.valueOf(ClassVertex.sampleRate));
		field.setColumns(2);
		field.setMinimumSize(field.getPreferredSize());
		// Every edit reparses the whole text: typing "15" sets sampleRate to 1 and then to 15,
		// clearing the field sets 0, and text that is not an integer is logged and leaves the
		// previous rate in place.
		field.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				updateSampleRate();
			}

			public void insertUpdate(DocumentEvent e) {
				updateSampleRate();
			}

			public void removeUpdate(DocumentEvent e) {
				updateSampleRate();
			}

			private void updateSampleRate() {
				try {
					String s = field.getText().trim();
					if (s.length() == 0) {
						ClassVertex.sampleRate = 0;
					} else
						ClassVertex.sampleRate = Integer.parseInt(s);
				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);
				}
			}
		});

		return field;
	}

	private JSplitPane createSplitPane() {
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		sp.setTopComponent(table.createScrollPane());
		sp.setBottomComponent(detailTable.createScrollPane());

		sp.setDividerLocation(300);

		return sp;
	}

	private void refreshInBackground() {
		refresh(true);
	}

	private void refresh(boolean inBackground) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The synchronous branch still runs the delta on this thread, but the row append and
		// cursor reset inside it are posted with invokeLater, so they happen only after the
		// current event finishes.
		if (inBackground)
			new RefreshThread().start();
		else
			new RefreshThread().run();
	}

	private void showSelectedDetail() {
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();

		// With no cell selected the index is -1, and the detail table is left unchanged.
		if (row < 0 || col < 0)
			return;

		Delta delta = (Delta) diffModel.getRow(row);
		TableColumnBase column = diffModel.getColumn(col);

		DependencyTableModel model = new DependencyTableModel(true);

		// The first detail column takes the clicked column's header; for a count or duration
		// column no rows are set, so the detail table shows only that header.
		ToColumn toColumn= new ToColumn();
		toColumn.setHeaderName(column.getHeaderName());
		model.addColumn(toColumn);

		// Node columns list the delta's nodes for the column's index; edge columns list its edges,
		// with ToColumn showing each edge's from end and ToNodeColumn its to end.
		if (column instanceof IndexedNodeColumn) {
			model.setRows(delta
					.getNodes(((IndexedNodeColumn) column).nodeIndex));
		}

		else if (column instanceof IndexedEdgeColumn) {
			IndexedEdgeColumn iec = (IndexedEdgeColumn) column;
			model.addColumn(new ToNodeColumn());
			model.setRows(delta.getEdges(iec.edgeIndex));
		}

		detailTable.setModel(model);
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {

					String path = "C:/vss/dev/s101/cgtest/xbin";
					path = "bin";

					new ClassGraphTestApp(new File(path));
				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);
				}
			}

		});
	}

	private class RefreshThread extends Thread {

		@Override
		public void run() {
			// createDelta runs on whatever thread calls run: a background thread when started, the
			// caller's thread when refresh(false) runs it directly.
			final Delta delta = graph.createDelta(null);

			// reset the cursor once the event dispatch thread
			// gets to it
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// tack it on the end of the diff model
					List rows = diffModel.copyRows();
					// Copying, appending and setting the rows replaces the model's row list, so
					// each delta becomes the new last row.
					rows.add(delta);
					diffModel.setRows(rows);

					// scroll to the new row
					table.scrollRectToVisible(table.getCellRect(rows.size()-1,
							0, true));

					// The cursor resets here, and while Loop stays on a new thread starts, so each
					// loop iteration begins only after the previous delta is on screen.
					setCursor(Cursor.getDefaultCursor());

					// more?
					if (looping)
						new RefreshThread().start();
				}
			});
		}
	}

	private class DurationColumn extends LongValueColumn {

		DurationColumn() {
			super("Duration (ms)");
		}

		@Override
		protected long measure(Delta delta) {
			return delta.getDuration();
		}
	}

	private class NodeCountColumn extends LongValueColumn {

		NodeCountColumn() {
			super("#Nodes all");
		}

		@Override
		protected long measure(Delta delta) {
			return delta.getUnchangedNodeCount();
		}
	}

	private class EdgeCountColumn extends LongValueColumn {

		EdgeCountColumn() {
			super("#Edges all");
		}

		@Override
		protected long measure(Delta delta) {
			return delta.getUnchangedEdgeCount();
		}
	}

	private class IndexedEdgeColumn extends LongValueColumn {

		final int edgeIndex;

		IndexedEdgeColumn(String s, int edgeIndex) {
			super(s);
			this.edgeIndex = edgeIndex;
		}

		@Override
		protected long measure(Delta delta) {
			return delta.countEdges(edgeIndex);
		}
	}

	private class IndexedNodeColumn extends LongValueColumn {

		final int nodeIndex;

		IndexedNodeColumn(String s, int nodeIndex) {
			super(s);
			this.nodeIndex = nodeIndex;
		}

		@Override
		protected long measure(Delta delta) {
			return delta.countNodes(nodeIndex);
		}
	}

	private class ToColumn extends TableColumnBase {

		 ToColumn() {
			setHeaderName("To");
			setCellRenderer(new TextCellRenderer());
		}

		@Override
		public Object extractValue(Object row) {
			if (row instanceof Link) {
				// A Link is shown through its from node; any other row must be a Node and shows
				// its describe text.
				return extractValue(((Link) row).getFrom());
			} else {
				return ((Node) row).describe();
			}
		}

		@Override
		public Comparable sortKey(Object row) {
			return extractValue(row).toString();
		}
	}

	private class ToNodeColumn extends ToColumn {

		@Override
		public Object extractValue(Object row) {
			return super.extractValue(((Link) row).getTo());
		}

		@Override
		public Comparable sortKey(Object row) {
			// Sorts by the Link's own toString, not by the displayed to-node text.
			return row.toString();
		}
	}

	private abstract class LongValueColumn extends TableColumnBase {

		LongValueColumn(String name) {
			setHeaderName(name);
			// Every subclass only supplies a long from a Delta; extractValue boxes it in a Long,
			// and the locale NumberFormat renderer formats it.
			setColumnClass(Number.class);

			setCellRenderer(new NumberCellRenderer(NumberFormat
					.getInstance()));
		}

		@Override
		public Object extractValue(Object row) {
			Delta delta = (Delta) row;
			return new Long(measure(delta));
		}

		protected abstract long measure(Delta delta);
	}

	/**
	 * Set only by the Loop button's handler and read by RefreshThread's posted runnable, both on
	 * the event dispatch thread.
	 */
	private boolean looping;
}
