package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.util.job.BasicJobContext;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.xml.XmlUtil;

/**
 * <p>Title: Architecture Matrix</p>
 * <p>Description: An Architecture Diagram as a layered list of named, metadata
 * bearing elements.</p>
 *
 * 
 * 
 */

public class LayeringModel extends LayeringItem implements ModelEditor, GridSet {

  protected final List grids = new ArrayList();
  
  // ModelListeners for this model and its submodels
  private final java.util.List listeners = new ArrayList();

  // editors register themselves with their parent editor as "parent"
  private ModelEditor parent = null;

  /**
   * True if the model changes since load/create
   */
  private boolean modified = false;

  /**
   * If true only enforced rules maps are held in the model
   */
  private final boolean onlyEnforced;

  /**
   * Element name separator character
   */
  private char separator;

  /**
   * When true edits will be automatically applied to underlying diagram.
   * Defaults to true.
   */
  protected boolean autoApply = true;

  /**
   * If true module icons are shown 
   */
  private boolean showModuleIcon = false;

  
  /**
   * Creates a new LayeringModel
   * 
   * @param separator
   *                  name separator
   * @param onlyEnforced
   *                  flag for only enforced changes
   */
  public LayeringModel(char separator, boolean onlyEnforced) {
    this.separator = separator;
    this.onlyEnforced = onlyEnforced;
  }

  public LayeringModel(char separator) {
    this(separator, false);
  }

  public LayeringModel(Element e, boolean onlyEnforced) {
    this.onlyEnforced = onlyEnforced;

    String sep = e.getAttributeValue("sep");
    // A missing or multi-character sep attribute falls back to '.'.
    separator = (sep != null) && (sep.length() == 1) ? sep.charAt(0) : '.';
    
    String showIcon = e.getAttributeValue("show-module-icon");
    this.showModuleIcon = showIcon!=null ? Boolean.parseBoolean(showIcon) : false;

    // The separator must be set before loading, because the grids are loaded with it.
    loadGrids(e);
  }

  
  final public boolean isShowModuleIcon() {
    return showModuleIcon;
  }

  public final int getGridCount() {
    return grids.size();
  }

  public final Grid getGrid(int i) {
    return (Grid)grids.get(i);
  }

  /**
   * A flag which is true if the model has been changed since it was created or
   * loaded.
   * 
   * @return If true, the model has been modified and must be saved.
   */
  public final boolean isModified() {
    return modified;
  }

  /**
   * A flag which is true if only enforced rules matrices are held. Models with
   * only enforced rules matrices cannot be saved.
   * 
   * @return If true, only enforced rules matrices are held and this model can
   *         not be saved
   */
  public final boolean isOnlyEnforced() {
    return onlyEnforced;
  }

  /**
   * keepColumnNames is not used. Each grid is reset before the list is cleared.
   */
  public void clearModels(boolean keepColumnNames) {
    for(int i = 0; i < getGridCount(); i++)
      getGrid(i).reset();
    grids.clear();
  }

  public final char getSeparator() {
    return separator;
  }

  public final void setSeparator(char separator) {
    this.separator = separator;
  }

  public boolean isReadOnly() {
    return false;
  }

  public com.miretra.foundation.context.ModelContext getContext() {
    return null;
  }

  public com.miretra.foundation.model.graph.Catalog getCatalog() {
    return null;
  }

  public final Grid addGrid() {
    Grid g = createGrid();
    grids.add(g);
    return g;
  }

  public final Grid loadGrid(boolean add, Element e) {
    Grid g = createGrid();
    if(add) grids.add(g);
    // The grid is added before loading, so during loadRows it is already visible through getGrid.
    g.loadRows(e);
    return g;
  }

  /**
   * b is true for moving up, toward index 0, and false for moving down. A grid not in the list
   * gives index -1, which passes the move-down test.
   */
  public final boolean canMove(Grid g, boolean b) {
    int idx = grids.indexOf(g);
    if(idx > 0 && b)
      return true;
    if(idx < grids.size() - 1 && !b)
      return true;
    return false;
  }

