package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.table.ColumnDescriptor;
import com.miretra.widgets.table.TextCellRenderer;
import com.miretra.widgets.perspective.Perspective;

import javax.swing.table.TableColumn;

/**
 * Column which shows where a relation was newly added to the model.
 */
public class NewItemColumn extends ColumnDescriptor implements ProjectListener {
	
	private TableColumn 	column;
	
	/**
	 * Registers itself as a project listener, so the column is shown only while a comparison is
	 * active.
	 */
	/** The width of the column; the same as getPreferredWidth. */
	public int getWidth() {
		return getPreferredWidth();
	}

	public NewItemColumn(ApplicationContext project) {
		
		setTitle(" ");

		TextCellRenderer renderer = new TextCellRenderer();
		renderer.setText("(new)");
		renderer.setForeground(ColorPalette.COLORS[0]);
		setRenderer(renderer);
		
		// The 10 pixels of padding keep the "(new)" label from being clipped at the fixed width.
		int w = renderer.getPreferredSize().width + 10;
		setFixedWidth(w);
		
		setToolTip("Is new");
		getSortOptions().setSortable(false);
		
		project.addProjectListener(this);
	}
	
	@Override
	protected void installColumn(TableColumn column) {
		
		// The column is stored before the width update, because updateColumnWidth does nothing
		// while it is null.
		this.column = column;
		super.installColumn(column);
		
		// The column starts hidden, since no comparison snapshot is known at install time.
		updateColumnWidth(false);
	}

	@Override
	public Object getValue(Object o) {
		
		if (o instanceof Relation) {
			
			// Null rather than FALSE leaves unchanged rows blank instead of drawing the renderer's
			// text.
			return ((Relation)o).getChangeType() == 1 ? Boolean.TRUE : null;
			
		} else if (o instanceof NodeEdge) {
			
			// flag marking an edge as new
			return (((NodeEdge)o).getEdge().hasFlag(16777216)) ? Boolean.TRUE : null ;
		
		} else if (o != null) {
			HeadwayLogger.info("Unknown object type " + o.getClass() +  " passed to IsNewEdgeColumn");
		}
		
		return null;
	}

	public void projectOpened(ProjectModel project) {
	}

	public void projectLoaded(ProjectModel project) {
	}

	public void projectCompared(ProjectModel project, Snapshot snapshot) {
		// A null snapshot means the comparison was cleared, so the column collapses again.
		updateColumnWidth(snapshot != null);
	}

	public void projectUnloaded(ProjectModel project) {
		updateColumnWidth(false);
	}

	public void projectClosed(ProjectModel project) {
		updateColumnWidth(false);
	}

	public void projectDecorated(ProjectModel project) {
	}

	public void projectUpdated(ProjectModel project) {
	}

	public void projectPerspectiveChanged(Perspective perspective) {
	}
	
	private void updateColumnWidth(boolean compared) {
		
		// Project events can arrive before installColumn; they are ignored until a column exists.
		if (column != null) {
			
			// set width to zero to hide the column
			if (compared) {
				// The maximum is set before the minimum, so the minimum is never raised above a
				// maximum that is still zero.
				column.setMaxWidth(getMaxWidth());
				column.setMinWidth(getMinWidth());
				column.setPreferredWidth(getPreferredWidth());
				
			} else {
				// The minimum and maximum both go to zero so the user cannot drag the hidden
				// column back open. The minimum goes first, since a maximum is never set below it.
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}
		}
		
	}
}
