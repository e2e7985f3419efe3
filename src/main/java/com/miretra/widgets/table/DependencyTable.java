/*
 * JTable that takes column setup and header and cell tooltips from either a DependencyTableModel
 * or a RowTableModel, and maps view rows back to those models' row objects. setModel applies each
 * column definition to the freshly created TableColumns. The tooltip methods turn a mouse point
 * into a model column and row and ask that column for text. getRowObject hides a placeholder
 * message row, so callers get null instead of a MessageRow.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable that configures its columns from a DependencyTableModel and shows
 * tooltips for column headers and cells.
 */
public class DependencyTable extends JTable {
	/**
	 * Grid lines are off and rows are one pixel taller than the default.
	 */
	public DependencyTable(boolean installTracker) {
        super();
        setGridColor(Color.white);
        setShowVerticalLines(false);
		setShowHorizontalLines(false);
		setRowHeight(getRowHeight() + 1);
        if(installTracker) {
            new TableTracker(this);
        }        
    }
	
	/**
	 * A table that also chooses whether the grid lines between rows and between columns show.
	 */
	public DependencyTable(boolean installTracker, boolean horizontalLines, boolean verticalLines) {
		this(installTracker);
		setShowHorizontalLines(horizontalLines);
		setShowVerticalLines(verticalLines);
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		
		// Column i of the model configures TableColumn i, relying on the column model having just
		// been rebuilt from the model in model order.
		DependencyTableModel rtm = getRecordModel();
		if(rtm != null) {
		    TableColumnModel cm = getColumnModel();		    
		    for(int i=0; i<cm.getColumnCount(); i++) {
		        TableColumn col = cm.getColumn(i);
		        rtm.getColumn(i).configureColumn(col);		        
		    }
		}
		// a table of row objects configures its columns from their descriptors
		if (model instanceof RowTableModel)
		    for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		        ((RowTableModel) model).getColumnDef(i).installColumn(getColumnModel().getColumn(i));
    }
	
	protected JTableHeader createDefaultTableHeader() {
		return new HeaderWithTooltips(columnModel);
	}
	
	
    private class HeaderWithTooltips extends JTableHeader {
    	
        HeaderWithTooltips(TableColumnModel cm) {
			super(cm);
			setReorderingAllowed(false);
			ToolTipManager.sharedInstance().registerComponent(this);
			
        }
        /**
         * For a DependencyTableModel the header tooltip is the hovered column's tooltip text, or
         * null when no column is found.
         */
        public String getToolTipText(MouseEvent evt){
            if(getRecordModel() != null) {                
                TableColumnBase col = getColumnAtPoint(evt);
                return col == null ? null : col.getTooltipText();
            } else {
                return super.getToolTipText(evt);
            }
        }
	}
	
	/**
	 * The view column under the mouse is converted with getModelIndex, so a moved column still
	 * reports its own model column. Any exception, such as for a point below the last row or
	 * beside the last column, falls back to JTable's default tooltip.
	 */
	public String getToolTipText(MouseEvent event) {
		if(getRecordModel() != null || getModel() instanceof RowTableModel) {
			try {
			    Point p = event.getPoint();
	            int index = columnModel.getColumnIndexAtX(p.x);
	            int realIndex = columnModel.getColumn(index).getModelIndex();
	            
				return getCellTooltip(rowAtPoint(event.getPoint()), realIndex);
			} catch(Exception e) {}
		} 
		return super.getToolTipText(event);
	} 
	
	public String getCellTooltip(int row, int column) {
		String toRet = null;
		DependencyTableModel rtm = getRecordModel();
		// a table of row objects describes a cell by its column descriptor
		if (getModel() instanceof RowTableModel) {
			RowTableModel m = (RowTableModel) getModel();
			// Columns past the model's count give no tooltip.
			return column < m.getColumnCount() ? m.getColumnDef(column).getToolTip(m.getRowObject(row)) : null;
		}
		
		if(rtm != null) {
			try {
			    TableColumnBase col = rtm.getColumn(column);
			    if(col == null) {
			        return null;
			    }
				// For a DependencyTableModel the tooltip is the column's display text for the row;
				// an exception leaves it null.
				toRet = col.getDisplayText(rtm.getRow(row));
			} catch(Exception e) {}
		}

		return toRet;
	}
	
	private DependencyTableModel getRecordModel() {
		return getModel() instanceof DependencyTableModel ? (DependencyTableModel)getModel() : null;
	}
	
	private TableColumnBase getColumnAtPoint(MouseEvent evt) {
	    TableColumnBase toRet = null;
	    DependencyTableModel tm = getRecordModel();
	    if(tm != null) {
   		    Point p = evt.getPoint();
            int index = columnModel.getColumnIndexAtX(p.x);
            int realIndex = columnModel.getColumn(index).getModelIndex();                
            toRet = tm.getColumn(realIndex);
	    }
	    return toRet;
	}
	
	public Object getRowObjectAt(MouseEvent evt) {
		// Assumes every row has height getRowHeight: with a height of 17, y = 40 gives row 2.
		return getRowObject(evt.getY() / this.getRowHeight());
	}
	
	public Object getRowObject(int row) {
		Object toRet = null;
		DependencyTableModel tm = getRecordModel();
		if (getModel() instanceof RowTableModel)
			return ((RowTableModel) getModel()).getRowObject(row);
		if(tm != null && row < tm.getRowCount()) {
			Object value = tm.getRow(row);
			// A MessageRow at row 0 is the placeholder message, so it is returned as null rather
			// than as data; rows past the count are null too.
			toRet = (row == 0 && value instanceof MessageRow) ? null : tm.getRow(row);
		}
		return toRet;
	}
	
	public List getRowObjects(int[] rows) {
		// Rows that map to null are skipped, so the list may be shorter than the array.
		List toRet = new ArrayList(rows.length);
		for(int i=0; i<rows.length; i++) {
			Object row = getRowObject(rows[i]);
			if(row != null) {
				toRet.add(row);
			}
		}
		return toRet;
	}

    /**
     * Create a JScrollPane in correct style to display this table.
     */
	public JScrollPane createScrollPane() {
	    // Each call builds a new scroll pane; getScrollPane keeps a single one.
	    JScrollPane toRet = 
	        new JScrollPane(this);
	    toRet.getViewport().setBackground(Color.WHITE);
	    toRet.setBorder(BorderFactory.createEmptyBorder());
	    
	    return toRet;
	}

	private javax.swing.JScrollPane scrollPane;

	public Object getRowItem(int row) {
		return getRowObject(row);
	}

	/** The same as getRowObject. */
	public Object getObjectAt(int row) {
		return getRowObject(row);
	}

	/** The same as getRowObjectAt. */
	public Object getObjectAt(MouseEvent evt) {
		return getRowObjectAt(evt);
	}

	/**
	 * The scroll pane this table is shown in, created on first use.
	 */
	public JScrollPane getScrollPane() {
		// Created on the first call and cached, so every later call returns the same scroll pane.
		if (scrollPane == null) {
			scrollPane = createScrollPane();
		}
		return scrollPane;
	}

	public java.awt.Component getViewComponent() {
		return getScrollPane();
	}
}
