package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.nodes.UntrackedNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ActionSet {

    public static int VERSION = 3;
    
    protected int version = VERSION;

    public List actions = new ArrayList();

    /** The same list as actions. */
    public final List items = actions;

    protected boolean modified = false;

    protected boolean inTransaction = false;

    //These are volatile name map information for a set of actions
    //for access purposes that represent the orphan nodes should filtering
    //actions be applied.
    protected final List nameMaps = new ArrayList();

    //A set of simple string descriptions of the actions.
    protected final List refactorings = new ArrayList();

    public ActionSet() {
    }

    public ActionSet(Element root) {
        load(root);
    }

    protected void load(Element set) {
        String sver = set.getAttributeValue("version");
        // A missing version reads as 0 and is rejected; a non-number throws NumberFormatException.
        version = sver == null ? 0 : Integer.parseInt(sver);
        if (version < 1) {
            throw new IllegalStateException("action set (invalide) version conflict ("
                    + version + "/" + VERSION + ")");
        }
        if (version > VERSION) {
            throw new IllegalStateException("action set (too new) version conflict ("
                    + version + "/" + VERSION + ")");
        }        
        
        // Maps and refactorings are cleared before loading, but actions are appended to the
        // existing list.
        nameMaps.clear();

        Element namemap = set.getChild("namemap");
        if (namemap != null) {
            List maps = namemap.getChildren("map");
            for (Iterator it = maps.iterator(); it.hasNext();) {
                Element map = (Element)it.next();
                NameMapEntry nme = new NameMapEntry(map);
                nme.readParams();
                nameMaps.add(nme);
            }
        }

        refactorings.clear();

        Element refacs  = set.getChild("refactorings");
        if(refacs!=null) {
            List refactos = refacs.getChildren("entry");
            for (Iterator it = refactos.iterator(); it.hasNext();) {
                Element ref  = (Element)it.next();
                ChangeEntry ce = new ChangeEntry(ref);
                ce.readParams();
                refactorings.add(ce);
            }
        }

        List children = set.getChildren("action");
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            try {
                Element child = (Element)iter.next();
                actions.add(ActionFactory.read(child));
            }
            catch (Exception err) {
                HeadwayLogger.warning(err.getMessage());
            }
        }
    }

    /**
     * Saves the set, including name maps and refactorings unless
     * noNameMapNoRefactos is set.
     */
    public Element toElement(boolean noNameMapNoRefactos) {
        Element result = new Element("set");
        result.setAttribute("version", ""+getVersion());
        
        //Save name map if any should we want to.
        if(!noNameMapNoRefactos&&hasNameMaps()) {
            Element nameMap = new Element("namemap");

            result.getChildren().add(nameMap);
            for (int i = 0; i < getNameMapCount(); i++)
                getNameMap(i).saveParams(nameMap);
        }        

        if(!noNameMapNoRefactos&&hasRefactorings()) {
            Element refactos = new Element("refactorings");

            result.getChildren().add(refactos);            
            for (int i = 0; i < refactorings.size(); i++)
                ((ChangeEntry)refactorings.get(i)).saveParams(refactos);
        }

        for (Iterator iter = getActions().iterator(); iter.hasNext();) {
            RestructuringAction action = (RestructuringAction)iter.next();
            try {
                action.save(result);
            }
            catch (Exception e) {
                HeadwayLogger.info("[Warning] Failed to store restructuring " + action.toString() + " (" + e.getMessage() + ")");
            }
        }
        return result;
    }
    
    public int getVersion() {
    	return version;
    }

    /**
     * isEmpty. check if the Actions array is empty..
     * @return boolean
     */
    public boolean isEmpty() {
        return getActions().size() == 0;
    }

    public void clear() {
        actions.clear();
        nameMaps.clear();
        refactorings.clear();
    }

    /**
     * Returns true iff this node action set has been modified.
     */
    public final boolean isModified() {
        return modified;
    }

    /**
     * Returns the list of ref actions.
     *
     * @return List
     */
    public List getActions() {
        return actions;
    }

    public List getNameMaps(){
        return nameMaps;
    }

    public List getRefactorings(){
        return refactorings;
    }

    /**
     * Add a new action.
     */
    public final void addAction(RestructuringAction action) {
        actions.add(action);
    }

    public final void add(RestructuringAction action) {
        addAction(action);
    }

    public List getAll() {
        return getActions();
    }

    /**
     * Insert a new action at the given index.
     */
    public final void insertAction(int index, RestructuringAction ra) {
        actions.add(index, ra);
    }

    /**
     * Returns true if this is a transactional action set.
     */
    public final boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Set whether or not this is a transactional action set. See isInTransaction.
     */
    public final void setInTransaction(boolean b) {
        this.inTransaction=b;
    }

    /**
     * Check if the set contains any entries. These are filled in by
     * ActionSet.apply.
     */
    public boolean hasNameMaps(){
        return getNameMapCount()>0;
    }

    public boolean hasRefactorings(){
        return refactorings.size()>0;
    }

    public int getNameMapCount(){
        return nameMaps.size();
    }

    public NameMapEntry getNameMap(int index) {
        return (NameMapEntry)nameMaps.get(index);
    }

    /** Number of renamings (original to current name) the actions of this set result in. */
    public int getActionCount() {
        return getNameMapCount();
    }

    public NameMapEntry getAction(int index) {
        return getNameMap(index);
    }

    /**
  	* Rebuilds the name map entries and refactoring entries from the
  	* changes in the given graph and from the actions of this set.
  	* Does not allow calling in the middle of another apply(ModelGraph) call.
  	*/
	public synchronized void apply(ModelGraph graph) {
		nameMaps.clear();
		refactorings.clear();
		
		try{
			// begin and end bracket the walk so that end runs even when collecting throws.
			graph.metadata.begin(graph);			
			HiNode node = graph.getRootNode();
			// Node changes are collected before edge actions, so refactorings list node changes
			// first.
			collectChange(node);
			
			List actions = getActions();
			for(Iterator it = actions.iterator();it.hasNext();){
				RestructuringAction ra = (RestructuringAction)it.next();
				collectEntry(ra);
			}
		}finally{
			graph.metadata.end(graph);
		}
	}

  	/**
	 * Adds refactoring entries for edge actions, descending into
	 * composite actions.
	 * @param ra RestructuringAction
	 */
	private void collectEntry(RestructuringAction ra){

		// Edge actions are recorded only here, since the node walk does not see edges.
		if(ra instanceof AddEdgeAction|| ra instanceof RemoveEdgeAction)
			//Unlike other restructuring actions, add/remove edge operations
			//are described by the action's own description.
			refactorings.add(new ChangeEntry(ra.description));
		else if (ra instanceof CompositeAction){
			List composites = ((CompositeAction) ra).actions.actions;
			for (Iterator iterator = composites.iterator(); iterator.hasNext();) {
				collectEntry((RestructuringAction) iterator.next());
			}
		}
	}

	/**
  	* Recursive function to search for
  	* added, deleted or modified nodes
  	* and fill in entries for each node.
  	*/
	private void collectChange(HiNode node){
		if(!node.isContainer()){
			boolean attached = node.isFullyAttached();
			// Detached nodes other than untracked ones are reported as removed and their children
			// are not walked.
			if(!attached&&!(node instanceof UntrackedNode)){
				refactorings.add(new ChangeEntry("Remove "+node.getOriginalName(true)));
				return;
			}else if(attached){
				 //rename visitor
				if(node.isMappable()&&
				   !node.isAdded()){/*second test - added nodes don't check rename*/
					// A path change with the same name and a name change build the same entry;
					// unchanged entries are dropped.
					if(node.isPathChanged(true)&&!node.isNameChanged(true)){
						NameMapEntry nme = new NameMapEntry(node.getOriginalName(true),
															((EntityNode)node).getSignature(true),
															node.getCurrentName(true));

						if(!nme.isUnchanged())
							nameMaps.add(nme);
					}else if(node.isNameChanged(true)){
						NameMapEntry nme = new NameMapEntry(node.getOriginalName(true),
															((EntityNode)node).getSignature(true),
															node.getCurrentName(true));

						if(!nme.isUnchanged())
							nameMaps.add(nme);
					}
				}//yes, continue to below:
				// Moves and renames are reported only when the original parent was not a
				// container, i.e. for nested members.
				if(node.isAdded())
					refactorings.add(new ChangeEntry("Add "+node.getOriginalName(true)));
				else if(node.isMoved()&&!node.getOriginalParent().isContainer())
					refactorings.add(new ChangeEntry("Move "+node.getOriginalName(true)+" to "+node.getCurrentName(true)));
				else if(node.isRenamed()&&!node.getOriginalParent().isContainer())
					refactorings.add(new ChangeEntry("Rename "+node.getOriginalName(true)+" to "+node.getCurrentName(true)));
			}
		}
		// Containers add no entry of their own but are walked for their children.
		List childs = node.getChildren();

		for (Iterator nodes_it = childs.iterator(); nodes_it.hasNext();) {
			HiNode n = (HiNode) nodes_it.next();
			collectChange(n);
		}

		if(node.hasSecondaryChildren()) {
			childs = node.getSecondaryChildren();
			for (Iterator nodes_it = childs.iterator(); nodes_it.hasNext();) {
				HiNode n = (HiNode) nodes_it.next();
				collectChange(n);
			}
		}

		// Detached children are walked too so that their removal is reported.
		if(node.getDetachedChildren()!=null){
			childs = node.getDetachedChildren();
			for (Iterator nodes_it = childs.iterator(); nodes_it.hasNext();) {
				HiNode n = (HiNode) nodes_it.next();
				collectChange(n);
			}
		}
	}
}
