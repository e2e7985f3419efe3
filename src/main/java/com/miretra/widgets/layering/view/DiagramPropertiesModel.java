/*
 * Backs a property sheet with diagram rows and selected-cell rows, and turns edits into operations
 * on the diagram's history. setDiagram clears the model and fills the diagram rows from a Grid.
 * setSelection fills or blanks the cell rows. Edits reach onPropertyChanged through the change
 * handler registered in the constructor; it matches the edited proxy against the row fields and
 * executes the resulting LayeringEntry. Because setDiagram also resets the selected cell,
 * setSelection has to be called again after it.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.edit.AddNoteAction;
import com.miretra.foundation.layering.edit.AppendTextOp;
import com.miretra.foundation.layering.edit.ChangeAltColorAction;
import com.miretra.foundation.layering.edit.ChangeColorAction;
import com.miretra.foundation.layering.edit.Property;
import com.miretra.foundation.layering.edit.RemoveCellAction;
import com.miretra.foundation.layering.edit.RenameCellAction;
import com.miretra.foundation.layering.edit.RenameCellOp;
import com.miretra.foundation.layering.edit.SetBooleanPropertyAction;
import com.miretra.foundation.layering.edit.SetFlagOp;
import com.miretra.foundation.layering.edit.SetNameOp;
import com.miretra.foundation.layering.edit.SetOptionFlagOp;
import com.miretra.foundation.layering.edit.SetTextOp;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.properties.CategoryProperty;
import com.miretra.widgets.properties.ColorProperty;
import com.miretra.widgets.properties.OptionProperty;
import com.miretra.widgets.properties.PropertyChangeHandler;
import com.miretra.widgets.properties.PropertyProxy;
import com.miretra.widgets.properties.PropertyTableModel;
import com.miretra.widgets.properties.TextProperty;
import com.miretra.widgets.properties.VisibilityProperty;

import java.awt.Color;

import javax.swing.JTable;

/**
 * 
 * Model for the Diagram/Selection property sheet. Updated as the diagram
 * and the selected cell change.
 *
 */
public class DiagramPropertiesModel extends PropertyTableModel implements PropertyChangeHandler {

  /**
   * Kept so setValueAt can return focus to it and so the unlock confirmation dialog has a parent
   * component.
   */
  private final JTable table;
  
  private final TextProperty nameProperty;
  private final OptionProperty enforceProperty;
  private final OptionProperty lockedProperty, strictProperty, drillProperty;
  private final TextProperty excludesProperty;
  private final TextProperty descriptionProperty;
  
  private final TextProperty cellPatternProperty;
  private final TextProperty cellNameProperty;
  private final TextProperty cellDescriptionProperty;

  private final VisibilityProperty visibilityProperty;
  private final ColorProperty backgroundProperty, foregroundProperty;
  
  /**
   * Null until setDiagram runs and again after clearModel; onPropertyChanged drops edits while it
   * is null.
   */
  private Grid diagram;
  /**
   * Set only when exactly one Cell is selected; cell rows are turned into operations only while
   * this is non-null.
   */
  private Cell selectedCell;
  
  private DialogContext settings;
  