  /**
   * The index is read again after canMove. Once removed, inserting at idx - 1 or idx + 1 moves the
   * grid one step.
   */
  public final void moveGrid(Grid g, boolean b) {
    if(b && canMove(g, b)) {
      int idx = grids.indexOf(g);
      grids.remove(g);
      grids.add(idx - 1, g);
    } else if(!b && canMove(g, b)){
      int idx = grids.indexOf(g);
      grids.remove(g);
      grids.add(idx + 1, g);
    }
  }

  public Grid createGrid() {
    return new Grid(this);
  }

  /** The graph source set as the GraphSource.class property, or null: grids then lay out a node's subgraph. */
  public GraphSource getGraphSource() {
    return (GraphSource) getProperty(GraphSource.class);
  }

  /** Whether grids lay out pattern groups (orphans, tangles) separately; true unless the "uses-patterns" property is false. */
  public boolean usesPatterns() {
    return !Boolean.FALSE.equals(getProperty("uses-patterns"));
  }

  /** The partitioner grids group their nodes with (the "decoration-options" property), or null for the default. */
  public Object getDecorationOptions() {
    return getProperty("decoration-options");
  }

  protected LayerRow createRow(AbstractGrid parent) {
    return new LayerRow(parent);
  }

  protected Cell createCell(LayerRow row) {
    return new Cell(this, row);
  }

  protected ElementNode createNode(Cell cell) {
    return new ElementNode(cell);
  }

  protected Override createOverride(Cell source, Cell target) {
    return new Override(source, target);
  }

  protected Cell createRoot() {
    return new Cell(this, null);
  }

  /** Removes the given grid, as the Remove diagram action asks. */
  public void refreshModel(Grid g) {
    g.reset();
    removeGrid(g);
  }

  protected void refreshGrids() {
    for(int i = 0; i < getGridCount(); i++) {
      getGrid(i).updateOverrides();

    }
  }

  /**
   * Edits travel up to the root editor, so only the root processes them and fires listeners.
   */
  public final void edit(LayeringEntry entry) {
    if(parent == null)
      applyEdit(entry);
    else
      parent.edit(entry);
  }

  /** Opens the in-place editor over its cell; the editor reports the edit when it commits. */
  public void setTextEditor(com.miretra.foundation.layering.edit.CellTextEditor editor) {
    editor.navigate();
  }

  public final void apply(LayeringEntry entry) {
    edit(entry);
  }

  public final void execute(LayeringEntry entry) {
    edit(entry);
  }

  public final void perform(LayeringEntry entry) {
    edit(entry);
  }

  /**
   * Applies the edit to the underlying model. All editors should call through
   * this method, which causes the edit to be performed and a corresponding
   * event to be sent to all ModelListeners
   *
   * @param entry the edit to process
   */
  public final void applyEdit(LayeringEntry entry) {
    process(new BasicJobContext("Editing model", false, false), entry);
    fireEditPerformed(entry);

  }

  /**
   * Sets both the model-wide and the per-grid dirty flags before notifying listeners, so listeners
   * see the updated flags.
   */
  public final void fireEditPerformed(LayeringEntry entry) {
    // update model flags
    modified = true;
    if(entry.getModel() != null)
      entry.getModel().edited = true;

    // dispatch edit to listeners
    for(int i = 0; i < listeners.size(); i++)
      ((ModelListener)listeners.get(i)).editPerformed(entry);
  }

  /**
   * ModelEditor Method. Sets a parent for this editor. Parents coordinate edits
   * and pass them to the underlying model.
   *
   * @param parent
   *                 the parent editor
   */
  public void setParent(ModelEditor parent) {
    this.parent = parent;
  }

