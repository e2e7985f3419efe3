/*
 * Supplies the code-map diagram's actions. Each handler's refreshEnabled looks at some of the
 * selection, the browser's open state, code-map availability, the current event's node and the
 * history state, then calls setEnabled, which also requires a diagram model. Most handlers build a
 * LayeringEntry in createOperation from the selection, the browser and the diagram grid. The
 * constructor creates every handler once. Some take their ActionInfo from the session's
 * ActionRegistry by key, the rest from context.describe. DependencyAction keeps the endpoints
 * found during refreshEnabled for createOperation, so a refresh must come before each create.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringLink;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.ActionInfo;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.view.DiagramActionManager;
import com.miretra.widgets.layering.view.DiagramItemView;
import com.miretra.widgets.layering.view.DiagramViewPanel;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The handlers are inner classes so they can read browser and modelListener from here, and the
 * diagram and context fields inherited from DiagramActionManager.
 */
public class CodeMapActions extends DiagramActionManager {
	
	/**
	 * Public, final handles, each assigned exactly once in the constructor. Several share one
	 * handler class and differ only by a constructor flag or by their ActionInfo.
	 */
	public final DiagramActionManager.ActionHandler addFolderAction;
	public final DiagramActionManager.ActionHandler addEntityAction;
    public final DiagramActionManager.ActionHandler renameAction;
    public final DiagramActionManager.ActionHandler commentAction;
	public final DiagramActionManager.ActionHandler expandCollapseAction;
    public final DiagramActionManager.ActionHandler collapseAllAction;
    public final DiagramActionManager.ActionHandler wrapAction;
    public final DiagramActionManager.ActionHandler realizeAction;
    public final DiagramActionManager.ActionHandler unwrapAction;
    public final DiagramActionManager.ActionHandler flattenModelAction;
	public final DiagramActionManager.ActionHandler flattenEntityAction;
    public final DiagramActionManager.ActionHandler deepFlattenAction;
    public final DiagramActionManager.ActionHandler tidyAction;
    public final DiagramActionManager.ActionHandler deepTidyAction;
    public final DiagramActionManager.ActionHandler reverseDependencyAction ;
    public final DiagramActionManager.ActionHandler dependencyAction ;
    public final DiagramActionManager.ActionHandler copyNameAction;
    public final DiagramActionManager.ActionHandler expandAction; 
    public final DiagramActionManager.ActionHandler undoAction;
    public final DiagramActionManager.ActionHandler redoAction;
    public final DiagramActionManager.ActionHandler filterOutAction;
    public final DiagramActionManager.ActionHandler filterInAction;  
    public final DiagramActionManager.ActionHandler filterOutTaggedAction;
    public final DiagramActionManager.ActionHandler filterInTaggedAction;     
    public final DiagramActionManager.ActionHandler unfilterContentsAction; 
    public final DiagramActionManager.ActionHandler unfilterAllAction;   
    public final DiagramActionManager.ActionHandler filterToPreviousAction;   
    public final DiagramActionManager.ActionHandler filterToNextAction; 
    public final DiagramActionManager.ActionHandler extractAction; 
    public final DiagramActionManager.ActionHandler pasteAction;
    public final DiagramActionManager.ActionHandler prefixPathAction;
    public final DiagramActionManager.ActionHandler prefixParentAction;
    public final DiagramActionManager.ActionHandler deleteAction;
    
	/**
	 * Checked by nearly every refreshEnabled (open state, code-map availability, history, current
	 * event) and passed to each command that is created.
	 */
	public final Browser browser;
    /**
     * Receives the double-click calls from ExpandCollapseAction and ExpandAction; no other handler
     * here uses it.
     */
    public final ILWModelListener modelListener;
	
	public CodeMapActions(Browser browser, LayeringDiagram diagram, DiagramViewPanel viewPanel, ILWModelListener modelListener, ActionContext context) {
		super(diagram, viewPanel, context);
		
		// Must be set before any handler is built, because several handler constructors below call
		// browser.getSession() to build their labels and icons.
		this.browser = browser;
        this.modelListener = modelListener;

		// These handlers get their ActionInfo from context.describe inside their own constructors.
		addFolderAction = new AddFolderAction();
		addEntityAction = new AddEntityAction();
		commentAction = new CommentAction();
		renameAction = new RenameAction();
		prefixParentAction = new PrefixParentAction();
		prefixPathAction = new PrefixPathAction();
		realizeAction = new RealizeAction();
		wrapAction = new WrapAction();
		unwrapAction = new UnwrapAction();
		flattenModelAction = new FlattenModelAction();
		flattenEntityAction = new FlattenEntityAction();
		deepFlattenAction = new DeepFlattenAction();
		// One class, two instances. The flag selects plain or recursive tidy in the label, in the
		// canTidy check and in the UnmixAction that is built.
		tidyAction = new TidyAction(false);
		deepTidyAction = new TidyAction(true);
		// The reversed flag swaps the two selected entities, so reverseDependencyAction proposes
		// the opposite direction to dependencyAction for the same selection.
		reverseDependencyAction = new DependencyAction(true);
		dependencyAction = new DependencyAction(false);
		copyNameAction = new CopyNameAction();
		expandAction = new ExpandAction();
		expandCollapseAction = new ExpandCollapseAction();
        collapseAllAction = new CollapseAllAction();

        // The handlers from here on take their ActionInfo from the session's registry by key
        // rather than from context.describe.
        ActionRegistry settings = (ActionRegistry) browser.getSession().getActionRegistry();
        
        deleteAction = new DeleteAction(settings.getAction("codemap-delete"));
        pasteAction = new PasteAction(settings.getAction("codemap-paste"));
        undoAction = new UndoAction(settings.getAction("codemap-undo"));
        redoAction = new RedoAction( settings.getAction("codemap-redo"));
        
        // Same class for both: extract false makes createOperation build a FilterCommand, and true
        // builds an ExtractFilterCommand.
        filterOutAction = new FilterAction(settings.getAction("filter-out"), false);
        filterInAction = new FilterAction(settings.getAction("filter-in"), true);
        // The inward flag only picks which filter state createOperation collects; refreshEnabled
        // gives the same answer for both instances.
        filterOutTaggedAction = new FilterTaggedAction(settings.getAction("filter-out-tagged"), false);
        filterInTaggedAction = new FilterTaggedAction(settings.getAction("filter-in-tagged"), true);
        unfilterContentsAction = new UnfilterContentsAction(settings.getAction("unfilter-contents"));
        unfilterAllAction = new UnfilterAllAction(settings.getAction("unfilter-all"));
        filterToPreviousAction = new FilterToPreviousAction(settings.getAction("filter-to-previous"));
        filterToNextAction = new FilterToNextAction(settings.getAction("filter-to-next"));
        
        extractAction = new ExtractAction();
	}
	
