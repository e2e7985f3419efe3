/*
 * Holds a read-only layering runtime whose grids are filled from the model. onUpdate rebuilds
 * every child grid through SourceGridBuilder when the snapshot is absent or allowed, then passes
 * the snapshot on to the base class. Cells are StructureCells: they refuse dragging, never report
 * themselves hidden, and treat links that touch collapsed nodes or cross rows as hidden. Their
 * toXml writes a name pattern for each cell. GeneratedMapNode finds a model node's cell by walking
 * up the node's ancestors in cellsByNode. generateFromLsm saves this runtime to XML and loads it
 * into another runtime as a new grid.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.HiNodeResolver;
import com.miretra.foundation.partition.Structure;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Association;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ElementSpec;
import com.miretra.foundation.layering.ExcludeList;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeGrid;
import com.miretra.foundation.layering.runtime.RuntimeLayerRow;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.selection.NodeSelection;
import com.miretra.foundation.model.slicing.SliceOptions;
import com.miretra.foundation.model.structure.CollapsedNode;
import com.miretra.util.xml.XmlHelper;

import java.util.ArrayList;
import java.util.Map;

import org.jdom.Element;

/**
 * Runtime which holds a levelized structure map generated from the model.
 */
public class LevelizedStructureRuntime extends MutableRuntime {

    /**
     * Used to create a new SourceGridBuilder for each level and to read the hierarchy separator
     * added to container patterns.
     */
    private final Layering layering;
    private boolean levelized;
    private Structure structure;
    private NodeSelection selectedNode;

    private SourceGridBuilder generator = null;
    /**
     * Chooses full or short node names when toXml builds cell patterns; true by default.
     */
    private boolean showFullNames = true;
    private SliceOptions sliceOptions;

    public LevelizedStructureRuntime(Layering layering) {
        // The base class gets the pattern provider's separator; editable is cleared, matching
        // canEdit, which always returns false.
        super(layering.getPatternProvider().getHStringSeparator());
        editable = false;
        this.layering = layering;
    }

    public GeneratedMapNode getMapNode() {
        // The first child grid is cast to GeneratedMapNode; with no child grids the result is
        // null.
        return getChildCount() > 0 ? (GeneratedMapNode) getChildGrid(0) : null;
    }

    @Override
    public boolean isLevelized() {
        return levelized;
    }

    public void setLevelized(boolean levelized) {
        this.levelized = levelized;
    }

    @Override
    public Structure getStructure() {
        return structure;
    }

    public void setStructure(Structure structure) {
        this.structure = structure;
    }

    @Override
    public NodeSelection getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(NodeSelection selectedNode) {
        this.selectedNode = selectedNode;
    }

    @Override
    protected String getTaskName() {
        return "Recalculating levelized structure map";
    }

    @Override
    protected void onUpdate(LayeringEntry snapshot) {

        // does this impact the visible runtime
        if ((snapshot == null) || (snapshot.isAllowed())) {
            buildLevels(snapshot != null ? snapshot.getItems() : null,
                    snapshot != null ? snapshot.getAuxiliaryItems() : null);

        }

        // The base class is told about the snapshot in every case, after any rebuild.
        super.onUpdate(snapshot);
    }

    private void buildLevels(ArrayList items, ArrayList relations) {
        // Nothing is built while collabData is null or there are no child grids; otherwise each
        // child grid is laid out in turn with the same item and relation lists.
        if (collabData != null && this.getChildCount() > 0) {
            for (int level = 0; level < getChildCount(); level++) {
                RuntimeGrid colModel = getChildGrid(level);
                buildLevel(colModel, items, relations);
            }
        }
    }