  /**
   * ModelEdior method.
   *
   * @return The parent, or this if there isn't one
   */
  public ModelEditor getRootModel() {
    ModelEditor me = parent == null ? (ModelEditor)this : parent;
    return me;
  }

  // allows this model to maintain internal state under these new conditions
  public void process(JobContext context, LayeringEntry entry) {
    Message msg = new Message(context, "Updating model");
    context.beginMessage(msg);

    // save state if we're doing an auto-apply, and we want state-saving
    Grid g = null;
    // The pre-edit snapshot is captured, once per grid, before the edit runs, so the first undo
    // can return to it.
    if(autoApply) {

      g = entry.isByteLike() ? entry.getModel() : null;
      if(g != null) g.apply();

    }

    entry.navigate();

    // The post-edit state is pushed only for editable entries, making each one a single undo step.
    if(autoApply && (g != null) && entry.isEditable()) g.saveState();

    context.endMessage(msg);
  }

  /** ModelEditor method. */
  public void resetModified() {
    modified = false;
    for(int i = 0; i < getGridCount(); i++)
      getGrid(i).edited = false;
  }

  /**
   * ModelEditor method.
   *
   * @see ModelListener
   */
  public void addListener(ModelListener ml) {
    if(!listeners.contains(ml)) listeners.add(ml);
  }

  /**
   * ModelEditor method.
   *
   * @see ModelListener
   */
  public void removeListener(ModelListener ml) {
    listeners.remove(ml);
  }

  public final void addModelListener(ModelListener ml) {
    addListener(ml);
  }

  public final void removeModelListener(ModelListener ml) {
    removeListener(ml);
  }

  /**
   * ModelEditor method.
   *
   */
  public void clearListeners() {
    listeners.clear();
  }

  public void loadGrids(Element e) {

    for(Iterator i = e.getChildren(GRID_TAG).iterator(); i.hasNext();) {
      Grid g = loadGrid(true, (Element)i.next());
      // Grids that are not enforced are dropped after loading when only enforced grids are held.
      if(isOnlyEnforced() && !g.isEnforce()) grids.remove(g);
    }

  }

  @java.lang.Override
  public Element toXml(int opts) {
    return toXml(opts, null);
  }

  public Element toXml(int opts, String version) {
    // A model holding only enforced grids may be missing grids, so saving it is refused.
    if(isOnlyEnforced())
      throw new RuntimeException(
          "Cannot save a layering system loaded as onlyEnforced");

    Element r = new Element(GRID_SET_TAG);

    XmlUtil.setAttribute(r, "sep", String.valueOf(separator));

    // save version in file
    if(version != null) {
      XmlUtil.setAttribute(r, "version", version);
    } else {
      XmlUtil.setAttribute(r, "version", "unknown");
    }

    for(int i = 0; i < getGridCount(); i++)
      r.getChildren().add(getGrid(i).toXml(opts));

    return r;
  }

  /**
   * Removes the Grid from the model
   *
   * @param ab
   *             Grid to remove
   */
  public final void removeGrid(Grid ab) {
    grids.remove(ab);
  }

  /**
   * Returns a name for a new Grid
   */
  public String newGridName() {
    return uniqueName(null);
  }

  /**
   * Returns a unique element name having the given prefix, or default,
   */
  public String uniqueName(String desc) {
    if(desc == null)
      desc = "Diagram ";
    // Unbounded loop; it ends because the grid count is finite. For example, "Diagram 1" is
    // returned if no grid has that name.
    for(int i = 1;; i++) {
      String curName = desc + i;
      boolean ok = true;
      for(int j = 0; j < getGridCount(); j++) {
        if(curName.equals(getGrid(j).getName())) {
          ok = false;
          break;
        }
      }
      if(ok) return curName;
    }
  }

  /**
   * Returns if this interface is available (user rights)
   */
  public boolean isAvailable() {
    return true;
  }
  
  public boolean isEnabled() {
    return true; 
  }


}