    /**
     * Enabled only while the browser is open, the code map is available, its history state reports
     * canRedo and the diagram has a model; the selection is not consulted.
     */
    private class RedoAction extends DiagramActionManager.OperationActionHandler {
        public RedoAction(ActionInfo info) {
            super(info);
        }
        protected void refreshEnabled(LayeringItem[] selection) {
            boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                b = browser.getSession().getCodeMap().getHistory().getState().canRedo();
            }
            setEnabled(diagram.getModel() != null && b);
        }
        protected LayeringEntry createOperation() {
            // Fully qualified because this inner class shares the simple name RedoAction with the
            // command class it builds.
            return new com.miretra.seaview.browser.windowlets.codemap.actions.RedoAction(browser, diagram.getGrid());
        }
    }

    /**
     * Same enabling rules as RedoAction, but based on canUndo; it builds an UndoCommand.
     */
    private class UndoAction extends DiagramActionManager.OperationActionHandler {
        public UndoAction(ActionInfo info) {
            super(info);
        }
        protected void refreshEnabled(LayeringItem[] selection) {
            boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                b = browser.getSession().getCodeMap().getHistory().getState().canUndo();
            }
            setEnabled(diagram.getModel() != null && b); 
        }
        protected LayeringEntry createOperation() {
            return new com.miretra.seaview.browser.windowlets.codemap.actions.UndoCommand(browser, diagram.getGrid());
        }
    }

    private class PasteAction extends DiagramActionManager.OperationActionHandler {
        public PasteAction(ActionInfo info) {
            super(info);
        }
        /**
         * Starts from the history's canPaste and then narrows the result using the diagram's own
         * selection rather than the selection argument.
         */
        protected void refreshEnabled(LayeringItem[] selection) {
            boolean b = false;
            
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                b = browser.getSession().getCodeMap().getHistory().getState().canPaste();
            }
            
            // Paste target rule: an empty or null selection keeps the action enabled, exactly one
            // item must be a Cell, and more than one item disables it. Example: a single selected
            // LayeringLink gives b false.
            if (b) {
                if (diagram.getSelection() != null && diagram.getSelection().size() == 1) {
                    b = (diagram.getSelection().get(0) instanceof Cell);
                }
                else if (diagram.getSelection() != null && diagram.getSelection().size() > 1) {
                    b = false;
                }
            }
            setEnabled(diagram.getModel() != null && b);
        }
        protected LayeringEntry createOperation() {
            // The cast holds whenever refreshEnabled enabled the action, since a single item then
            // had to be a Cell; with no selection the command gets a null cell.
            if (diagram.getSelection() != null && diagram.getSelection().size() == 1) {
                return new com.miretra.seaview.browser.windowlets.codemap.actions.PasteAction(browser, diagram.getGrid(), (Cell) diagram.getSelection().get(0));
            }
            else {
                return new com.miretra.seaview.browser.windowlets.codemap.actions.PasteAction(browser, diagram.getGrid(), null);
            }    
        }
    }

	/**
	 * Rewrites its own label and icon on each refresh to show whether the selection would expand
	 * or collapse. execute passes the work to modelListener, so createOperation is not used.
	 */
	private class ExpandCollapseAction extends DiagramActionManager.OperationActionHandler {
		private final Icon expandIcon;
		private final Icon collapseIcon;
		public ExpandCollapseAction() {
			// Starts with an empty label; refreshEnabled replaces it on every call.
			super(context.describe("", "expand.gif"));
			// Both icons are loaded once here from the session window's icon style, so
			// refreshEnabled can swap them without repeated lookups.
			IconFactory fact = browser.getSession().getWindow().getIconStyle();
			expandIcon = fact.getIconRef("expand.gif").getIcon();
			collapseIcon = fact.getIconRef("collapse.gif").getIcon();
		}
		/**
		 * Overridden by ExpandAction to give the plain double-click wording.
		 */
		protected String expandAndCollapseLabel() {
		
			return "<html>Expand and auto-collapse <b>(Alt-Dbl-click)</b>";
		}
		protected String collapseAndCollapseLabel() {
			return "<html>Collapse all <b>(Alt-Dbl-click)</b>";
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			// Reset to the expand form first, so a selection that matches neither case below still
			// shows expand.
			getPresentation().setLabel(expandAndCollapseLabel());
			getPresentation().setIcon(expandIcon);
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				
				// For a single Cell, the label offers collapse when the cell is expanded and
				// expand otherwise. A group cell is always enabled; a non-group cell is enabled
				// only when its node has at least one child.
				if (selection != null && selection.length == 1) {
					if (selection[0] instanceof Cell) {
						Cell cell = (Cell) selection[0];
						getPresentation().setLabel(cell.isExpanded()? collapseAndCollapseLabel() : expandAndCollapseLabel());
						getPresentation().setIcon(cell.isExpanded()? collapseIcon : expandIcon);
						if (!cell.isGroup()) {
							HiNode node = cell.getElement().getNode();
							if (node != null && node.getChildren().size() > 0) {
								b = true;
							}
						}
						else {
							b = true;
						}
					}
				}
				else if (selection != null && selection.length > 1) {
					// Votes over the selected cells: each expanded cell adds one and each
					// collapsed cell subtracts one. Non-Cell items do not count.
					int expandedCount = 0;
					for (LayeringItem item: selection) {
						if (item instanceof Cell) {
							if (((Cell) item).isExpanded()) {
								expandedCount++;
							}
							else {
								expandedCount--;
							}
						}
					}
					// Uses integer division on the whole selection length. Example: 3 cells with 2
					// expanded give a count of 1 against 3/2 = 1, so collapse; 4 cells with 2
					// expanded give 0 against 2, so expand.
					boolean collapse = expandedCount >= (selection.length / 2) ;
					getPresentation().setLabel(collapse? collapseAndCollapseLabel() : expandAndCollapseLabel());
					getPresentation().setIcon(collapse? collapseIcon : expandIcon);
					// Any selection of two or more items enables the action, whether or not it
					// holds cells.
					b = true;
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		@Override
		public void execute(Action action) {
			// Looks up the view of the first selected item, if that item is a LayeringItem, and
			// passes it along with the whole selection. This variant passes false as the last
			// argument, where ExpandAction passes true.
			List selection = diagram.getSelection();
			DiagramItemView view = null;
			if (selection != null && selection.size() > 0 && selection.get(0) instanceof LayeringItem) {
				view = diagram.getViewMap().getView((LayeringItem) selection.get(0));
			}
			modelListener.diagramItemDoubleClicked(diagram, selection,view,false);
		}
		protected LayeringEntry createOperation() {
			// Reached only if something calls createOperation directly, because execute here does
			// not call it.
			throw new IllegalStateException("should never be called here");
		}
	}
	
    /**
     * Reuses the constructor, icons and refreshEnabled of ExpandCollapseAction; only the label
     * texts and the flag passed to diagramItemDoubleClicked differ.
     */
    private class ExpandAction extends  ExpandCollapseAction {
        protected String expandAndCollapseLabel() {
        
            return "<html>Expand   <b>(Dbl-click)</b>";
        }
        protected String collapseAndCollapseLabel() {
            return "<html>Collapse   <b>(Dbl-click)</b>";
        }
        @Override
        public void execute(Action action) {
            List selection = diagram.getSelection();
            DiagramItemView view = null;
            if (selection != null && selection.size() > 0 && selection.get(0) instanceof LayeringItem) {
                view = diagram.getViewMap().getView((LayeringItem) selection.get(0));
            }
            
            modelListener.diagramItemDoubleClicked(diagram, selection,view,true);
        }
    }
	
	/**
	 * Runs its command directly in execute instead of returning one from createOperation.
	 */
	private class CollapseAllAction  extends  DiagramActionManager.OperationActionHandler {
		public CollapseAllAction() {
			super(context.describe("<html>Collapse all", "collapse.gif"));
		}
        
		protected LayeringEntry createOperation() {
			throw new IllegalStateException("should never be called here");
		}
        
        @Override
        protected void refreshEnabled(LayeringItem[] selection) {
            // enabled only while nothing is selected
            if (selection == null || selection.length == 0){
                super.setEnabled(diagram.getModel() != null);
            }
            else {
                super.setEnabled(false);
            }
		}
        
		public void execute(Action action) {
            // Gathers items from the whole model with collectItems(true, true), not from the
            // selection, which must be empty for the action to be enabled.
            List col = diagram.getModel().collectItems(true, true);
            ListDropCommand operation = new com.miretra.seaview.browser.windowlets.codemap.actions.ListDropCommand(col, true);
            // The command is executed on the layering model it reports, and the diagram is then
            // flagged as modified.
            operation.getModel().getLayeringModel().execute(operation);
            diagram.setModified(true);
		} 
	}
	
	/**
	 * Enabled only for exactly one Cell whose element has a node; createOperation still passes the
	 * whole selection list to RenameCommand.
	 */
	private class RenameAction extends DiagramActionManager.OperationActionHandler {
		public RenameAction() {
			super(context.describe("Rename", "rename.gif"));
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.RenameCommand(browser, diagram.getSelection(), diagram.getGrid());
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				if (selection != null && selection.length == 1) {
					if ((selection[0] instanceof Cell)) {
                        Cell cell = (Cell) selection[0];
						if (cell.getElement() != null && cell.getElement().getNode() != null) {
							b = true;
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
	}
	
	/**
	 * The recursive flag relaxes the check in refreshEnabled. With false, only folder containers
	 * are accepted; with true, as used by AddEntityAction, any container node is accepted.
	 * CommentAction and CopyNameAction inherit from this class but replace refreshEnabled.
	 */
	private class AddFolderAction extends OperationActionHandler {
		private final boolean recursive;
        public AddFolderAction() {
            // The first add-folder string is passed as the label and the second in the icon
            // argument, matching the describe calls elsewhere in this class.
            this(context.describe(browser.getSession().getViewerHandlers().getAddFolderStrings()[0], browser.getSession().getViewerHandlers().getAddFolderStrings()[1])
            , false);
		}
        public AddFolderAction(ActionInfo info, boolean rec) {
            super(info);
            recursive = rec;
			
		}
		protected LayeringEntry createOperation() {
			// The final true makes AddItemAction add a folder; AddEntityAction passes false.
			return new com.miretra.seaview.browser.windowlets.codemap.actions.AddItemAction(browser, diagram.getSelection(), diagram.getGrid(), true);
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                // An empty or null selection leaves the action enabled; otherwise every item must
                // pass, and the first failure disables it.
                b = true;
                if (selection != null && selection.length > 0){
                    for (int i=0; i < selection.length; i++) {
                        if (selection[i] instanceof Cell) {
                            Cell cell = (Cell) (selection[i]);
                            if (cell.getElement() != null && cell.getElement().getNode() != null) {
                                HiNode node = cell.getElement().getNode();
                                // The accepting branch is empty on purpose. Example: with
                                // recursive false, a container node that is not a folder falls to
                                // the else and ends the loop with b false.
                                if (node.isContainer() && (recursive || node.isFolder())) {
                                }
                                else {
                                    b = false;
                                    break;
                                }    
                            }
                            else {
                                b = false;
                                break;
                            }
                        }
                        else {
                            b = false;
                            break;
                        }
                    }
                }
            }
			setEnabled(diagram.getModel() != null && b);
		}
	}
	
	private class FlattenEntityAction extends OperationActionHandler {
		public FlattenEntityAction() {
            // The label turns a name beginning "Flattened t" into one beginning "T", so "Flattened
            // to" becomes "To". The tooltip is built from the lower-cased entity and folder
            // strings.
            this(context.describe(browser.getSession().getViewerHandlers().flattenToEntityActionName().replace("Flattened t", "T")
                , "flatten.gif",
              "Move all "+browser.getSession().getViewerHandlers().getAddEntityStrings()[0].toLowerCase()+"(s) in all sub-"+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+"(s) up into the selected "+""+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+"(s)")
            );
		}
        public FlattenEntityAction(ActionInfo info) {
            super(info);
            
		}
        
        
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.CollapseCommand(browser, diagram.getSelection(), diagram.getGrid(), true);
		}
		/**
		 * Shared by FlattenModelAction and DeepFlattenAction; UnwrapAction replaces it.
		 */
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                // Used as a set of target nodes: the keys are the nodes and the values stay null.
                HashMap map = new HashMap();
                
                if (selection != null && selection.length > 0){
                    // Only a single selected item is examined; two or more items leave b false, so
                    // the action stays disabled.
                    if (selection.length == 1) { 
                        for (int i=0; i < selection.length; i++) {
                            if (selection[i] instanceof Cell) {
                                b = true;
                                Cell cell = (Cell) (selection[i]);
                                // A group cell contributes its leaves, while a non-group cell must
                                // carry a folder node or the action is disabled.
                                if (cell.isGroup()) {
                                    MoveCommand.collectLeaves(cell, map);
                                }
                                else if (cell.getElement() != null && cell.getElement().getNode() != null) {
                                    if (cell.getElement().getNode().isFolder()) {
                                        map.put(cell.getElement().getNode(), null);
                                        }
                                    else { 
                                        b = false;
                                        break;
                                    }
                                }
                                else {
                                    b = false;
                                    break;
                                }
                            } 
                            else {
                                b = false;
                                break;
                            }
                        }
                    }
                }    
                else if (browser.getCurrentEvent() != null) {
                    b = true;
                    map.put(browser.getCurrentEvent().getNode(), null);
                }
                
                if (b) {
                    // A target that yielded no nodes, such as a group without leaves, disables the
                    // action.
                    if (map.size() == 0) {
                        b = false;
                    }
                }
            }
			setEnabled(diagram.getModel() != null && b);
		}
	}
	
	/**
	 * Keeps the enabling rules of FlattenEntityAction but builds an ExpandCommand; it is the only
	 * public handler class here.
	 */
	public class FlattenModelAction extends FlattenEntityAction {
		public FlattenModelAction() {
			super(context.describe(com.miretra.foundation.restructuring.ActionNames.FLATTEN_MODEL, "101_magic.png", "Flatten model and then recursively partition and levelize."));
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.ExpandCommand(browser, diagram.getSelection(), diagram.getGrid(), true);
		}
	}
	
	/**
	 * Same enabling rules as FlattenEntityAction; it differs only in its label and in the false
	 * passed to CollapseCommand.
	 */
	private class DeepFlattenAction extends FlattenEntityAction {
		public DeepFlattenAction() {
		    super(context.describe(browser.getSession().getViewerHandlers().flattenToLeafFolderActionName().replace("Flattened t","T")
					  , "deep-flatten.png", 
					  "Move all leaf "+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+"(s) in all sub-"+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+
					  "(s) up into the selected "+""+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+"(s)")
					);	
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.CollapseCommand(browser, diagram.getSelection(), diagram.getGrid(), false);
		}
	}
	
	private class TidyAction extends OperationActionHandler {
		/**
		 * Used both in the label and in the canTidy and UnmixAction calls, so one class serves
		 * both tidy actions.
		 */
		private final boolean deep;
		
		public TidyAction(boolean deep) {
			super(context.describe((deep ? "Deep tidy" : "Tidy"), "tidy.gif",
				   (deep ? "Recursively move "  :  "Move ")+" any items, that are in same scope as a sub-"+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase()+
				   ", into their own "+browser.getSession().getViewerHandlers().getAddFolderStrings()[0].toLowerCase())
			);
			this.deep = deep;
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                // A single selected Cell with a node asks that node's canTidy. For any other
                // selection size, including empty or several items, the current event's node is
                // asked instead. A single item that is not a Cell with a node leaves the action
                // disabled.
                if (selection != null && selection.length == 1) {
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell)) {
                            Cell cell = (Cell) (selection[i]);
							if (cell.getElement() != null && cell.getElement().getNode() != null) {
								b =  cell.getElement().getNode().canTidy(deep);
							}
						}
					}
				}
				else if (browser.getCurrentEvent() != null) {
					b =  browser.getCurrentEvent().getNode().canTidy(deep);	
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			// A single selection holds a Cell with a node, as refreshEnabled required. Otherwise
			// the current node is used, as in refreshEnabled.
			if (diagram.getSelection() != null && diagram.getSelection().size() == 1){
				Cell parent = (Cell)diagram.getSelection().get(0);
				HiNode node = parent.getElement().getNode();
				return new com.miretra.seaview.browser.windowlets.codemap.actions.UnmixAction(browser, node, diagram.getGrid(),  deep);
			}
			else {
				return new com.miretra.seaview.browser.windowlets.codemap.actions.UnmixAction(browser, browser.getCurrentEvent().getNode(),
						diagram.getGrid(),  deep);
			}
		}
	}
	
	
	/**
	 * Built with recursive true, so any container node, folder or not, is a valid target; its
	 * command passes false to AddItemAction.
	 */
	private class AddEntityAction extends AddFolderAction {
		public AddEntityAction() {
            super(context.describe(browser.getSession().getViewerHandlers().getAddEntityStrings()[0], browser.getSession().getViewerHandlers().getAddEntityStrings()[1]),
                  true);
        }
        
		protected LayeringEntry createOperation() {
            return new com.miretra.seaview.browser.windowlets.codemap.actions.AddItemAction(browser, diagram.getSelection(), diagram.getGrid(), false);
		}
	}
	
	/**
	 * Enabling and execution both go through findExtractable, so they agree on the node.
	 */
	private class ExtractAction extends DiagramActionManager.OperationActionHandler {
		public ExtractAction() {
			super(context.describe("Extract", "tree.gif"));
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				b = findExtractable(selection) != null;
			}
			setEnabled(diagram.getModel() != null && b);
		}
		/**
		 * Accepts only one Cell whose node is a container but not a folder, and whose parent
		 * exists and is not the root; any other input yields null.
		 */
		private HiNode findExtractable(LayeringItem[] ll) {
			if (ll != null && ll.length == 1 && ll[0] instanceof Cell) {
				Cell cell = (Cell) ll[0];
				if (cell.getElement() != null && cell.getElement().getNode() != null) {
					HiNode node = cell.getElement().getNode();
					if (node.isContainer() && !node.isFolder()&& node.getParent() != null && !node.getParent().isRoot()) {
						return node;
					}
				}
			} 
			return null;
		}
		protected LayeringEntry createOperation() {
			// Rewraps the first selected item so that findExtractable repeats the check
			// refreshEnabled already passed; the cast holds whenever the action was enabled.
			Cell[] ll = new Cell[1]; 
			ll[0] = (Cell)diagram.getSelection().get(0);
			return new com.miretra.seaview.browser.windowlets.codemap.actions.ExtractItemAction(browser, findExtractable(ll), diagram.getGrid());
		}
	}
	
	private class FilterAction extends DiagramActionManager.OperationActionHandler {
		
        /**
         * Only chooses the command type; refreshEnabled ignores it.
         */
        final boolean extract;
		
		public FilterAction( ActionInfo info, boolean extract) {
			super(info);
			this.extract = extract;
		}
		/**
		 * Unlike most handlers here, one qualifying item is enough: either a group cell with at
		 * least one leaf, or a non-group cell with a node. Non-Cell items are skipped rather than
		 * disabling the action.
		 */
		public void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen()	&& browser.getSession().getCodeMap().isAvailable()) {
				if (selection != null && selection.length > 0){
					for (int i=0; i < selection.length; i++) {
						if (selection[i] instanceof Cell) {
                            Cell cell = (Cell) (selection[i]);
							if (cell.isGroup()) {
								HashMap map = new HashMap();
								MoveCommand.collectLeaves(cell, map);
								if (map.size() != 0) {
									b = true;
									break;
								}
							}
							else {
								if (cell.getElement() != null && cell.getElement().getNode() != null) {
									b = true;
									break;
								}
							}
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			if (extract) {
				return new com.miretra.seaview.browser.windowlets.codemap.actions.ExtractFilterCommand(browser, diagram.getSelection());
			}
			else {
				return new com.miretra.seaview.browser.windowlets.codemap.actions.FilterCommand(browser, diagram.getSelection());
			}
		}		
	}
	
	private class FilterTaggedAction extends DiagramActionManager.OperationActionHandler {
		/**
		 * Chooses which filter state createOperation collects.
		 */
		final boolean inward;
		public FilterTaggedAction(ActionInfo info, boolean inward) {
			super(info);
			this.inward = inward;
		}
		
		public void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			// Requires a current event. The action is enabled only when the current node's tree
			// reaches nodes in both filter states. Each call stops at its first match, and since
			// both calls must succeed, inward does not change the result.
			if (browser.isOpen() 
				&& browser.getCurrentEvent() != null 
				&& browser.getSession().getCodeMap().isAvailable()) {
					
				b = collectMatching(browser.getCurrentEvent().getNode(), !inward, true).size() > 0;
				if (b) {
					b = collectMatching(browser.getCurrentEvent().getNode(), inward, true).size() > 0;
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		
		// collects the topmost nodes in the matching filter state; a node in the opposite state ends that branch
		private List collectMatching(HiNode node, boolean outward, boolean early) {
			List col = new ArrayList<HiNode> ();
			// With outward true, state-1 nodes are collected and state-2 nodes halt the branch;
			// with false, the roles swap. A node in any other state is not collected, and its
			// children are searched.
			if (outward) {
				if (node.getFilterState(2) == 1) {
					col.add(node);
					return col;
				}
				else if (node.getFilterState(2) == 2){
					return col;
				}
			}
			else {
				if (node.getFilterState(2) == 2) {
					col.add(node);
					return col;
				}
				else if (node.getFilterState(2) == 1){
					return col;
				}
			}
			for (HiNode node2: (List<HiNode>)node.getChildren()) {
				col.addAll(collectMatching(node2, outward, early));
				// With early set, the first non-empty result is returned at once, which is all
				// refreshEnabled needs.
				if (col.size() > 0 && early) {
					return col;
				}
			}
			return col;
		}

		protected LayeringEntry createOperation() {
			// Inward filters the topmost state-2 nodes and outward the topmost state-1 nodes,
			// found without the early stop so that every branch is searched.
			if (this.inward) {
				return new com.miretra.seaview.browser.windowlets.codemap.actions.FilterCommand(browser, 
						collectMatching(browser.getCurrentEvent().getNode(), false, false));
			}
			else {
				return new com.miretra.seaview.browser.windowlets.codemap.actions.FilterCommand(browser, 
						collectMatching(browser.getCurrentEvent().getNode(), true, false));
			}
		}
	}
	
	/**
	 * Works on the current event's node regardless of the selection, and is enabled only when that
	 * node has filters.
	 */
	private class UnfilterAllAction extends DiagramActionManager.OperationActionHandler {
		public UnfilterAllAction(ActionInfo info) {
			super(info);
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getCurrentEvent() != null && browser.getSession().getCodeMap().isAvailable()) {
				b = browser.getCurrentEvent().getNode().hasFilters();
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.UnhideCommand(browser, browser.getCurrentEvent().getNode(), diagram.getGrid());
		}
	}
	
	private class UnfilterContentsAction extends DiagramActionManager.OperationActionHandler {
		public UnfilterContentsAction(ActionInfo info) {
			super(info);
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				// Only a single selection is considered. A Cell with a node is checked for
				// filters; otherwise the current event's node is checked. An empty or larger
				// selection disables the action.
				if (selection != null && selection.length == 1){
					if ((selection[0] instanceof Cell) && ((Cell)selection[0]).getElement() != null && ((Cell)selection[0]).getElement().getNode() != null) {
						b = ((Cell)selection[0]).getElement().getNode().hasFilters();
					}
					else if (browser.getCurrentEvent() != null) {
						b = browser.getCurrentEvent().getNode().hasFilters();
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			List ll = diagram.getSelection();
			// As in refreshEnabled, a single selection without a node falls back to the current
			// node when one exists.
			if (ll != null && ll.size() == 1) {
				if ((ll.get(0) instanceof Cell) && ((Cell)ll.get(0)).getElement() != null && ((Cell)ll.get(0)).getElement().getNode() != null) {
					return new com.miretra.seaview.browser.windowlets.codemap.actions.UnhideCommand(browser, ((Cell)ll.get(0)).getElement().getNode(), diagram.getGrid());
				}
				else if (browser.getCurrentEvent() != null) {
					return new com.miretra.seaview.browser.windowlets.codemap.actions.UnhideCommand(browser, browser.getCurrentEvent().getNode(), diagram.getGrid());
				}
			}
			// Reached for selection sizes other than one, or when neither node is available;
			// refreshEnabled leaves the action disabled in those cases.
			return null;
		}
	}
	
	/**
	 * Enabled from the history's canFilterToPrevious alone, ignoring the selection.
	 */
	private class FilterToPreviousAction extends DiagramActionManager.OperationActionHandler {
		public FilterToPreviousAction(ActionInfo info) {
			super(info);
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				b = browser.getSession().getCodeMap().getHistory().getState().canFilterToPrevious();
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.UndoFilterAction(browser, diagram.getGrid(), false);
		}
	}
	
	/**
	 * Counterpart of FilterToPreviousAction: it checks canFilterToNext and builds a
	 * RedoFilterAction.
	 */
	private class FilterToNextAction extends DiagramActionManager.OperationActionHandler {
		public FilterToNextAction(ActionInfo info) {
			super(info);
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				b = browser.getSession().getCodeMap().getHistory().getState().canFilterToNext();
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.RedoFilterAction(browser, diagram.getGrid());
		}
	}	
	
	/**
	 * Enabled when at least one selected non-group Cell has a node whose parent exists and is not
	 * the root; other items are ignored rather than disabling the action.
	 */
	private class PrefixParentAction extends OperationActionHandler {
		public PrefixParentAction() {
            this(context.describe("Prefix parent"));
		}
        public PrefixParentAction(ActionInfo info) {
            super(info);
        }
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.GroupRenameCommand(browser, diagram.getSelection(), diagram.getGrid());
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                if (selection != null && selection.length > 0){
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell)) {
                            Cell cell = (Cell) (selection[i]);
							if (!cell.isGroup()) {
								HiNode node = cell.getElement().getNode();
								if (node != null  && node.getParent() != null && !node.getParent().isRoot()) {
									b = true;
									break;
								}
							}
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
	}
	
	/**
	 * Inherits the enabling rule of PrefixParentAction and builds a QualifiedNameBuilder instead
	 * of a GroupRenameCommand.
	 */
	private class PrefixPathAction extends PrefixParentAction {
		public PrefixPathAction() {
			super(context.describe("Prefix path"));
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.QualifiedNameBuilder(browser, diagram.getSelection(), diagram.getGrid());
		}
	}	
	
	/**
	 * Inherits CommentAction's enabling rule, so it is also enabled on an empty selection; it
	 * builds a CopyCommand.
	 */
	private class CopyNameAction extends CommentAction {
        public CopyNameAction() {
            super(context.describe("Copy name", "copy.gif", "Copy the fully qualified name of the selected items to the clipboard"));
        }
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.CopyCommand(browser, diagram.getSelection(), diagram.getGrid());
		} 
	}
	
	/**
	 * Passes recursive false to AddFolderAction, but its own refreshEnabled never reads that flag.
	 */
	private class CommentAction extends AddFolderAction {
        public CommentAction() {
            this(context.describe("Comment", "annotate.gif", "Insert a comment associated with the selected item(s) into the action list"));
        }
        public CommentAction(ActionInfo info) {
            super(info, false);
        }
		protected LayeringEntry createOperation() {
			return new AnnotateAction(browser, diagram.getSelection(), diagram.getGrid());
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            if ( browser.isOpen()  &&  browser.getSession().getCodeMap().isAvailable()) {
                // Enabled on an empty or null selection. Otherwise every item must be a Cell with
                // an element and a node, and the first failure disables the action.
                b = true;
                if (selection != null && selection.length > 0){
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell)) {
                            Cell cell = (Cell) (selection[i]);
							if (cell.getElement() == null || cell.getElement().getNode() == null) {
								b = false;
								break;
							}
							
						}
						else {
							b = false;
							break;
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
	}
	
	private class RealizeAction extends DiagramActionManager.OperationActionHandler {
		public RealizeAction() {
			super(context.describe("Realize", "realize-partitions.gif", "Convert the selected logical groups into new physical items"));
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				// Needs at least one item, and every item must be a group Cell; any other item
				// disables the action.
				if (selection != null  && selection.length > 0){
					b = true;
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell ) && ((Cell)selection[i]).isGroup()) {}
						else {
							b = false;
							break;
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.RealiseAction(browser, diagram.getSelection(), diagram.getGrid());
		}
	}
	
	private class WrapAction extends DiagramActionManager.OperationActionHandler {
		public WrapAction() {
			super(context.describe("Wrap", "wrap.gif", "Move the selected item(s) into a new parent at the same scope"));
		}

		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
			if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
				if (selection != null && selection.length > 0){
					b = true;
					// Collects the affected nodes as keys: a group cell adds its leaves and a node
					// cell adds its node. A Cell without a node, or any non-Cell item, disables
					// the action.
					HashMap map = new HashMap();
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell)) {
							Cell cell = (Cell) (selection[i]);
							if (cell.isGroup()) {
								MoveCommand.collectLeaves(cell, map);
							}
							else if (cell.getElement() != null && cell.getElement().getNode() != null) {
								map.put(cell.getElement().getNode(), null);
							}
							else {
								b = false;
								break;
							}
						}
						else {
							b = false;
							break;
						}
					}
					if (b) {
						// A selection whose groups held no leaves leaves nothing to wrap.
						if (map.size() == 0) {
							b = false;
						}
						else {
							// all selected nodes must share one parent
							HiNode parent = null;
							for (Iterator it = map.keySet().iterator(); it.hasNext() && b;) {
								HiNode node = (HiNode) it.next();
								// Parents are compared by reference. Example: leaves a.x and a.y
								// share parent a and enable the action, while a.x with b.y
								// disables it.
								if (parent == null) {
									parent = node.getParent();
								}
								else if (parent != node.getParent()) {
									b = false;
								}
							}
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.WrapAction(browser, diagram.getSelection(), diagram.getGrid());
		}
	}	
	
	/**
	 * Extends FlattenEntityAction but replaces both refreshEnabled and createOperation.
	 */
	private class UnwrapAction extends FlattenEntityAction {
		public UnwrapAction() {
			super(context.describe("Unwrap", "unwrap.gif", "Remove the selected item(s) and move contained item(s) up to this scope"));
		}
		protected void refreshEnabled(LayeringItem[] selection) {
			boolean b = false;
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                if (selection != null  && selection.length > 0){
					// Every item must be a non-group Cell with a node; group cells and non-Cell
					// items disable the action.
					for (int i=0; i < selection.length; i++) {
						if ((selection[i] instanceof Cell)) {
                            Cell cell = (Cell) (selection[i]);
							if (cell.isGroup()) {
								b = false;
								break;
							}
							else if (cell.getElement() != null && cell.getElement().getNode() != null) {
								// A node qualifies when it is a folder, has no parent, or has a
								// non-folder parent, and it must also have at least one child.
								// Example: a non-folder node directly inside a folder disables the
								// action, and so does an empty folder.
								if (( cell.getElement().getNode().isFolder() ) 
								  ||(cell.getElement().getNode().getParent()  == null) 
								  ||(!cell.getElement().getNode().getParent().isFolder())	
								) {
									if (cell.getElement().getNode().getChildren().size() == 0){
										b = false;
										break;
									}
									else {
										b = true;
									}
								} 
								else {
									b = false;
									break;
								}
							}
							else {
								b = false;
								break;
							}
                            
						}
						else {
							b = false;
							break;
						}
					}
				}
			}
			setEnabled(diagram.getModel() != null && b);
		}
		protected LayeringEntry createOperation() {
			return new com.miretra.seaview.browser.windowlets.codemap.actions.UnwrapAction(browser, diagram.getSelection(), diagram.getGrid());
		}
	}
	
    private class DeleteAction extends DiagramActionManager.OperationActionHandler {
        public DeleteAction(ActionInfo info) {
            super(info);
        }
        public void refreshEnabled(LayeringItem[] selection) {
            boolean b = false;
            
            if (browser.isOpen() && browser.getSession().getCodeMap().isAvailable()) {
                // A group cell passes when it holds at least one leaf, any other cell needs a
                // node, and any non-Cell item must be a LayeringLink.
                if (selection != null && selection.length > 0){
                    b = true;
                    // node cells and links may not be deleted together
                    boolean hasNodes = false;
                    boolean hasLinks = false;
                    for (int i=0; i < selection.length; i++) {
                        if ((selection[i] instanceof Cell)) {
                            Cell cell = (Cell) (selection[i]);
                            if (cell.isGroup()) {
                                HashMap map = new HashMap();
                                MoveCommand.collectLeaves(cell, map);
                                if (map.size() == 0) {
                                    b = false;
                                    break;
                                }
                            }
                            else {
                                if (cell.getElement() == null || cell.getElement().getNode() == null) {
                                    b = false;
                                    break;
                                }
                                hasNodes = true;
                                // Whichever kind arrives second ends the check. Example: a node
                                // cell followed by a link sets hasNodes, then the link sees it and
                                // disables the action.
                                if (hasLinks) {
                                    b = false;
                                    break;
                                }
                            }
                        }
                        else {
                            if (!(selection[i] instanceof LayeringLink)) {
                                b = false;
                                break;
                            }
                            hasLinks = true;
                            if (hasNodes) {
                                b = false;
                                break;
                            }
                        }
                    }
                }
            }
            setEnabled(diagram.getModel() != null && b); 
        }
        protected LayeringEntry createOperation() {
            return new DeleteOperationCommand(browser, diagram.getSelection());
        } 
    }
	
	/**
	 * Finds its endpoints during refreshEnabled and keeps them for createOperation, so the command
	 * uses whatever the latest refresh found.
	 */
	private class DependencyAction extends DiagramActionManager.OperationActionHandler {
		/**
		 * The array reference is final, but its two slots are rewritten on each refresh; null
		 * means no usable endpoint.
		 */
		final EntityNode[] endpoints = {null, null};
		final boolean reversed;
		public DependencyAction(boolean b) {
            // The label starts as "Dependency" with no icon; refreshEnabled rewrites it on every
            // call.
            this(context.describe("Dependency", null), b);
        }
        public DependencyAction( ActionInfo info, boolean b) {
            super(info);
            reversed = b;
        }
		protected void refreshEnabled(LayeringItem[] selection) {
			// Cleared first so that a pair from an earlier selection never survives a refresh that
			// finds nothing.
			endpoints[1] = endpoints[0] = null;
			if (browser.isOpen() 
			   &&  browser.getSession().getCodeMap().isAvailable()
			   &&  selection != null 
			   &&  selection.length == 2) {
				// Exactly two selected items are examined, and only Cells whose nodes are entities
				// fill their slot, in selection order.
				for (int i=0; i < 2; i++) {
					if ((selection[i] instanceof Cell)) {
                        Cell cell = (Cell) (selection[i]);
						if (cell.getElement() != null && cell.getElement().getNode() != null) {
							HiNode node = cell.getElement().getNode();
							if (node.isEntity()){
								endpoints[i] = (EntityNode) node;
							}
						}
					}
				}
				// Example: selecting X then Y gives "X uses Y" for dependencyAction and "Y uses X"
				// for reverseDependencyAction.
				if (reversed) {
					EntityNode temp = endpoints[0];
					endpoints[0] = endpoints[1];
					endpoints[1] = temp;
				}
				if (endpoints[0] != null && endpoints[1] != null) {
					Edge edge = endpoints[0].getPort().connect(endpoints[1].getPort());
					// If connect yields an edge that the graph already holds, the pair is
					// dropped and the action is disabled.
					if (edge != null && endpoints[0].getGraph().findEdge(edge) != null) {
						endpoints[0] = null;
					}
					// A pair where the first entity already depends on the second is also dropped,
					// leaving nothing to add.
					if (endpoints[0] != null && endpoints[0].dependsOn(endpoints[1])) {
						endpoints[0] = null;
					}
				}
			}
			if (endpoints[0] != null && endpoints[1] != null) {
				getPresentation().setLabel("Dependency \""+endpoints[0].getLabel(false) + " uses "+ endpoints[1].getLabel(false)+"\"");
			}
			else {
				getPresentation().setLabel("Nothing to add");
			}
			setEnabled(diagram.getModel() != null && (endpoints[0] != null && endpoints[1] != null));
		}
		protected LayeringEntry createOperation() {
			// Reads the endpoints set by the last refreshEnabled; both are non-null only when that
			// refresh enabled the action.
			return new com.miretra.seaview.browser.windowlets.codemap.actions.AddDependencyAction(browser, endpoints[0], endpoints[1], diagram.getGrid());
		}
	}
}
