/*
 * Customizes the inherited dependency table so that class columns show a class icon and highlight
 * new graph elements. createColumn supplies a DependencyColumn whose getCellValue turns an
 * LSRDependency row into its source or target, chosen by the column title, and whose renderer
 * paints that element. createNewColumn supplies a column that yields TRUE only for new elements.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.GraphElement;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.layering.view2.DependencyTablePanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ClassLayeringView extends DependencyTablePanel {

	/**
	 * Loads images from the /images/ resource folder; the cell renderer fetches the class icon
	 * through it each time a cell is rendered.
	 */
	private IconLoader	iconLoader	= new IconLoader(ResourceUtil.getResource("/images/"));
	
	@Override
	protected DependencyColumn createColumn(String name) {
		return new DependencyColumn(name);
	}

	@Override
	protected NewColumn createNewColumn() {
		return new NewItemRenderer();
	}

	public class NewItemRenderer extends NewColumn {

		public NewItemRenderer() {
			super();
		}

		@Override
		public Object getCellValue(Object value) {

			if (value instanceof GraphElement) {
				// Old elements give null rather than FALSE, the same result as for values that are
				// not graph elements.
				return ((GraphElement) value).isNew() ? Boolean.TRUE : null;
			}

			return null;
		}
	}
	
	public class DependencyColumn extends com.miretra.widgets.layering.view2.DependencyTablePanel.DependencyColumn {

		public DependencyColumn(String name) {
			super(name);
			setCellRenderer(new ClassCellRenderer());
		}

		@Override
		public Object getCellValue(Object value) {

			if (value instanceof LSRDependency) {

				Object result = null;
				// The column title picks the side: the from column shows the source and the to
				// column the target. Any other title, or a null side, falls through to returning
				// the whole dependency.
				if (getTitle().equals(fromTitle))
					result = ((LSRDependency) value).getSource();
				else if (getTitle().equals(toTitle)) {
					result = ((LSRDependency) value).getTarget();
				}

				if (result != null)
					return result;
			}

			return value;
		}
		
		private class ClassCellRenderer extends DefaultTableCellRenderer {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				JLabel result = (JLabel) super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
				// DefaultTableCellRenderer returns itself from the call above, so setting the icon
				// on this renderer also sets it on result.
				setIcon(iconLoader.load("java/class.gif").getIcon());
				
				if (value instanceof GraphElement) {
					
					GraphElement field = (GraphElement) value;
					result.setText(field.toString());
					if (field.isNew()) {
						// New elements use the first accent colour, except on a selected row,
						// where the text is white like every other selected cell.
						result.setForeground(isSelected ? Color.WHITE : ColorPalette.ACCENT_COLORS[0]);	
					} else {
						result.setForeground(isSelected ? Color.WHITE : Color.BLACK);
					}
				} else {
					result.setText(value == null ? null : value.toString());
					result.setForeground(isSelected ? Color.WHITE : Color.BLACK);
				}

				return result;
			}
		}

	}

}
