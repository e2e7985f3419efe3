/*
 * Drives the Hide and Unhide actions for the loaded project. Hide first partially tags the model,
 * then hides every tagged node and every edge carrying the edge tag flag that Tagger.tagEdge sets,
 * counting the nodes and recording the edges. Unhide clears the hidden and tagged state on hidden
 * nodes and restores the recorded edges. hiddenCount and hiddenEdges persist between calls and are
 * reset when the project unloads. Unload disables both actions, decoration enables Hide, and a
 * hide that changed something swaps Hide for Unhide.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.state.NodeState;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.Selection;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ManagedAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Handler supporting the 'Hide' and 'Unhide' actions. Tagged nodes and
 * flagged edges are hidden, and restored again on unhide.
 */
public class HideTagHandler extends ActionHandler implements ProjectListener {

	private final ManagedAction hideAction;
    
	private final ManagedAction unhideAction;

    private final ApplicationContext browser;

    /**
     * Number of tagged nodes marked hidden since the last reset; compared before and after a hide
     * to tell whether it did anything.
     */
    private int hiddenCount = 0;

    /**
     * Edges hidden by hide, kept so that unhide restores exactly these and no others.
     */
    private final List hiddenEdges = new ArrayList();
    
	public HideTagHandler(final ApplicationContext browser, final ActionRegistry actions) {
		this.browser = browser;
		
        this.hideAction = actions.getAction("tag-hide");
        this.unhideAction = actions.getAction("tag-unhide");

		hideAction.setHandler(this);
        unhideAction.setHandler(this);

		//ask for project update events
        projectUnloaded(null);
		browser.addProjectListener(this);
	}

	/**
     * Initially all tools are in a disabled state.
     */
	public void projectUnloaded(final ProjectModel pm) {
		//when a model is unloaded, all the tool icons should be disabled
        hideAction.setEnabled(false);
        unhideAction.setEnabled(false);
        
        hiddenEdges.clear();;
        hiddenCount = 0;
	}

	/**
	 * Enables the hide action.
	 */
	public void projectDecorated(final ProjectModel pm) {
		hideAction.setEnabled(true);
	}

    public void projectLoaded(ProjectModel pm) {
    }
    public void projectOpened(ProjectModel pm) {
    }
    public void projectUpdated(final ProjectModel pm) {
    }
    public void projectCompared(final ProjectModel pm, final Snapshot sr) {
    }
    public void projectClosed(ProjectModel pm) {
    }
    public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective p) {
    }

    public void execute(final Action action) {

        ProjectModel currentProject = browser.getProject();
        // With no project or model there is nothing to hide, so both actions are ignored.
        if (currentProject == null || currentProject.getModel() == null) {
            return;
        }

        if (action == hideAction) {
            int numBegin = hiddenCount;
            int edgesBegin = hiddenEdges.size();
            
            // The partial tag runs first so that the nodes it tags are hidden in the same pass as
            // those already tagged.
            applyPartialTag(currentProject);
            hideNodes(currentProject);
            hideEdges(currentProject);

            int nEnd = hiddenCount;
            int eEnd = hiddenEdges.size();
            // Example: with 0 nodes and 0 edges hidden before and 3 tagged nodes found, 3 > 0, so
            // the views refresh and Unhide becomes available; if nothing was tagged or flagged,
            // nothing else changes.
            if (nEnd > numBegin || eEnd > edgesBegin) {
                currentProject.setHasHidden(true);
                browser.refreshViews(false, true);
                
                hideAction.setEnabled(false);
                unhideAction.setEnabled(true);
            } else {
                HeadwayLogger.info("Hide op had no effect");
            }
        } else if (action == unhideAction) {
            // Nodes are unhidden and untagged together, so a later hide does not pick them up
            // again unless they are tagged anew.
            unhideAll(currentProject);
            restoreEdges(currentProject);
            
            currentProject.setHasHidden(false);
            
            browser.refreshViews(false, true);

            unhideAction.setEnabled(false);
        } else {
            HeadwayLogger.info("HideHandler asked to execute unknown action " + action);
        }
    }

    /**
     * Partially tags the project before its tagged nodes are hidden.
     */
    private void applyPartialTag(ProjectModel cp) {
        PartialTagger pt = new PartialTagger();
        pt.setTagSet(new Selection(cp));
        pt.runTag();
    }

    private void hideNodes(ProjectModel cp) {
        for (NodeCursor it = cp.getModel().graph.nodes(); it.hasNext();) {
            // Each graph node's user object must be a NodeState.
            NodeState cl = (NodeState) it.next().userObject;
            if (cl.isTagged()) {
                cl.setHidden(true);
                ++hiddenCount;
            }
        }
    }
    
    private void hideEdges(ProjectModel cp) {
        for (EdgeCursor ec = cp.getModel().graph.edges(); ec.hasNext();) {
            Edge edge = ec.next();
            if (edge.hasFlag(268435456)) {
                edge.hide();
                hiddenEdges.add(edge);
            }
        }
    }

    private void unhideAll(ProjectModel cp) {
        for (NodeCursor it = cp.getModel().graph.nodes(); it.hasNext();) {
            NodeState cl = (NodeState) it.next().userObject;
            if (cl.isHidden()) {
                cl.setHidden(false);
                cl.setTagged(false);
            }
        }
        hiddenCount = 0;
    }

    private void restoreEdges(ProjectModel cp) {
        for (final Iterator itr = hiddenEdges.iterator(); itr.hasNext();) {
            Edge edge = (Edge) itr.next();
            // Clearing the flag before unhiding keeps the next hide from hiding this edge again
            // without a new tag.
            edge.setFlag(268435456, false);
            edge.unhide();
        }

        // Emptied so that a later unhide does not restore these edges a second time.
        hiddenEdges.clear();
    }
}