    private void buildLevel(RuntimeGrid colModel, ArrayList items,
            ArrayList relations) {

        // make sure we have the right generator
        generator = new SourceGridBuilder(this.layering);

        // select the right 'subtree'
        HiNode selectionRoot = generator.findBreakoutRoot(generator, collabData.getTopNode());

        if (selectionRoot != null) {
            generator.layout(colModel, selectionRoot, items, relations);
        }
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public Grid createGrid() {
        // ensureLoaded runs before any grid or cell is created, whichever is asked for first.
        ensureLoaded();
        return new GeneratedMapNode(this);
    }

    @Override
    protected Cell createRuntimeCell(LayerRow model) {
        ensureLoaded();
        return new StructureCell(this, (RuntimeLayerRow) model);
    }

    @Override
    public Element toXml(int view, String name) {
        return super.toXml(view, name);
    }

    /**
     * Cell type for this runtime: dragging is always refused, and hasHiddenCell is worked out only
     * from collapsed nodes and hidden links.
     */
    private class StructureCell extends EditTarget {

        public StructureCell(LayeringRuntime runtime, RuntimeLayerRow data) {
            super(runtime, data);
        }

        // override - we don't support links here
        @Override
        public boolean isDraggable(LayeringItem item, boolean canExclude) {
            return false;
        }

        @Override
        public boolean isHidden() {
            return false;
        }

        @Override
        public String toString() {
            // Prefers the spec's label and falls back on the display name when there is no spec.
            if (getSpec() != null) {
                return getSpec().getLabel().toString();
            }

            return getDisplayName();
        }

        @Override
        protected boolean hasHiddenCell() {

            // A cell with items whose own spec node is collapsed counts as hiding something;
            // otherwise each link is checked, and only RuntimeLink entries can make the result
            // true.
            if (getItemCount() > 0) {
                if (isCollapsedNode(this)) {
                    return true;
                }
            }

            for (int i = 0; i < links.size(); i++) {
                Association o = (Association) links.get(i);
                if (o instanceof RuntimeLink) {
                    if (isHiddenLink((RuntimeLink) o)) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        protected boolean isHiddenLink(RuntimeLink link) {

            // Links without items are never hidden. A link with items is hidden when either end is
            // a cell holding a CollapsedNode, or when both ends are cells on different rows, e.g.
            // a source on row 1 and a target on row 3.
            if (link.getItemCount() > 0) {
                // source or target is collapsed
                if (isCollapsedNode(link.getSource()) || isCollapsedNode(link.getTarget())) {
                    return true;
                }

                if (link.getSource() instanceof Cell && link.getTarget() instanceof Cell) {

                    // link is between cells but not at same level
                    Cell s = (Cell) link.getSource();
                    Cell t = (Cell) link.getTarget();
                    if (s.getRow().getIndex() != t.getRow().getIndex()) {
                        return true;
                    }
                }

            }

            return false;
        }

        /**
         * True only for a Cell whose spec node is a CollapsedNode; null, non-cell objects and
         * cells without a spec give false.
         */
        private boolean isCollapsedNode(Object obj) {

            if (obj instanceof Cell) {
                ElementSpec spec = ((Cell) obj).getSpec();

                if (spec != null && spec.getNode() instanceof CollapsedNode) {
                    return true;
                }
            }

            return false;
        }

        /*
         * SAVE support *
         */
        @Override
        public Element toXml(int view) {

            // drill starts true and is cleared only for cells whose node is not a container, so a
            // cell with a null node keeps drill true and gets an empty pattern.
            boolean drill = true;
            Element child = new Element("cell");

            XmlHelper.setAttribute(child, "name", getCellName());

            // use a pattern match for cell associations
            StringBuffer pattern = new StringBuffer();
            if (spec.getNode() != null) {

                // A vertically expanded container gets an empty pattern but keeps drill true, so
                // its child grid is written below it; every other node gets a name pattern.
                if (!verticallyExpanded || !spec.getNode().isContainer()) {

                    // Entity nodes use their full or short name and other nodes their qualified or
                    // short name, with showFullNames choosing between the two in each case.
                    if (spec.getNode() instanceof EntityNode) {
                        if (showFullNames) {
                            pattern.append(((EntityNode) spec.getNode())
                                    .getFullName(true));
                        }
                        else {
                            pattern.append(((EntityNode) spec.getNode())
                                    .getShortName(true));
                        }
                    }
                    else {
                        if (showFullNames) {
                            pattern.append(spec.getNode().getQualifiedName(
                                    true));
                        }
                        else {
                            pattern.append(spec.getNode().getShortName(
                                    true));
                        }

                        // A node named "(default)" contributes no name, so a container there saves
                        // as just "*" with no leading separator.
                        if ("(default)".equals(pattern.toString())) {

                            // the default package gets no pattern
                            pattern = new StringBuffer();
                        }
                    }

                    if (spec.getNode().isContainer()) {

                        // Containers get the separator plus a wildcard; with a separator of "." a
                        // container a.b saves as "a.b.*", while an unresolved CollapsedNode saves
                        // as "a.b.?".
                        if (pattern.length() > 0) {
                            pattern.append(layering.getPatternProvider()
                                    .getHStringSeparator());
                    }
                        
                        if (spec.getNode() instanceof CollapsedNode) {
                            if (!((CollapsedNode) spec
                                    .getNode()).isResolved()) {
                                pattern.append('?');
                            }
                            else {
                                pattern.append('*');
                            }
                        }
                        else
                            pattern.append('*');
                    }
                }

                // Only non-container nodes turn drill off, which keeps their child grids out of
                // the XML.
                if (!spec.getNode().isContainer()) {
                drill = false;
            }
            }

            XmlHelper.setAttribute(child, "pattern", pattern.toString());
            XmlHelper.setAttribute(child, "vexpanded", verticallyExpanded);
            XmlHelper.setAttribute(child, "visibility", visibility);
            XmlHelper.setAttribute(child, "drill", drill);

            // Colours are saved as decimal "r,g,b" triples, e.g. "255,0,0"; each attribute is left
            // out while its colour is null.
            if (backgroundColor != null) {
                XmlHelper.setAttribute(child, "bgcolor", backgroundColor.getRed() + ","
                        + backgroundColor.getGreen() + "," + backgroundColor.getBlue());
            }

            if (foregroundColor != null) {
                XmlHelper.setAttribute(child, "fgcolor", foregroundColor.getRed() + ","
                        + foregroundColor.getGreen() + "," + foregroundColor.getBlue());
            }

            // don't bother putting the empty drill children in
            if (drill && hasChildGrid()) {
                child.getChildren().add(childGrid.toXml(view));
                }

            return child;
        }

    }

    /** A map node generated from the structure. */
    public class GeneratedMapNode extends RuntimeGrid implements GridMapNodes.GeneratedMapNode {

        /**
         * Named and unlocked on creation; initialise turns refreshing off, and isExpandable is
         * always false.
         */
        protected GeneratedMapNode(LayeringRuntime runtime) {
            super(runtime);
            setName("Generated from map");
            setLocked(false);
        }

        @Override
        protected boolean isExpandable() {
            return false;
        }

        @Override
        protected void initialise() {
            setRefreshable(false);
        }

        @Override
        public EditTarget getCell(Object node) {

            // Resolves any key to its HiNode and finds the nearest cell for it. When the key is a
            // graph Node, it is added to that cell only if the cell does not already contain it,
            // so repeated lookups do not add it twice.
            HiNode hiNode = HiNodeResolver.resolve(node);
            AbstractGrid rootModel = this;
            EditTarget currentCell = null;

            // look for it using keys of the hi-nodes
            EditTarget target = findCellForNode(hiNode, rootModel, currentCell);
            if (target != null && node instanceof Node) {

                Node n = (Node) node;
                if (!target.containsNode(n)) {
                    target.addNode(n);
                }
            }

            return target;
        }

        private EditTarget findCellForNode(HiNode node, AbstractGrid rootModel,
                EditTarget currentCell) {

            // get the first cell that matches this node
            // or any of its ancestors, by searching up to root
            if (node == null) {
                return null;
            }

            // Walks from the node up through its parents and returns the first one registered in
            // cellsByNode; e.g. a class inside package p, with only p mapped, resolves to p's
            // cell.
            HiNode searchNode = node;
            while (searchNode != null) {
                Cell tmp = (Cell) cellsByNode.get(searchNode);
                if (tmp != null) {
                    return (EditTarget) tmp;
                }

                searchNode = searchNode.getParent();
            }

            return null;
        }

        /**
         * Scans the rows and cells of a grid for the cell most specific to node. An exact match is
         * returned at once; otherwise the deepest enclosing cell seen so far is kept in
         * currentCell and returned at the end, or null if no cell encloses the node.
         */
        private EditTarget findCellInTree(HiNode node, AbstractGrid rootModel,
                EditTarget currentCell) {

            // check the current model
            for (int i = 0; i < rootModel.getRowCount(); i++) {

                LayerRow row = rootModel.getRow(i);
                for (int col = 0; col < row.getCellCount(); col++) {
                    Cell runtimeCell = row.getCell(col);

                    // actual level
                    if (!runtimeCell.isFudged()) {
                        HiNode cellNode = runtimeCell.getSpec().getNode();

                        // have the actual node, then we are done
                        if (node == cellNode) {
                            return (EditTarget) runtimeCell;
                        }

                        // get the most relevant runtime cell
                        if (node.isWithin(cellNode)) {
                            // A deeper enclosing node replaces the current best, e.g. a cell node
                            // at depth 3 replaces one at depth 2.
                            if ((currentCell == null)
                                    || (cellNode.getDepth() > currentCell.getSpec()
                                            .getNode().getDepth())) {
                                currentCell = (EditTarget) runtimeCell;
                            }

                            if (node == currentCell.getSpec().getNode()) {
                                return currentCell;
                            }

                            // have children so need to keep working
                            if (runtimeCell.hasChildGrid()) {
                                currentCell = findCellForNode(node,
                                        runtimeCell.getChildGrid(),
                                        currentCell);
                            }
                            else if (selectedNode == null
                                    || (selectedNode.key instanceof DefaultKey)) {

                                // fall back on this
                                return currentCell;
                            }

                        }

                    }

                    // fudge level, need to keep working
                    else {
                        if (runtimeCell.hasChildGrid()) {
                            currentCell = findCellForNode(node,
                                    runtimeCell.getChildGrid(), currentCell);
                        }
                    }

                    if (currentCell != null
                            && node == currentCell.getSpec().getNode()) {
                        return currentCell;
                    }

                }
            }

            return currentCell;
        }

        @Override
        public Map getCellMap() {
            // Returns the cellsByNode map itself, the same map findCellForNode searches.
            return cellsByNode;
        }

        /*
         * SAVE support *
         */
        @Override
        public Element toXml(int view) {
            return super.toXml(view);
        }

    }

    /**
     * The metadata lock of existingLinks is held for the whole conversion and released in finally,
     * even when loading throws. This runtime is saved under the campaignPrefix name, and its grid
     * element is loaded into the target runtime. The new grid then gets a fresh name, a
     * description quoting title, an ExcludeList built from an empty string and enforcement
     * switched on.
     */
    public Grid generateFromLsm(String campaignPrefix, String title,
            MutableRuntime runtime, ModelGraph existingLinks) {

        try {
            existingLinks.metadata.acquire(existingLinks);
            // Only the first "grid" child of the saved XML is used; if there is none, null is
            // passed to loadGrid.
            Element mapXml = toXml(0, campaignPrefix).getChild(
                    "grid");

            Grid model = runtime.loadGrid(false, mapXml);

            model.setName(runtime.newGridName());
            model.setDescription("Generated from LSM \"" + title + "\"");

            // may be root has no cells
            if (model.getAllCells().size() == 0) {
                model.setLocked(false);
            }

            // start from an empty exclude list
            StringBuffer existingPattern = new StringBuffer();

            model.setPatternProvider(new ExcludeList(
                    existingPattern.toString()));
            model.setEnforce(true);

            return model;
        }
        finally {
            existingLinks.metadata.release(existingLinks);
        }

    }

    /** The options the map is sliced with. */
    public void setSliceOptions(SliceOptions sliceOptions) {
        this.sliceOptions = sliceOptions;
    }

    public void setShowFullNames(boolean showFullNames) {
        // Affects only later toXml calls; cells already saved keep the names they were written
        // with.
        this.showFullNames = showFullNames;
    }
}
