package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.util.job.JobContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom.Element;

/**
 * A layering model whose diagrams are applied to the dependencies of the code base: dependencies are
 * fed in one by one and each diagram records those that go against its layers.
 */
public class LayeringRuntime extends LayeringModel implements RuntimeLayering {

  /**
   * Within this class only the Element constructor sets it to false.
   */
  protected boolean editable = true;
  private RuntimeListener listener;
  private DependencyClassifier classifier;
  private WeightingStrategy weighting;

  public LayeringRuntime(char separator, boolean onlyEnforced) {
    super(separator, onlyEnforced);
  }

  public LayeringRuntime(char separator) {
    // onlyEnforced defaults to true.
    this(separator, true);
  }

  /**
   * @param editable whether the user may edit the loaded diagrams
   */
  public LayeringRuntime(Element e, boolean onlyEnforced, boolean editable) {
    super(e, onlyEnforced);
    this.editable = editable;
  }

  /** A runtime holding copies of the diagrams of the given model. */
  public LayeringRuntime(LayeringModel source, boolean onlyEnforced) {
    super(source.getSeparator(), onlyEnforced);
    // Layout.copy first drops any grids this model already holds.
    Layout.copy(source, this);
  }

  @java.lang.Override
  public Grid createGrid() {
    // These factory overrides make the loaded model out of runtime types; getLayer, gridAt and
    // getDiagram cast to them.
    return new RuntimeGrid(this);
  }

  @java.lang.Override
  protected LayerRow createRow(AbstractGrid parent) {
    return new RuntimeLayerRow(parent);
  }

  @java.lang.Override
  protected Cell createCell(LayerRow row) {
    return createRuntimeCell(row);
  }

  protected Cell createRuntimeCell(LayerRow row) {
    // The row is cast to RuntimeLayerRow, which createRow makes.
    return new EditTarget(this, (RuntimeLayerRow) row);
  }

  public boolean canEdit() {
    return editable;
  }

  public final LayerRuntime getLayer(int i) {
    return (LayerRuntime) getGrid(i);
  }

  /** The number of grids; the same as getGridCount. */
  public final int getChildCount() {
    return getGridCount();
  }

  /** The same as gridAt. */
  public final RuntimeGrid getChildGrid(int i) {
    return gridAt(i);
  }

  public final RuntimeGrid gridAt(int i) {
    return (RuntimeGrid) getGrid(i);
  }

  public final int getDiagramCount() {
    return getGridCount();
  }

  public final RuntimeDiagram getDiagram(int i) {
    return (RuntimeDiagram) getGrid(i);
  }

  /** The same as getDiagramCount. */
  public final int getCount() {
    return getDiagramCount();
  }

  /** The same as getDiagram. */
  public final RuntimeDiagram get(int i) {
    return getDiagram(i);
  }

  public final LayerRuntime getLayerRuntime(int i) {
    return getLayer(i);
  }

  public RuntimeListener getListener() {
    return listener;
  }

  public void setListener(RuntimeListener listener) {
    this.listener = listener;
  }

  public void setClassifier(DependencyClassifier classifier) {
    this.classifier = classifier;
  }

  /** Sets how the violations are weighted when the results are cached (see cacheResults). */
  public void setWeighting(WeightingStrategy weighting) {
    this.weighting = weighting;
  }

  /**
   * Weighs every diagram's violations again with the weighting strategy, once all dependencies are
   * processed; without a strategy the dependencies' own weights stay.
   */
  public void cacheResults() {
    if (weighting != null)
      for (int i = 0; i < getGridCount(); i++)
        getLayer(i).weighViolations(weighting);
  }

  // ------------------------------------------------------------ processing

  /** Maps a node onto every diagram before its dependencies are processed. */
  public void beforeProcess(Object source) {
    // Mapping the node here lets cells count nodes that have no dependencies.
    if (source != null)
      for (int i = 0; i < getGridCount(); i++)
        getLayer(i).nodeFor(source);
  }

  /** Adds a dependency of the code base, checking it against the given diagram or every one. */
  public boolean addDependency(LSRDependency dep, Grid target) {
    return applyDependency(dep, target);
  }

