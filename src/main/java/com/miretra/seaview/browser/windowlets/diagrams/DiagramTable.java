/*
 * Table model listing the diagrams of a MutableRuntime, one LayerRuntime per row. Both columns
 * receive the row object itself as the cell value and share NameColumn's render logic.
 * ViolationsColumn only overrides the icon, alignment and text hooks, so it shows right-aligned
 * violation counts with the same foreground colouring. getItem maps a selected row back to its
 * diagram, or to null when only a placeholder row is present.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeItem;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.widgets.ColumnCellRenderer;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.graphs.ColorPalette;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.PlaceholderRow;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.icons.IconFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class DiagramTable extends DependencyTableModel {

    private final IconFactory iconSource;

    public DiagramTable( IconFactory iconSource) {
        super( false);
        this.iconSource= iconSource;
        addColumn( new NameColumn());
        addColumn( new ViolationsColumn());
    }

    /** The same as loadRuntime. */
    public void setRuntime( MutableRuntime runtime) {
        loadRuntime( runtime);
    }

    /**
     * Rows are read by index from 0 to getDiagramCount()-1; a null runtime or one with no diagrams
     * gives an empty row list.
     */
    public void loadRuntime( MutableRuntime runtime) {
        List rows= new ArrayList();
        if ( runtime != null && runtime.getDiagramCount() > 0) {
            for( int a= 0; a < runtime.getDiagramCount(); a++) {
                rows.add( runtime.getDiagram( a));
            }
        }

        this.setRows( rows);

    }

    public LayerRuntime getItem( int selectedRow) {
        // A lone PlaceholderRow has no diagram behind it, so null is returned for any row index;
        // every other row is cast to LayerRuntime.
        if ( getRowCount() == 1 && this.getRow( 0) instanceof PlaceholderRow) {
            return null; // only the placeholder row is shown
        }

        return (LayerRuntime) this.getRow( selectedRow);
    }

    /**
     * The row object itself is the cell value; subclasses change the icon, alignment and text
     * through updateIcon, updateAlignment and format.
     */
    public class NameColumn extends TableColumnBase implements ValueRenderer {

        NameColumn() {
            setHeaderName( "Name");
            setPreferredWidth( 200);
            setTooltipText( "Diagram name");
            setCellRenderer( new ColumnCellRenderer( this));
        }

        @Override
        public Object extractValue( Object row) {
            return row;
        }

        /**
         * Locked diagrams get the lock icon and all others the diagram icon, both looked up by
         * resource name.
         */
        protected void updateIcon( JLabel label, LayerRuntime runtime) {
            if ( runtime.isLocked())
                label.setIcon( DiagramTable.this.iconSource.getResource( "lock_co.gif").getIcon());
            else
                label.setIcon( DiagramTable.this.iconSource.getResource( "diagram.gif").getIcon());

        }

        protected void updateAlignment( JLabel label) {
            label.setHorizontalAlignment( JLabel.LEFT);

        }

        /**
         * Foreground is white when selected. Otherwise it is the first purple palette colour if
         * any item's flags, masked by EdgeRules.maskState, give state 1 or 3, and black if not;
         * the scan stops at the first such item. Rows that are not LayerRuntime only lose their
         * icon and keep their colour. Text always comes from format, so a subclass's format is
         * what gets shown.
         */
        public void render( JLabel label, Object context, boolean selected) {
            if ( context instanceof LayerRuntime) {
                LayerRuntime runtime= (LayerRuntime) context;
                updateIcon( label, runtime);
                updateAlignment( label);
                boolean v= false;
                List list= runtime.getItems();
                for( int a= 0; a < list.size(); a++) {
                    int col= EdgeRules.maskState( ((RuntimeItem) list.get( a)).getFlags(), 16777216, 67108864);
                    if ( col == 1 || col == 3) {
                        v= true;
                        break;
                    }
                }
                if ( selected) {
                    label.setForeground( Color.WHITE);
                } else {
                    if ( v)
                        label.setForeground( ColorPalette.purpleColors[0]);
                    else
                        label.setForeground( Color.BLACK);
                }
            } else if ( context != null) {
                label.setIcon( null);
            } else {
                label.setIcon( null);
            }

            label.setText( format( context));

        }

        @Override
        public String getDisplayText( Object context) {
            return format( context);
        }

        /**
         * A modified diagram named "Core" shows as "Core*"; other non-null rows use toString, and
         * null gives null.
         */
        public String format( Object context) {

            if ( context instanceof LayerRuntime) {
                LayerRuntime runtime= (LayerRuntime) context;
                String name= runtime.getName();
                if( runtime.isModified()) {
                    name= name+ "*";
                }
                return name;
            } else if ( context != null) {
                return context.toString();
            } 

            return null;
        }

    }

    public class ViolationsColumn extends NameColumn {

        ViolationsColumn() {
            setHeaderName( "#Violations");
            setMaxWidth( 80);
            setTooltipText( "Number of weighted violations (number of unique violations)");
            setCellRenderer( new ColumnCellRenderer( this));
        }

        @Override
        protected void updateIcon( JLabel label, LayerRuntime runtime) {
            label.setIcon( null);
        }

        @Override
        protected void updateAlignment( JLabel label) {
            label.setHorizontalAlignment( JLabel.RIGHT);
        }

        @Override
        public String format( Object context) {
            if ( context instanceof LayerRuntime) {
                LayerRuntime runtime= (LayerRuntime) context;
                try {
                    // Weighted count first, unique count in brackets, e.g. 12 weighted and 5
                    // unique gives "12 (5)"; any exception leaves the cell without text.
                    return new Integer( runtime.getWeightedViolationCount()) + " (" + runtime.getViolationCount() + ")";
                } catch (Exception e) {
                    return null;
                }
            }
            return null;

        }

    }
}