  /**
   * 
   * @param _table A reference to the table used to view these properties
   */
  public DiagramPropertiesModel(JTable _table, DialogContext _settings) {
    settings = _settings;
    table = _table;
    
    nameProperty = new TextProperty("Name", false);
    nameProperty.setToolTip("Set diagram name.");

    // LockedProperty asks for confirmation before the lock is turned off.
    lockedProperty = new LockedProperty("Locked");
    lockedProperty.setToolTip("Prevent moving items to a new parent within the diagram - make structural changes under the Structural tab.");
    
    enforceProperty = new OptionProperty("Enforce");
    enforceProperty.setToolTip("Set to Yes if diagram to be enforced in IDE.");

    strictProperty = new OptionProperty("Strict");
    strictProperty.setToolTip("Set to Yes if a layer can only use the layer beneath it.");

    // FilterPatternProperty ignores the editable flag passed here and decides editability from the
    // diagram's lock state.
    excludesProperty = new FilterPatternProperty("Excludes",true);
    excludesProperty.setToolTip("Add patterns to exclude from processing.");

    descriptionProperty = new TextProperty("Description",true);
    descriptionProperty.setToolTip("Diagram description.");
    
    cellNameProperty = new TextProperty("Name",true);
    cellNameProperty.setToolTip("Set cell name.");
    
    cellDescriptionProperty = new TextProperty("Description",true);
    cellDescriptionProperty.setToolTip("Set cell description.");

    cellPatternProperty = new FilterPatternProperty("Pattern",true);
    cellPatternProperty.setToolTip("Set cell pattern.");
    
    visibilityProperty = new VisibilityProperty("Visibility");
    visibilityProperty.setToolTip("Set to private if only local dependencies allowed to/from this cell, i.e. to/from cells with the same parent.");

    drillProperty = new OptionProperty("Drill");
    drillProperty.setToolTip("Set to Yes to enable child pattern resolution for this cell (if cell is grey for example), even if cell collapsed.");
    
    backgroundProperty = new ColorProperty("Background");
    backgroundProperty.setToolTip("Set background color.");

    foregroundProperty = new ColorProperty("Foreground");
    foregroundProperty.setToolTip("Set foreground color.");

    // Rows appear in the order they are added: the diagram rows under the first category, then the
    // cell rows under the second.
    addProperty(new CategoryProperty("Diagram:"));

    addProperty(nameProperty);
    addProperty(lockedProperty);
    addProperty(enforceProperty);
    addProperty(strictProperty);
    addProperty(excludesProperty);
    addProperty(descriptionProperty);

    addProperty(new CategoryProperty("Selected cell:"));

    addProperty(cellNameProperty);
    addProperty(cellDescriptionProperty);
    addProperty(cellPatternProperty);
    addProperty(visibilityProperty);
    addProperty(drillProperty);
    addProperty(backgroundProperty);
    addProperty(foregroundProperty);
    
    // Routes every edited row to onPropertyChanged below.
    setChangeHandler(this);

  }
  
  /**
   * UI hook for rebuilding property model.
   */
  public void setDiagram(Grid _diagram) {
    // Clearing first also resets the selected cell, so the cell rows stay blank until setSelection
    // is called again.
    clearModel();
    
    this.nameProperty.setValue(_diagram.getName());
    this.enforceProperty.setValue(new Boolean(_diagram.isEnforce()));

    this.lockedProperty.setValue(new Boolean(_diagram.isLocked()));
    this.strictProperty.setValue(new Boolean(_diagram.isStrict()));

    this.descriptionProperty.setValue(_diagram.getDescription());
    
    this.excludesProperty.setValue(_diagram.getRoot().getPattern());
    
    // Assigned only after the rows are filled; until then FilterPatternProperty.isEditable reports
    // false because clearModel left the field null.
    diagram = _diagram;
    fireTableDataChanged();
  }

  /**
   * Clears the model.
   */
  public void clearModel() {
    diagram = null;
    selectedCell = null;
    
    nameProperty.clear();
    enforceProperty.clear();
    lockedProperty.clear();
    strictProperty.clear();
    descriptionProperty.clear();
    excludesProperty.clear();

    cellNameProperty.clear();
    cellDescriptionProperty.clear();
    cellPatternProperty.clear();
    visibilityProperty.clear();
    drillProperty.clear();
    backgroundProperty.clear();
    foregroundProperty.clear();
    fireTableDataChanged();
  }

  /**
   * Sets the selection. Will set selection-specific properties
   * according to local value of selection
   */
  public void setSelection(LayeringItem[] items) {
    
    // Null, empty, multi-item and non-Cell selections all fall to the else branch and blank the
    // cell rows.
    if(items != null && items.length == 1 && items[0] instanceof Cell) {
      selectedCell = (Cell) items[0];
      
      cellNameProperty.setValue(selectedCell.getName());
      cellDescriptionProperty.setValue(selectedCell.getDescription());
      cellPatternProperty.setValue( selectedCell.getPattern());
      visibilityProperty.setValue(selectedCell.getVisibility());
      drillProperty.setValue(Boolean.valueOf(selectedCell.isDrill()));
      
      backgroundProperty.setValue(selectedCell.getBackground(false));
      foregroundProperty.setValue(selectedCell.getForeground(false));

    } else {
      selectedCell = null;
      
      cellNameProperty.clear();
      cellDescriptionProperty.clear();
      cellPatternProperty.clear();
      visibilityProperty.clear();
      drillProperty.clear();
      backgroundProperty.clear();
      foregroundProperty.clear();
    }

    fireTableDataChanged();
  }

  @Override
  public void setValueAt(Object val, int row, int col) {
    super.setValueAt(val,row,col);
    
    // Every row is redrawn after any edit, not just the edited cell, and keyboard focus then goes
    // back to the table.
    fireTableDataChanged();
    
    table.requestFocus();
    
  }
  