  /** Takes back a dependency of the given node that is gone from the code base. */
  public void removeDependency(Object node, LSRDependency dep) {
    // The node is not used, and the dependency is taken back from every diagram.
    for (int i = 0; i < getGridCount(); i++)
      getLayer(i).removeDependency(dep);
  }

  /** Checks one dependency against every diagram; true if it violates any. */
  public boolean process(LSRDependency dep) {
    return applyDependency(dep, null);
  }

  /** Tells the listener that processing is done. */
  public void finishProcessing() {
    if (listener != null)
      listener.onRefreshed(this, null);
  }

  /**
   * Checks the dependency against the given diagram, or every diagram when target is null.
   *
   * @return true if the dependency violates a diagram
   */
  protected boolean applyDependency(LSRDependency dep, Grid target) {
    boolean violates = false;
    // |= rather than || keeps checking the remaining diagrams after one reports a violation, so
    // each of them records it.
    for (int i = 0; i < getGridCount(); i++) {
      LayerRuntime layer = getLayer(i);
      // Diagrams are matched by identity.
      if (target == null || layer == target)
        violates |= layer.checkDependency(dep);
    }
    return violates;
  }

  /** Checks the dependency against the given diagram, or every diagram when target is null. */
  public boolean checkDependency(LSRDependency dep, Grid target) {
    return applyDependency(dep, target);
  }

  /** Forgets the run results of the given diagram, or of all when grid is null. */
  public void resetFor(Grid grid) {
    for (int i = 0; i < getGridCount(); i++)
      if (grid == null || getGrid(i) == grid)
        getLayer(i).resetRuntime();
  }

  public void reset() {
    resetFor(null);
  }

  /** Performs the entry at once and tells the model listeners. */
  public void applyEntry(LayeringEntry entry) {
    applyEdit(entry);
  }

  public void processEntry(LayeringEntry entry) {
    applyEntry(entry);
  }

  /** Tells the model listeners of an entry that a background job has performed. */
  public void commitEntry(LayeringEntry entry) {
    // Listeners are only told here; the entry is not performed again.
    fireEditPerformed(entry);
  }

  /** Drops what was computed for the diagrams, which stay for the model loaded next. */
  public void unloadModels() {
    reset();
  }

  /** Performs the entry on the model. */
  protected void performEntry(JobContext context, LayeringEntry entry) {
    super.process(context, entry);
  }

  /** Called after a diagram was changed in place: its results are stale and listeners are told. */
  public void notifyChanged(Grid grid) {
    // Results are cleared before the listener is told, so it never sees stale violations.
    resetFor(grid);
    if (listener != null)
      listener.onRefreshed(this, grid);
  }

  @java.lang.Override
  public void refreshModel(Grid grid) {
    // The model refreshes first, then the stale results are dropped and the listener is told.
    super.refreshModel(grid);
    notifyChanged(grid);
  }

  public Assignment findAssignment(Object node) {
    // The first diagram whose cell for the node is an Assignment wins; for a graph node, getCell
    // also maps the node and caches the result in that diagram.
    for (int i = 0; i < getGridCount(); i++) {
      EditTarget c = gridAt(i).getCell(node);
      if (c instanceof Assignment)
        return (Assignment) c;
    }
    return null;
  }

  // ------------------------------------------------------------ results

  /** The violations of every diagram, ordered by the classifier when one is set. */
  public List getViolations() {
    List all = new ArrayList();
    for (int i = 0; i < getGridCount(); i++)
      all.addAll(getLayer(i).getViolations());
    if (classifier != null)
      Collections.sort(all, new Comparator() {
        public int compare(Object a, Object b) {
          return Integer.compare(classifier.classifyDependency((LSRDependency) a),
              classifier.classifyDependency((LSRDependency) b));
        }
      });
    return all;
  }

  public int getViolationCount() {
    // A dependency that breaks two diagrams counts twice.
    int n = 0;
    for (int i = 0; i < getGridCount(); i++)
      n += getLayer(i).getViolationCount();
    return n;
  }

  public int getWeightedViolationCount() {
    // Like getViolationCount, a dependency is weighed once for each diagram it breaks.
    int n = 0;
    for (int i = 0; i < getGridCount(); i++)
      n += getLayer(i).getWeightedViolationCount();
    return n;
  }
}
