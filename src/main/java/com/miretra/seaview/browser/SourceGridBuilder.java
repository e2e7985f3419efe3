/*
 * Builds a grid of layered cells from a node's graph. buildLayering fills a fresh grid from the
 * inherited node list. layout rebuilds an existing grid: it first keys its old cells and their
 * collapsed states by pattern string or layer attribute so they can be reused. layoutNode chooses
 * the graph, splits it into one cell per pattern group when the PatternFactory finds more than one
 * group, and hands each graph to layoutGraph, which decorates it. layoutGroups then places nodes
 * row by row per FesLayering layer, recursing into expanded pattern cells and into decoration
 * groups. The grid's map node must be a GridMapNodes.GeneratedMapNode, whose cell map is cleared
 * and refilled.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.HiNodes;
import com.miretra.foundation.decoration.DecoratedNode;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.decoration.DecorationBuilder;
import com.miretra.foundation.graph.HiGraph;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.layering.LayeringPolicy;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerAttr;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternSource;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.DefaultKey;
import com.miretra.foundation.model.GraphOptions;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.filters.GraphFilter;
import com.miretra.seaview.browser.PatternFactory;
import com.miretra.seaview.browser.PatternGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SourceGridBuilder extends Breakout {
    /**
     * Taken once from the pattern source's preferred view builder and applied to every HiGraph
     * built in layoutGraph.
     */
    private final GraphOptions gridOptions;

    public SourceGridBuilder(PatternSource ps) {
        super(ps);
        this.gridOptions = ps.getPreferredViewBuilder().getGraphOptions();
    }

    @Override
    protected boolean hasNestedSubsystem(HiNode target) {
        if (target != null)
            return true;

        return false;
    }

    /**
     * A single node has its own children laid directly into the grid, several nodes go through the
     * inherited populate, and a null or empty list leaves the grid empty.
     */
    public Grid buildLayering(LayeringModel t) {
        Grid grid = t.createGrid();

        if (nodes != null) {
            if (nodes.size() == 1) {
                HiNode root = (HiNode) nodes.get(0);
                populateNode(grid, root, depth);
            } else if (nodes.size() > 1) {
                populate(grid, nodes, depth);
            }
        }

        return grid;
    }

    @Override
    public HiNode findBreakoutRoot(Breakout breakout, HiNode root) {
        // The breakout is set to this single root with auto-expand before its validity is checked;
        // an invalid result yields null instead of the root.
        breakout.setSingleSubsystem(root);
        breakout.setAutoExpand(true);

        if (breakout.isInvalid())
            return null;
        else
            return root;
    }

    /**
     * Populates the cell with contents of the hiNode given.
     * @param me the grid into which the hiNode's children are expanded
     */
    @Override
    public void populateNode(AbstractGrid me, HiNode hiNode, int maxDepth) {
        //ONLY going to lay out if have a node
        if (hasNestedSubsystem(hiNode))
            layoutNode(me, hiNode, null, null, null, new ArrayList());
    }

    /**
    * Lays out the hi-graph of the given hiNode over this cell.
    * If not first time, patterns resets the old ones as relevant.
    */
    private void layoutNode(AbstractGrid grid, HiNode hiNode,
                            Map oldPatternCells, Map oldPatternCollapseds,
                            final ArrayList preExpandeds,
                            ArrayList discardeds)
    {
        // The map node's layering model decides both where the graph comes from and whether
        // pattern groups are used.
        LayeringModel t = grid.getMapNode().getLayeringModel();

        // Set once any pattern-group cell is laid down; while it stays false the whole graph is
        // laid into the grid directly.
        boolean patternsSet = false;

        Graph graph = null;

        //populate the selected hiNode
        if (t.getGraphSource() == null) {
            graph = hiNode.getSubgraph(false);
        } else {
            // Connected nodes always use connectedSelector; otherwise a DefaultKey selector falls
            // back to the plain subgraph and every other selector is asked for the graph.
            if (hiNode.isConnectedNode()) {
                graph = t.getGraphSource().connectedSelector.selectGraph(hiNode);
            } else if (t.getGraphSource().selector instanceof GraphFilter) {
                graph = t.getGraphSource().selector.selectGraph(hiNode);
            } else if (t.getGraphSource().selector instanceof DefaultKey) {
                graph = hiNode.getSubgraph(false);
            } else {
                graph = t.getGraphSource().selector.selectGraph(hiNode);
            }
        }

        //if spans zero nodes, don't do anything
        if (graph.nodeCount() == 0)
            return;

        if (t.usesPatterns()) {
            PatternFactory patFactory = new PatternFactory(graph, hiNode,
                                                           false,
                                                           true, false);
            // A single group is not split out: patternsSet stays false and the whole graph is laid
            // out instead.
            if (patFactory.groups.size()>1) {
                //generate and lay down the pattern groups
                LayerRow row = null;

                // All groups go into one row, which is added lazily on the first group.
                for (int i = 0; i < patFactory.groups.size(); i++) {
                    PatternGroup patGroup =
                            (PatternGroup) patFactory.groups.get(i);

                    Graph pg = patGroup.getGraph();

                    if (row == null)
                        row = grid.addRow();

                    Cell cell = row.createCell();

                    // Pattern kinds 1, 2 and 3 add the layer attributes shown; any other kind
                    // leaves the cell without one.
                    if (patGroup.getPattern().getKind()==1){
                        cell.addLayerAttr(new LayerAttr("OrphanGroup"));
                    }
                    else if(patGroup.getPattern().getKind()==2){
                        cell.addLayerAttr(new LayerAttr("Orphan"));
                    }
                    else if(patGroup.getPattern().getKind()==3){
                        cell.addLayerAttr(new LayerAttr("Tangle"));
                    }

                    cell.setLabel(patGroup.getLabel());

                    patternsSet = true;
                    // Each group's graph goes into its cell's child grid, and the same old-cell
                    // maps are passed along so cells can be reused across groups.
                    layoutGraph(pg, cell.getChildGrid(), oldPatternCells, oldPatternCollapseds,
                                preExpandeds, discardeds);
                }
            }
        }

        if (!patternsSet) {
            //did not set patterns so go ahead and set the whole subgraph
            layoutGraph(graph, grid, oldPatternCells, oldPatternCollapseds,
                        preExpandeds,
                        discardeds);
        }

    }

    /**
     * Actual drill down to layout children of the his cell
     */
    private void layoutGraph(Graph graph, AbstractGrid grid,
                             final Map oldPatternCells, Map oldPatternCollapseds,
                             final ArrayList preExpandeds,
                             ArrayList discardeds) {
        HiGraph hiGraph = new HiGraph(graph, false);
        hiGraph.setOptions(gridOptions);

        // The cast requires the grid's map node to be a GeneratedMapNode; its layering model
        // supplies the decoration options.
        Decoration foo = new DecorationBuilder(hiGraph, ((GridMapNodes.GeneratedMapNode) grid.getMapNode()).getLayeringModel().getDecorationOptions()).build();

        layoutGroups(foo, grid, oldPatternCells, oldPatternCollapseds,
                     preExpandeds, discardeds,
                     ((GridMapNodes.GeneratedMapNode) grid.getMapNode()));
    }

    private void layoutGroups(Decoration foo,
                              AbstractGrid grid,
                              final Map oldPatternCells, Map oldPatternCollapseds,
                              final ArrayList preExpandeds,
                              ArrayList discardeds,
                              GridMapNodes.GeneratedMapNode genCell) {
        // One row per layer is added lazily, so a layer with no nodes adds no row.
        FesLayering leveler = new FesLayering(foo.getGraph(), LayeringPolicy.getDefault());

        for (int level = 0; level < leveler.getLayerCount();level++) {
            FesLayering.FesLayer forkedThread = leveler.getLayer(level);

            LayerRow row = null;

            for (int i = 0; i < forkedThread.size(); i++) {
                HiNode cellKey = (HiNode) (forkedThread.getNode(i).userObject);

                LayerAttr layer = null;

                //reuse old pattern cells if set
                HiNode patternNode = null;
                Cell cell = null;

                // A node with a base node is a pattern node keyed by its pattern string; otherwise
                // it is a decoration group keyed by a layer attribute built from its category
                // name.
                if (((DecoratedNode) cellKey).getBaseNode() != null) {
                    patternNode = HiNodes.fromElement(forkedThread.getNode(i).userObject);

                    if (oldPatternCells != null) {
                        String key = PatternFactory.getPatternFor(patternNode);

                        cell = (Cell) oldPatternCells.get(key);

                        // Removing the reused cell from the map lets each old cell be reused at
                        // most once, even when two nodes give the same key.
                        if (cell != null) {
                            //cell will be one of them that gets to keep its position
                            oldPatternCells.remove(key);
                        }
                    }
                } else {
                    //decorations take their layer attribute from their category
                    layer = new LayerAttr(((DecoratedNode) cellKey).getCategory().getName());

                    if (oldPatternCells != null) {
                        // The lookup uses a fresh LayerAttr, so a hit depends on how LayerAttr
                        // compares with the attributes stored by layout.
                        cell = (Cell) oldPatternCells.get(layer);

                        if (cell != null) {
                            //cell will be one of them that gets to keep its position
                            oldPatternCells.remove(layer);
                        }
                    }
                }

                if (row == null) {
                    row = grid.addRow();
                }

                //if did not just copy over an existing pattern node, then get a new cell
                if (cell == null) {
                    // For decoration groups patternNode is null, so the discarded check never
                    // matches and the new cell stays unmarked.
                    cell = row.createCell();

                    //mark the cell if its node is among the discarded ones
                    boolean expanded = false;

                    if (discardeds != null) {
                        for (Iterator it = discardeds.iterator(); it.hasNext(); ) {
                            HiNode o = (HiNode) it.next();

                            if (o != null && o.equals(patternNode)) {
                                expanded = true;
                                break;
                            }
                        }
                    }

                    cell.setMarked(expanded);
                } else {
                    // A reused cell keeps its object and state but is appended at the end of the
                    // current row.
                    row.insertCell(row.getCellCount(), cell);
                }

                if (patternNode != null) {
                    String key = PatternFactory.getPatternFor(patternNode);
                    // The cell is recorded in the map node's cell map under its pattern node,
                    // which layout clears before each rebuild.
                    cell.setPattern(key, patternNode);

                    //hook the generated map node to the cell
                    genCell.getCellMap().put(patternNode, cell);

                    cell.setLabel(patternNode.getDisplayName(false));

                    if (oldPatternCollapseds != null) {
                        Object obj = oldPatternCollapseds.get(key);

                        // A previously collapsed cell is toggled when its parent is a layer cell
                        // and toggled again if still expanded, so it always ends collapsed.
                        if (obj != null) {
                            if (cell.getParentCell()!=null && cell.getParentCell().isLayerCell())
                                cell.toggleExpanded();

                            if (cell.isExpanded())
                                cell.toggleExpanded();
                        }
                    }

                    // This is a toggle rather than a set: a collapsed cell listed here opens, but
                    // one that is already expanded would close.
                    if (preExpandeds != null && preExpandeds.contains(patternNode)) {
                        cell.toggleExpanded();
                    }

                    // Only an expanded cell with a layer attribute is re-filled, recursing through
                    // layoutNode, layoutGraph and layoutGroups with the same maps; every other
                    // pattern cell just loses its children.
                    if (cell.isExpanded() && cell.getLayerAttr() != null) {
                        //get rid of the old child and drill in again
                        cell.clearChildren();

                        cell.setMarked(true);

                        layoutNode(cell.getChildGrid(), patternNode,
                                   oldPatternCells, oldPatternCollapseds, preExpandeds, discardeds);
                    } else {
                        cell.clearChildren();
                    }
                } else {
                    // A decoration group is labelled in parentheses, tagged with its category, and
                    // recursed into directly on the same map node.
                    cell.setLabel("("+cellKey.getShortName()+")");

                    cell.addLayerAttr(new LayerAttr(((DecoratedNode) cellKey).getCategory().getName()));

                    layoutGroups(((Decoration)cellKey), cell.getChildGrid(),
                                oldPatternCells, oldPatternCollapseds,
                                preExpandeds, discardeds,
                                genCell);
                }
            }
        }
    }

    /**
     * Keeps the old cell objects for the subgraph.
     * @param mapNode the hiNode whose children are to be expanded into the grid
     */
    public void layout(AbstractGrid grid, HiNode mapNode, ArrayList preExpandeds, ArrayList discardeds) {
        ((GridMapNodes.GeneratedMapNode) grid.getMapNode()).getCellMap().clear();

        //set the parent hiNode and the patterns that are already set
        Map oldPatternCells = new HashMap();
        Map oldPatternCollapseds = new HashMap();

        //collect the existing pattern cells
        for (Iterator iter = grid.getCells(true).iterator(); iter.hasNext(); ) {
            // Every old cell is prepared for relayout before it is keyed, whether or not it is
            // kept.
            EditTarget gridObject = (EditTarget) iter.next();

            gridObject.prepareRelayout();

            // Layer cells are keyed by their attribute; other cells are kept only when their node
            // has a pattern, and then they are keyed by its pattern string.
            if (gridObject.isLayerCell()) {
                oldPatternCells.put(gridObject.getLayerAttr(), gridObject);

                if (gridObject.isCollapsed())
                    oldPatternCollapseds.put(gridObject.getLayerAttr(), gridObject);
            } else {
                if (gridObject.getLayerAttr().getNode() != null) {
                    //gridObject is drilldown
                    HiNode hn = gridObject.getLayerAttr().getNode();

                    if (hn.hasPattern()) {
                        oldPatternCells.put(PatternFactory.getPatternFor(hn),
                                            gridObject);
                        if (gridObject.isCollapsed()) {
                            oldPatternCollapseds.put(PatternFactory.getPatternFor(hn),
                                                     gridObject);
                        }
                    }
                } else {
                    // A non-layer cell without a node stops the rebuild before clearCells runs.
                    throw new RuntimeException("Grid cell doesn't have a hiNode when it should.");
                }
            }
        }

        //reset the cells so that elements get dropped in again
        grid.clearCells();

        // Cells left in oldPatternCells after this call were not reused and are dropped with the
        // cleared grid.
        layoutNode(grid, mapNode, oldPatternCells, oldPatternCollapseds, preExpandeds, discardeds);
    }
}