  /**
   * Turns a property edit into an operation executed on the current diagram.
   */
  @Override
  public void onPropertyChanged(PropertyProxy proxy, Object value) {

    // Edits become entries only while a diagram is loaded; otherwise the notice below is printed
    // and the edit is dropped.
    if (diagram != null) {
      
      LayeringEntry entry = null;
      // Diagram rows are matched first and take effect whether or not a cell is selected.
      if ((proxy == nameProperty) || (proxy == descriptionProperty) || 
          (proxy == enforceProperty) || (proxy == excludesProperty) || (proxy == strictProperty) || (proxy == lockedProperty)) {
              
        if(proxy == nameProperty) {
          entry = new SetNameOp(diagram,proxy.getStringValue());
        } else if(proxy == descriptionProperty) {
          entry = new SetTextOp(diagram,proxy.getStringValue());
        } else if(proxy == enforceProperty) {
          entry = new SetFlagOp(diagram,proxy.getStringValue());
        } else if(proxy == lockedProperty) {
          entry = new SetOptionFlagOp(diagram,proxy.getStringValue());
        } else if(proxy == strictProperty) {
          entry = new AddNoteAction(diagram,proxy.getStringValue());
        } else if(proxy == excludesProperty) {
          entry = new AppendTextOp(diagram,proxy.getStringValue(),false);
        }
        
      } else if (selectedCell != null) {
          
        // Cell rows need a selected cell; with none, their edits reach the else branch and are
        // only reported.
        if(proxy == cellPatternProperty) {
          entry = new RenameCellAction(selectedCell,proxy.getStringValue());
        } else if(proxy == cellNameProperty) {
          entry = new RenameCellOp(selectedCell,proxy.getStringValue());
        } else if(proxy == cellDescriptionProperty) {
          entry = new RemoveCellAction(selectedCell,proxy.getStringValue());
        } else if(proxy == drillProperty) {
          entry = new SetBooleanPropertyAction(selectedCell,proxy.getStringValue());
        } else if(proxy == visibilityProperty) {
          entry = new Property(selectedCell,proxy.getStringValue());
        } else if(proxy == backgroundProperty) {
          // The two colour rows pass their raw value cast to Color; every other row passes its
          // string form.
          entry = new ChangeColorAction(selectedCell,(Color) proxy.getValue());
        } else if(proxy == foregroundProperty) {
          entry = new ChangeAltColorAction(selectedCell,(Color) proxy.getValue());
        }
        
      } else {
        System.err.println("DiagramPropertiesModel - unhandled property: "+proxy.getName());
      }

      // A proxy that matched no branch leaves entry null, so nothing is executed and nothing is
      // reported.
      if (entry != null) diagram.getHistory().execute(entry);
      
    } else {
      System.err.println("DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");
    }
  }

  private class FilterPatternProperty extends TextProperty {
    public FilterPatternProperty(String _name, boolean _editable) {
      super(_name,_editable);
    }

    @Override
    public boolean isEditable() {
      // Editable only while a diagram is loaded and not locked; with no diagram, for example after
      // clearModel, the row is read-only.
      return (diagram != null && !diagram.isLocked());
    }
  }


  private class LockedProperty extends OptionProperty {
    public LockedProperty(String _name) {
      super(_name);
    }

    @Override
    public boolean validateValue(Object val, boolean set) {
      // The prompt appears only when a false Boolean is being set, that is when unlocking, and
      // only while the stored setting is true, which is also its value when never set.
      if (set && val instanceof Boolean && !((Boolean) val).booleanValue() && settings.getBoolean("show-unlocking-diagram-message", true)) {
        
        PanelDialog mb = new PanelDialog("Unlock diagram", table);
        int opt = mb.showConfirm("Are you sure? Unlocking lets you create diagrams whose compositional structure diverges from the structural model. This may be exactly what you want, or it may wreck your head.");
        // When this bit of the dialog result is set, the setting is stored as false, so later
        // unlocks skip the prompt.
        if ((opt & 0x40) != 0) {
          settings.setBoolean("show-unlocking-diagram-message", false);
        }
        
        // When this bit is set, validation fails and the new value is not accepted.
        if ((opt & 2) != 0) {
          return false;
        }
      }
      // Setting true, or unlocking once the prompt has been switched off, goes straight to the
      // default validation.
      return super.validateValue(val, set);
    }
    
  }

  /**
   * Shows the properties of the given diagram.
   */
  public void setNavigation(com.miretra.foundation.layering.runtime.LayerRuntime runtime) {
    // Goes through setDiagram, so the model is cleared and the selected cell reset exactly as
    // there.
    setDiagram(runtime);
  }
}
