/*
 * Shows a layering grid on a Piccolo canvas and turns mouse, keyboard and drag-and-drop input into
 * operations run on the grid's layering model. A DiagramController, held as both model and
 * diagram, keeps the view items and the selection, while the LayerPanel in rootItem renders the
 * current layering onto the canvas layer. Edits come back through onEdit, which either rebuilds or
 * highlights the diagram, then lets applyEdit restore selection and focus and scrollToItem pan to
 * the result. installListeners, through initialize, must be called after construction for the
 * keyboard and scope actions, and the panel given to setController gets change notices around each
 * setDiagram.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.edit.ActivateHandleOp;
import com.miretra.foundation.layering.edit.AddNoteAction;
import com.miretra.foundation.layering.edit.DeleteOp;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.RenameCellAction;
import com.miretra.foundation.layering.edit.RenameCellOp;
import com.miretra.foundation.layering.edit.AppendTextOp;
import com.miretra.foundation.layering.edit.ScopedModelOp;
import com.miretra.foundation.layering.edit.UnhideCellsAction;
import com.miretra.foundation.layering.edit.WrapCellsOp;
import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.foundation.layering.edit.CellSet;
import com.miretra.foundation.layering.edit.FlushOp;
import com.miretra.foundation.layering.edit.DependencyOp;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayerDisplayOptions;
import com.miretra.widgets.ClickHandler;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.interaction.InteractionTarget;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class LayeringDiagram extends PCanvas implements
  ILWModelListener,ILWStateListener,
  com.miretra.widgets.layering.interaction.DiagramDropTarget,com.miretra.widgets.layering.interaction.DiagramEditTarget {

  /**
   * setDiagram calls this panel's changeListener before and after each diagram change, and
   * getHostComponent falls back to the canvas while it is null.
   */
  private DiagramViewPanel controller=null;

  /**
   * Emptied at the start of each setDiagram, so anything placed in it lasts only until the next
   * diagram is set.
   */
  final CellRendererPane rendererPane=new CellRendererPane();
  /**
   * Takes the place of Piccolo's pan and zoom handlers as the canvas input listener; dragOver
   * forwards drag locations to it.
   */
  public LayeringMouseHandler dropHandler;

  /**
   * These are static, so a change applies to every diagram in the JVM; scrollToItem pans over
   * panDuration milliseconds.
   */
  public static int panDuration=500,zoomDuration=500;

  /**
   * Durations in milliseconds kept with the user's view settings.
   */
  public static int panToItemDuration=500,animateNodeBoundsDuration=500,animateDuration=500;

  /**
   * Duration in milliseconds of the camera moves that centre an item.
   */
  public static int animationDuration=500;

  /**
   * The view configuration: the options the sidebar works on.
   */
  public final ViewConfig viewConfig=new ViewConfig();

  /**
   * The options of this diagram as the view panel and its sidebar see them.
   */
  public class ViewConfig {
    /**
     * Created during field initialisation, before the constructor body runs, so the DiagramOptions
     * constructor sees this canvas while model and rootItem are still null.
     */
    public final com.miretra.widgets.layering.DiagramOptions sidebarOptions=new com.miretra.widgets.layering.DiagramOptions(LayeringDiagram.this);
  }

  /**
   * The model that drives the Piccolo nodes.
   */
  public DiagramController model;

  /**
   * The controller of the diagram items, as subclasses know it (the same as model).
   */
  protected DiagramController diagram;


  /**
   * The root item of the diagram.
   */
  public LayerPanel rootItem;

  /**
   * Built from the controller in the constructor and added to the canvas layer by setDiagram.
   */
  public DiagramModelNode modelNode;

  /**
   * Set back to null by clearPickPath and by dispose.
   */
  public ModelGraph hitCache=null;

  /**
   * Snapshot of the camera's view bounds taken by updateViewBounds; it stays null until that is
   * first called.
   */
  private PBounds viewBounds;
  /**
   * The flag is kept as a client property; false removes the property, so paint only tests whether
   * it is present.
   */
  public void setTrialMode(boolean val) {
    if(val) {
      this.putClientProperty("trialmode",val);
    }else {
      this.putClientProperty("trialmode",null);
    }
  }
  public void updateViewBounds() {
    viewBounds=getCamera().getViewBounds();
  }
  public PBounds getViewBounds() {
    return viewBounds;
  }

  @Override
  public void paint(Graphics grpx) {
    // The mark is drawn after Piccolo has painted, so it lies on top of the diagram, in gray, 50
    // pixels left of the centre and 20 pixels down.
    super.paint(grpx);
    if(this.getClientProperty("trialmode")!=null) {
      grpx.setColor(Color.gray);
      grpx.drawString("TRIAL LICENSE",getWidth()/2-50,20);
    }
  }
  /**
   * Prints through paint, as Swing does, so an image gets the canvas background and the trial mark;
   * Piccolo's own printAll paints the camera alone and needs a clip.
   */
  @Override
  public void printAll(Graphics g) {
    print(g);
  }
  public LayeringDiagram(AbstractGrid diagram,ExpandActionDispatcher dispatcher,
    InteractionTarget targetHelper,LayerDisplayOptions styler,boolean interactive,ClickHandler clicks) {
    super();

    // The controller must exist before setUIFactory, which stores the styler on it, and before the
    // LayerPanel, which gets the same controller through diagram.
    this.model=new DiagramController(this,dispatcher);
    this.diagram=model;
    model.addListener(this);

    // A null styler throws IllegalArgumentException here, so a diagram cannot be built without
    // display options.
    setUIFactory(styler);

    // Piccolo's default pan and zoom handlers are removed, so mouse drags reach dropHandler and do
    // not move the camera.
    removeInputEventListener(getPanEventHandler());
    removeInputEventListener(getZoomEventHandler());

    dropHandler=createInputHandler(targetHelper,clicks);

    // dropHandler takes mouse input; the drop listener below is only installed when targetHelper
    // is non-null, and without it the canvas accepts no drops.
    addInputEventListener(dropHandler);
    // installs the drop listener
    if(targetHelper!=null)
      (new DiagramDropListener(targetHelper)).install(this);
    setAnimatingRenderQuality(PPaintContext.LOW_QUALITY_RENDERING);

    this.setBackground(Color.WHITE);

    // The root panel is built with the interactive flag and draws into the canvas layer.
    rootItem=new LayerPanel(this,diagram,getLayer(),interactive);

    modelNode=new DiagramModelNode(getModel());
  }

  /**
   * Creates the mouse interaction handler.
   */
  protected LayeringMouseHandler createInputHandler(InteractionTarget targetHelper,ClickHandler clicks) {
    // The result becomes dropHandler during construction, so an override runs before the
    // constructor has set rootItem or modelNode.
    return new LayeringMouseHandler(model,targetHelper,clicks);
  }

  /**
   * Installs listeners for several keystrokes as well as model editing operations.
   */
  public final void installListeners() {
    // The two action objects are created for their effect on this canvas; no reference to them is
    // kept here.
    new com.miretra.widgets.layering.interaction.ScopeActions(this);

    new com.miretra.widgets.layering.interaction.CellEditorActions(this);

    //Install common keystrokes
    registerKeyboardShortcuts();
  }

  public final void resetNewFlag() {
    model.expanded=false;
  }

  /**
   * Clears Piccolo's cached pick path so that later mouse events are not routed
   * through a stale path.
   */
  public void clearPickPath() {
    // CURRENT_PICK_PATH is a static Piccolo field, so this clears the cached path for every
    // canvas, not only this one.
    PPickPath.CURRENT_PICK_PATH=null;
    hitCache=null;
  }

  /**
   * Each binding uses WHEN_FOCUSED and fires only while this canvas has keyboard focus; undo and
   * redo use the platform's menu shortcut modifier, while Delete and Insert take no modifier.
   */
  protected void registerKeyboardShortcuts() {

    //UNDO
    this.registerKeyboardAction(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Undo runs as a FlushOp through the grid's layering model, and only when the grid reports
        // something to undo.
        if(getDiagram().canUndo()) {
          FlushOp undo=new FlushOp(getDiagram());
          getDiagram().getLayeringModel().execute(undo);
        }
      }
    },
    KeyStroke.getKeyStroke(KeyEvent.VK_Z,
      Toolkit.getDefaultToolkit().
        getMenuShortcutKeyMask()),
      WHEN_FOCUSED
    );

    //REDO
    this.registerKeyboardAction
    (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Redo runs as an ActivateHandleOp in the same way, guarded by canRedo.
        if(getDiagram().canRedo()) {
          ActivateHandleOp redo=new ActivateHandleOp(getDiagram());
          getDiagram().getLayeringModel().execute(redo);
        }
      }
    },
    KeyStroke.getKeyStroke(KeyEvent.VK_Y,
      Toolkit.getDefaultToolkit().
        getMenuShortcutKeyMask()),
      WHEN_FOCUSED
    );

    //DELETE
    this.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The whole current selection is removed as one DeleteOp, which runs only if it reports
        // that it can delete.
        List items=getSelectedItems();
        DeleteOp delete=new DeleteOp(items);
        if(delete!=null&&delete.canDelete())
          getDiagram().getLayeringModel().execute(delete);
      }
    },
    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),
      WHEN_FOCUSED
    );

    //INSERT
    this.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Insert executes a ScopedModelOp on the grid without consulting the selection.
        ScopedModelOp unscope=new ScopedModelOp(getDiagram());
        getDiagram().getLayeringModel().execute(unscope);
      }
    },
    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),
      WHEN_FOCUSED
    );

  }


  public final void refreshLayout(boolean keepSelection) {
    refreshDiagram(keepSelection,false);
  }

  public final void refreshDiagram(boolean keepSelection,boolean animOnCreate) {
    // The selection is read before setDiagram because rebuilding replaces the items; selectList
    // then maps the saved models onto the new items.
    List selected;
    if(keepSelection)
      selected=getSelectedItems();
    else
      selected=null;

    // Set the diagram
    setDiagram(rootItem!=null ? rootItem.layering : null,animOnCreate);

    // Reselect the selected models, if applicable
    selectList(selected,false);
    // afterLayout is a subclass hook called once the selection is restored; camera invalidation is
    // deferred to a later event.
    afterLayout();
    invalidateCamera();
  }

  public final void invalidateCamera() {
    // Runs on a later turn of the event thread, after the current event and any resize it caused,
    // then invalidates the camera's bounds, layout and paint and repaints both camera and canvas.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getCamera().invalidateFullBounds();
        getCamera().invalidateLayout();
        getCamera().invalidatePaint();
        getCamera().repaint();
        invalidate();
        repaint();
      }
    });
  }

  public final void setDiagram(AbstractGrid diagram,boolean animOnCreate) {

    //push changes to previous diagram first
    if(controller!=null) {
      // The old panel hears beforeChange while the previous diagram is still displayed.
      if(controller.changeListener!=null) {
        controller.changeListener.beforeChange();
      }
    }
    rendererPane.removeAll();

    // Set to true, which is the value the LayerPanel receives and the reason modelNode is added to
    // the layer below.
    boolean createdNewDiagram=true;

    // After dispose rootItem is null and a fresh LayerPanel is built and centred; otherwise the
    // camera is recentred only when setLayering returns true or animOnCreate asks for it.
    if(rootItem==null) {
      //create first time
      rootItem=new LayerPanel(this,diagram,getLayer(),createdNewDiagram);
      centerCamera(false);
    }else {
      //set the diagram part to render
      if(rootItem.setLayering(diagram,createdNewDiagram)||animOnCreate) {
        centerCamera(false);
      }

    }
    if(createdNewDiagram) {
      getLayer().addChild(modelNode);
    }
    // The canvas takes its new preferred size at once, while afterChange waits for a later
    // event-thread turn and for all Piccolo activities to finish.
    setSize(getPreferredSize());
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        waitForActivities();
        if(controller!=null) {
          if(controller.changeListener!=null)
            controller.changeListener.afterChange();
        }
      }
    });
  }

  public void centerCamera(boolean animOnCreate) {
    // A zero width or height means the canvas is not laid out yet; the flag makes setBounds repeat
    // the centring once it has a size.
    centerWhenSized=getWidth()==0||getHeight()==0;
    getCamera().invalidateFullBounds();
    getCamera().invalidateLayout();
    getCamera().invalidatePaint();
    HeadwayLogger.debug("LayeringWidget2:getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);");
    // A duration of 0 makes the move immediate, and the scale is then reset to 1 so the diagram
    // shows at actual size.
    getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(),false,0);
    getCamera().setViewScale(1);
  }

  public void reset() {
    // Stale items are removed before the whole item map is cleared.
    model.removeStaleItems();
    model.clearItems();
  }

  /**
   * Releases the references held by this canvas.
   */
  public void dispose() {
    // The controller's item map is emptied before model is dropped; afterwards model is null and
    // every method that reads it fails, except refreshShapes, which returns early.
    controller=null;
    model.styler=null;
    dropHandler=null;
    model.items.clear();
    model=null;
    rootItem=null;
    modelNode=null;
    hitCache=null;
  }

  public final LayerDisplayOptions getUIFactory() {
    return model.styler;
  }

  public final void setUIFactory(LayerDisplayOptions styler) {
    // Null is rejected, so the styler only ever changes to another non-null one until dispose
    // clears it.
    if(styler!=null)
      model.styler=styler;
    else
      throw new IllegalArgumentException("Diagram UI factory cannot be null!");
  }

  /**
   * Applies the display options saved in the user's diagram preferences; an option not saved
   * there keeps its current value.
   */
  public void setPreferences(DialogContext preferences) {
    LayerDisplayOptions o=getUIFactory();
    // All four reads and writes go to the shared styler object, so getSettings and getIconFactory
    // see the new values too.
    o.setShowName(preferences.getBoolean("show-name",o.isShowName()));
    o.setShowIcons(preferences.getBoolean("show-icons",o.isShowIcons()));
    o.setShowOverrides(preferences.getBoolean("show-overrides",o.isShowOverrides()));
    o.setTruncating(preferences.getBoolean("truncating",o.isTruncating()));
  }

  @Override
  public Dimension getPreferredSize() {

      // The canvas is never smaller than its parent in either direction; a 300x800 diagram in a
      // 500x400 parent gives 500x800.
      Dimension dim=rootItem.getPreferredSize();
      if(this.getParent()!=null) {
        Dimension parentDim=getParent().getSize();
        if(parentDim.width>dim.width)
          dim.width=parentDim.width;
        if(parentDim.height>dim.height)
          dim.height=parentDim.height;
      }
      return dim;

  }

  public com.miretra.foundation.layering.Grid getDiagram() {
    // Null when no layering is shown or when it is an AbstractGrid that is not a Grid.
    if(rootItem!=null&&rootItem.layering instanceof com.miretra.foundation.layering.Grid) {
      return (com.miretra.foundation.layering.Grid)rootItem.layering;
    }
    return null;
  }
  public final int getLayerCount() {
    // Only a LayerRuntime layering reports layers; every other case gives 0.
    if(rootItem!=null&&rootItem.layering instanceof com.miretra.foundation.layering.runtime.LayerRuntime) {
      return ((com.miretra.foundation.layering.runtime.LayerRuntime)rootItem.layering).layerCount();
    }
    return 0;
  }

  public DiagramController getModel() {
    return model;
  }

  public void addModelListener(ILWModelListener listener) {
    model.addListener(listener);
  }

  public void removeModelListener(ILWModelListener listener) {
    model.removeListener(listener);
  }

  public void setController(DiagramViewPanel canvasController) {
    this.controller=canvasController;
  }

  public DiagramViewPanel getController() {
    return controller;
  }

  /**
   * ensures all changes are processed before returning
   */
  public void waitForActivities() {
    // Piccolo's PRoot.waitForActivities keeps processing scheduled activities, such as camera
    // animations, until none remain, so the calling thread is blocked until then.
    getRoot().waitForActivities();
  }

  public void refreshHit(JComponent comp) {
  }

  public void selectedDiagramChanged(JComponent comp,List addedEdges,List removedEdges) {

  }

  public void selectedDiagramLayoutChanged(List affectedNodes,List affectedMGEs) {
    // A layout change only resizes the canvas; the other listener callbacks here repaint or do
    // nothing.
    setSize(getPreferredSize());
  }

  public void diagramItemHighlighted(Object unit) {
    repaintFor("itemHighlighted");
  }

  public void diagramItemSelected(JComponent comp,List removedEdges) {
    repaintFor("itemSelected");
  }

  public void diagramItemDoubleClicked(
    JComponent comp,List removedEdges,Object item,boolean keepOld) {
  }

  private void repaintFor(String obj) {
    // The reason string is not read; every caller gets a plain repaint.
    super.repaint();
  }

  /**
   * Selects the given items in the diagram, or clears the selection when none are given.
   */
  public void selectModels(
    final LayeringItem[] objects,boolean limit,boolean acrossLayerings,boolean selectEdges) {
    // An empty array is passed on as null, so the controller gets a single form for no items.
    if(objects!=null&&objects.length>0) {
      model.selectModels(objects,limit,acrossLayerings,selectEdges);
    }else {
      model.selectModels((LayeringItem[])null,limit,acrossLayerings,selectEdges);
    }
  }

  public void selectItem(final LayeringItem object,boolean limit,boolean acrossLayerings,boolean selectEdges) {
    if(object!=null) {
      // A single item is wrapped in a one-element array, and null is passed on as a null array, as
      // in selectModels.
      LayeringItem[] temp=new LayeringItem[] { object };
      model.selectModels(temp,limit,acrossLayerings,selectEdges);
    }else {
      model.selectModels((LayeringItem[])null,limit,acrossLayerings,selectEdges);
    }
  }

  public List getSelectedItems() {
    return model.getSelectedModels();
  }
  public List getAllItems() {
    return model.getLinks();
  }

  //<editor-fold desc="Editing operations. ">
  /**
   * Refreshes the diagram and the selection after an edit has been applied.
   */
  public void onEdit(LayeringEntry edit) {      
    try {
  		
  		SwingTasks.setActive(true);
  		// The highlighted models are read before any refresh so applyEdit can reselect them
  		// afterwards.
  		List selected=model.getHighlightedModels();

      boolean refreshLayout=false;

      // Only an edit on the layering shown at the root that reports isCreatable triggers a full
      // rebuild, with isTextual deciding whether the camera recentres; every other edit highlights
      // all nodes and edges.
      if(edit.getModel()==this.rootItem.layering&&edit.isCreatable()) {
        refreshLayout=true;
        refreshDiagram(false,edit.isTextual());
      }else {
        highlightSelection();
      }
      revalidate();
      repaint();

      // The local name model hides the controller field, here and in scrollToItem, which therefore
      // reaches the controller through this.model; the pan only happens after a rebuild.
      LayeringItem model=commandExecuted(edit,selected);
      scrollToItem(refreshLayout,model);
    } catch(Exception e) {
      HeadwayLogger.logStackTrace(e);
  	}

  }

  public void scrollToItem(boolean refreshLayout,LayeringItem model) {
    DiagramItem animateToItem=null;
    // The item is looked up only after a rebuild; the camera pans over panDuration milliseconds
    // only when the item's target bounds lie wholly outside the current view.
    if(refreshLayout&&model!=null) {
          animateToItem=(DiagramItem)this.model.getItem(model);  
    }

    if(animateToItem!=null&&animateToItem.targetBounds!=null) {
      //only pans if the item is not visible on screen.
      if(!getCamera().getViewBounds().intersects(animateToItem.targetBounds)) {
        HeadwayLogger.debug("LayeringWidget4:getCamera().animateViewToPanToBounds(animateToItem.targetBounds, ");
        getCamera().animateViewToPanToBounds(animateToItem.targetBounds,panDuration);
      }
    }
  }

  protected LayeringItem applyEdit(LayeringEntry entry,List selected) {
    // The edit's owner is the default item to select and to return; the branches are tested in
    // order and only the first match acts.
    LayeringItem toSelect=entry.getOwner();
    if(entry instanceof DeleteOp) {
      // A delete clears the selection across layerings.
      selectItem(null,true,true,true);
    }else if(entry instanceof ScopedModelOp) {
      if(toSelect!=null) {
        selectItem(toSelect,true,true,true);
      }
      this.grabFocus();
    }else if(entry instanceof LinkCellAction) {
      //do post processing.
      if(toSelect!=null) {    
        selectItem(toSelect,true,true,true);
      }else {
        // Without an owner, the earlier selection is reselected with edges, and its first entry is
        // returned when it is a Cell so onEdit can pan to it.
        if(selected!=null) {
          if(selected.get(0) instanceof com.miretra.foundation.layering.Cell) {
            toSelect=(com.miretra.foundation.layering.Cell)selected.get(0);
          }
        }
        selectList(selected,true);
      }
      this.grabFocus();
    }else if(entry instanceof DependencyOp&&((DependencyOp)entry).getDependency()!=null) {
      this.grabFocus();
    }else if(entry instanceof RenameCellAction&&((RenameCellAction)entry).cell!=null) {
      // Rename and property edits select only the owner, without crossing layerings or selecting
      // edges; wrapping selects edges as well.
      selectItem(toSelect,true,false,false);
      this.grabFocus();
    }else if(entry instanceof RenameCellOp&&((RenameCellOp)entry).cell!=null) {
      selectItem(toSelect,true,false,false);
      this.grabFocus();
    }else if(entry instanceof com.miretra.foundation.layering.edit.Property
      &&((com.miretra.foundation.layering.edit.Property)entry).target!=null) {
      selectItem(toSelect,true,false,false);
      this.grabFocus();
    }else if(entry instanceof WrapCellsOp&&((WrapCellsOp)entry).getWrapper()!=null) {
      //select the wrapper.
      selectItem(toSelect,true,false,true);
      this.grabFocus();
    }else if(selected!=null&&
      (entry instanceof AppendTextOp||
       entry instanceof CellSet||
       entry instanceof UnhideCellsAction||
       entry instanceof ExpandCollapseOp||
       entry instanceof AddNoteAction)
      ) {
      // For text, set, unhide, expand-collapse and note edits the earlier selection comes back
      // with edges, and the owner is still returned.
      selectList(selected,true);
      this.grabFocus();
    }
    return toSelect;
  }
  /**
   * Reselects the given items; if force is set, edges are selected as well.
   * @param selected
   * @param force
   */
  protected void selectList(List selected,boolean force) {
    if(selected!=null) {
      // The list must hold only LayeringItem objects; toArray into this array throws
      // ArrayStoreException for any other element.
      com.miretra.foundation.layering.LayeringItem[] models=new com.miretra.foundation.layering.LayeringItem[selected.size()];
      selected.toArray(models);      
      // Edges are selected when forced or when some model has no item in the controller.
      boolean selectEdges=force||!model.allModelsMapped(models);
      model.selectModels(models,true,true,selectEdges); 
    }      
  }

  //</editor-fold>

  //<editor-fold desc="Tool tip functions and vars">

  @Override
  public String getToolTipText(MouseEvent evt) {
    Point p=evt.getPoint();

    // Points outside the controller's component are rejected before any item is picked.
    if(!model.getComponent().contains(p.x,p.y))
      return null;

    DiagramItem item=findItemAt(p.x,p.y);
    if(item==null)
      return null;
    // Only override subjects and operator labels produce text; every other item gives null, so
    // Swing shows no tooltip.
    String result=getElementTooltip(item);
    if(result!=null)
      return result;
    return null;
  }


  protected String getItemTooltip(DiagramItem item) {
    //high end escaping should consider utf-8 and certain internationalized chars
    if(item.getSubject()!=null&&item.getSubject() instanceof com.miretra.foundation.layering.LayerOverride) {
        // Angle brackets are escaped and an html tag is put in front, so Swing renders HTML while
        // the item's own text shows literally; a<b> becomes <html>a&lt;b&gt;.
        String tipText=item.toString().replace("<","&lt;");
        tipText=tipText.replace(">","&gt;");
        tipText="<html>"+tipText;
        return tipText;
      
    }else if(item instanceof OperatorLabel) {
      String tipText=item.toString().replace("<","&lt;");
      tipText=tipText.replace(">","&gt;");
      tipText="<html>"+tipText;
      return tipText;
    }else {
      return null;
    }    

  }


  class ToolTipPopup {
    Popup popup;
    ToolTipPopup(JComponent comp,String tip,Point p) {
      // Setting the text on the component also registers it with Swing's tooltip manager.
      comp.setToolTipText(tip);
      JToolTip temp=comp.createToolTip();
      temp.setTipText(tip);
      // p is converted in place to screen coordinates, so the caller's Point changes; the popup
      // opens 5 pixels left of it and 17 pixels above.
      SwingUtilities.convertPointToScreen(p,comp);
      popup=PopupFactory.getSharedInstance().
        getPopup(comp,temp,p.x-5,p.y-17);

      popup.show();
      // Hiding is queued for a later event-thread turn, where hideAfterDelay sleeps 250 ms on that
      // thread, ignoring any interruption, and then hides the popup.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          hideAfterDelay();
        }
      });
    }

    public void hideAfterDelay() {
      try {
        Thread.sleep(250);
      } catch(Exception e) {
        ;
      }
      popup.hide();
    }
  }
  //</editor-fold>

  public DiagramItem findItemAt(int x,int y) {
    // The controller does the pick; the result is null when nothing is under the point.
    DiagramItem closestItem=model.pickItemAt(x,y);
    return closestItem;
  }

  public void highlightSelection() {
    highlightItems(true,true);
  }

  public void highlightItems(boolean entities,boolean includeEdges) {
    
    // Matching items in the controller's map are set highlighted and never cleared here; the two
    // flags choose nodes, override edges or both.
    for(DiagramItem item:(Collection<DiagramItem>)model.items.values()) {
      if(entities&&item instanceof ComponentNode) {
        item.setHighlighted(true);
      }      
      if(includeEdges&&item instanceof OverrideEdge) {
        item.setHighlighted(true);
      }
    }
    revalidate();
    repaint();
  }

  public com.miretra.foundation.layering.Cell[] getSingleSelectedUnit() {
    // A cell comes back only when exactly one item is collected and it is a ComponentNode; an
    // empty, multiple or non-node selection gives null.
    List<DiagramItem> selected=model.collectItems(true,true);
    if(selected!=null&&selected.size()==1&&selected.get(0) instanceof ComponentNode) {
      ComponentNode cn=(ComponentNode)selected.get(0);
      return new com.miretra.foundation.layering.Cell[] { cn.getUnit() };
    }
    return null;
  }

  //   <editor-fold defaultstate="collapsed" desc="Drag and drop functions ">

  public JComponent getComponent() {
    return this;
  }

  public void dragExit(DropTargetEvent dte) {
    // Leaving the canvas clears the drop feedback by selecting no node.
    model.selectOnly((BaseLayerNode)null);
  }

  public void dragOver(DropTargetDragEvent dtde) {
    // Drag positions go to dropHandler, which follows the current drop target.
    dropHandler.updateDragLocation(dtde.getLocation());
  }

  /**
   * Drop -
   * @param dtde DropTargetDropEvent
   * @param data Object
   */
  public void drop(DropTargetDropEvent dtde,Object data) throws Exception {
    // A dropped Grid is only logged. Cells and cell arrays are dropped with no source grid, and a
    // CellTransfer brings its source grid, throwing if that is this same diagram; every drop
    // passes shifted as false.
    if(data instanceof com.miretra.foundation.layering.Grid) {
      com.miretra.foundation.layering.Grid sourceDiagram=(com.miretra.foundation.layering.Grid)data;
      HeadwayLogger.info("Dropped "+sourceDiagram.getName()+" on "+this.getDiagram().getName());
    }
    else if(data instanceof com.miretra.foundation.layering.Cell) {
      dropCells(dtde.getLocation(),new com.miretra.foundation.layering.Cell[] { (com.miretra.foundation.layering.Cell)data },null,false);
    }else if(data instanceof com.miretra.foundation.layering.Cell[]) {
      dropCells(dtde.getLocation(),(com.miretra.foundation.layering.Cell[])data,null,false);
    }else if(data instanceof com.miretra.widgets.layering.interaction.CellTransfer) {

      com.miretra.widgets.layering.interaction.CellTransfer dt=(com.miretra.widgets.layering.interaction.CellTransfer)data;
      if(dt.sourceDiagram!=null&&dt.sourceDiagram==this.getDiagram()) {
        throw new RuntimeException("Cannot drop a diagram onto itself");
      }
      dropCells(dtde.getLocation(),dt.cells,dt.sourceDiagram,false);
    }
  }

  /**
   * Drops the first of the given cells at the given point.
   * Returns false if the drop was cancelled.
   */
  protected boolean dropItems(Point p,com.miretra.foundation.layering.Cell[] units,com.miretra.foundation.layering.Grid origin,boolean createGives) throws Exception {

    //later take them all but for now just the root
    com.miretra.foundation.layering.Cell rootImportUnit=units[0];

    // Only units[0] is dropped, so units must hold at least one cell. The item under the point
    // chooses the target: a node links into its cell, a BetweenRowsItem between its rows, a
    // CellGap between its cells, and empty space onto the grid itself.
    DiagramItem mouseOverItem=model.pickItemAt(p.x,p.y);
      boolean cancelDrop=false;
      if(mouseOverItem!=null) {
        //we could drop into the component or a new sibling position    
        if(mouseOverItem instanceof ComponentNode) {
          ComponentNode cn=(ComponentNode)mouseOverItem;
          LinkCellAction op=new LinkCellAction(rootImportUnit,cn.unit,origin);
          if(op!=null&&op.canApply()) {
            // Linking into a node asks to unlock a locked model even when the cell comes from the
            // same grid.
            if(rootItem.layering.getModel().isLocked()&&!confirmUnlock()) {
              cancelDrop=true;
            }else {
              // Whether the source is kept comes from the global drag option, read again at each
              // drop.
              op.setKeepSource(com.miretra.widgets.layering.interaction.DragOptions.isKeepSource());
              ((com.miretra.foundation.layering.Grid)rootItem.layering).getLayeringModel().execute(op);
              cancelDrop=false;
            }
          }
        }else if(mouseOverItem instanceof BetweenRowsItem) {
          //link above or below
          BetweenRowsItem bri=(BetweenRowsItem)mouseOverItem;
          LinkCellAction op=new LinkCellAction(rootImportUnit,bri.upperRow,bri.lowerRow,origin);
          if(op!=null&&op.canApply()) {
              // Here the unlock prompt appears only when the dragged cell has no row or belongs to
              // a grid other than the one owning the target rows, so moves within that grid go
              // ahead while locked.
              if(this.rootItem.layering.getModel().isLocked()) {

              AbstractGrid g2=null;
              if(bri.upperRow!=null)
                g2=bri.upperRow.getOwner();
              else if(bri.lowerRow!=null)
                g2=bri.lowerRow.getOwner();
              if(rootImportUnit.getRow()==null||g2!=rootImportUnit.getRow().getOwner()) {
                if(!confirmUnlock()) {
                  cancelDrop=true;
                }
              }
            }
              
            if(!cancelDrop) {
              op.setKeepSource(com.miretra.widgets.layering.interaction.DragOptions.isKeepSource());
              ((com.miretra.foundation.layering.Grid)rootItem.layering).getLayeringModel().execute(op);
              cancelDrop=false;
            }
            
          }
        }else if(mouseOverItem instanceof CellGap) {
          //link above or below
          CellGap gap=(CellGap)mouseOverItem;
          // As with rows, the target grid is the owner of a neighbour's row, with the left cell
          // tried first.
          LinkCellAction op=new LinkCellAction(rootImportUnit,gap.leftCell,gap.rightCell,origin);
          if(op!=null&&op.canApply()) {            
            if(this.rootItem.layering.getModel().isLocked()) {
              AbstractGrid g2=null;
              if(gap.leftCell!=null)
                g2=gap.leftCell.getRow().getOwner();
              else if(gap.rightCell!=null)
                g2=gap.rightCell.getRow().getOwner();
              if(rootImportUnit.getRow()==null||g2!=rootImportUnit.getRow().getOwner()) {
                if(!confirmUnlock()) {
                    cancelDrop=true;
                }
              }
            }
            
            if(!cancelDrop) {
              op.setKeepSource(com.miretra.widgets.layering.interaction.DragOptions.isKeepSource());
              ((com.miretra.foundation.layering.Grid)rootItem.layering).getLayeringModel().execute(op);
              cancelDrop=false;
            }
          }
        }               
      }else {
        // On empty space the cell is linked onto the shown grid, which must be a Grid for the cast
        // when the op executes.
        LinkCellAction op=new LinkCellAction(rootImportUnit,(com.miretra.foundation.layering.Grid)rootItem.layering,origin);
        if(op!=null&&op.canApply()) {
          if(rootItem.layering.getModel().isLocked()) {
            if(!confirmUnlock()) {
              cancelDrop=true;
            }
          }
          if(!cancelDrop) {                  
            op.setKeepSource(com.miretra.widgets.layering.interaction.DragOptions.isKeepSource());
            ((com.miretra.foundation.layering.Grid)rootItem.layering).getLayeringModel().execute(op);
            cancelDrop=false;
          }
        }
      }
      // False means only that the user declined to unlock; a drop that cannot apply or lands on
      // another kind of item still returns true.
      if(cancelDrop) {
        return false;
      }
      
    return true;
  }

  public boolean isModelEditable() throws Exception {
    if(this.getDiagram()==null) {
      throw new Exception("Model is null.");
    }
    return this.getDiagram().isLocked();
  }

  /**
   * Return whether or not to unlock this time.
   */
  public boolean confirmUnlock() {
    // showOptionDialog returns the chosen option's index, so Unlock at index 0 equals OK_OPTION;
    // Cancel gives 1 and closing gives CLOSED_OPTION, both returning false.
    int selectedOption=JOptionPane.showOptionDialog(this,"The diagram is locked for structural changes.\n"+
      "If you want to make structural changes (change the parent of items), \n"+
      "unlock the diagram under diagram properties, or click \"unlock\" below.",
      "Diagram locked",JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,null,
      new String[] { "Unlock","Cancel" },"default");
      if(selectedOption==JOptionPane.OK_OPTION) {
        // The lock is lifted on the model itself, so later drops on this diagram are not prompted
        // again.
        rootItem.layering.getModel().setLocked(false);
        return true;
      }else {
        return false;
      }
  }

  public void startInteraction() {
    // Marks the canvas as interacting so Piccolo uses its interacting render quality until
    // endInteraction.
    this.setInteracting(true);
  }
  public void endInteraction() {
    this.setInteracting(false);
  }
  //</editor-fold>

  
    public void onRename(DiagramItem selected) {      
    }

  public void renameCell(Object source) {
    // The source must be a DiagramItem; onRename is empty here, so nothing happens unless a
    // subclass overrides it.
    onRename((DiagramItem)source);  
  }

  //<editor-fold desc="View panel and host access">

  public com.miretra.widgets.layering.DiagramOptions getOptions() {
    return viewConfig.sidebarOptions;
  }

  public LayerDisplayOptions getSettings() {
    return getUIFactory();
  }

  /**
   * The display options (and icons) the cells are drawn with.
   */
  public LayerDisplayOptions getIconFactory() {
    return getUIFactory();
  }

  public com.miretra.foundation.layering.Grid getGrid() {
    return getDiagram();
  }

  public AbstractGrid getLayering() {
    return rootItem!=null ? rootItem.layering : null;
  }

  public void setViewPanel(DiagramViewPanel panel) {
    setController(panel);
  }

  /**
   * The component the diagram is shown in: its view panel, or the canvas itself.
   */
  public JComponent getHostComponent() {
    return controller!=null ? controller : this;
  }

  /**
   * Whether the camera was centred while the canvas had no size.
   */
  private boolean centerWhenSized;

  /**
   * A camera centred while the canvas had no size is centred again once it has one.
   */
  @java.lang.Override
  public void setBounds(int x,int y,int w,int h) {
    super.setBounds(x,y,w,h);
    // centerCamera works the flag out again, so with a positive size it turns false and the
    // recentring happens once; a canvas centred at 0x0 and later set to 800x600 recentres on that
    // call only.
    if(centerWhenSized&&w>0&&h>0)
      centerCamera(false);
  }

  /**
   * Called when the view panel changes size; the diagram grows to fill it.
   */
  public void onResize() {
    // Once rootItem is gone, a resize does nothing.
    if(rootItem!=null) {
      setSize(getPreferredSize());
      invalidateCamera();
    }
  }

  /**
   * Marks every item for restyling and repaints.
   */
  public void refreshShapes() {
    // Returns early after dispose, when model is null.
    if(model==null)
      return;
    // Every value in the item map must be a BaseLayerNode for this cast.
    for(Object item:model.items.values()) {
      ((BaseLayerNode)item).setDirty(true);
    }
    repaint();
  }

  public void setModified(boolean modified) {
    // Only a true flag refreshes; clearing the modified state changes nothing on screen.
    if(modified)
      refreshShapes();
  }

  public DiagramController getViewMap() {
    return model;
  }

  public List getSelection() {
    return getSelectedItems();
  }

  public void addListener(ILWModelListener listener) {
    addModelListener(listener);
  }

  public void initialize() {
    installListeners();
  }

  public void reload(boolean keepSelection) {
    refreshDiagram(keepSelection,false);
  }

  public void relayout(boolean keepSelection,boolean animate) {
    refreshDiagram(keepSelection,animate);
  }

  /**
   * Shows no diagram.
   */
  public void clear() {
    // With rootItem present this hands null to setLayering, and the view panel still gets its
    // before- and after-change notices.
    setDiagram(null,false);
  }
  //</editor-fold>

  //<editor-fold desc="Hooks for subclasses">

  /**
   * Centres the whole diagram at actual size.
   */
  public void resetView(boolean async) {
    centerCamera(false);
  }

  /**
   * Lays the diagram out again, keeping the selection.
   */
  public void recalculateLayout() {
    refreshLayout(true);
  }

  /**
   * Called after each layout.
   */
  protected void afterLayout() {
  }

  /**
   * The tooltip of a diagram element.
   */
  protected String getElementTooltip(DiagramElement element) {
    return element instanceof DiagramItem ? getItemTooltip((DiagramItem)element) : null;
  }

  /**
   * Pans to the given item if it is off screen.
   */
  public void centerOn(boolean animate,LayeringItem item) {
    // Passing true makes scrollToItem look the item up and pan even though no rebuild happened.
    scrollToItem(true,item);
  }

  /**
   * Selects and focuses after an edit; returns the item to show.
   */
  protected LayeringItem commandExecuted(LayeringEntry entry,List selected) {
    return applyEdit(entry,selected);
  }

  /**
   * Drops cells at the given point; false if the drop was cancelled.
   */
  protected boolean dropCells(Point p,com.miretra.foundation.layering.Cell[] cells,com.miretra.foundation.layering.Grid origin,boolean shifted) throws Exception {
    // shifted arrives in dropItems as its createGives argument.
    return dropItems(p,cells,origin,shifted);
  }

  /**
   * The selected cells, or null when none is selected.
   */
  public com.miretra.foundation.layering.Cell[] getSelectedCells() {
    List selected=getSelectedItems();
    java.util.ArrayList cells=new java.util.ArrayList();
    if(selected!=null) {
      for(Object o:selected) {
        if(o instanceof com.miretra.foundation.layering.Cell)
          cells.add(o);
      }
    }
    // Models that are not cells are skipped, and an empty result gives null rather than an empty
    // array.
    return cells.isEmpty() ? null : (com.miretra.foundation.layering.Cell[])cells.toArray(new com.miretra.foundation.layering.Cell[cells.size()]);
  }

  /**
   * Selects the given models; with force, the edges too.
   */
  public void setSelection(List items,boolean force) {
    selectList(items,force);
  }
  //</editor-fold>
}
