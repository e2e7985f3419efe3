package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ViewRules;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.NavigationCommand;
import com.miretra.seaview.browser.Perspective;
import com.miretra.widgets.interaction.MenuProvider;
import com.miretra.widgets.interaction.InteractionEvent;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Utility class that handles construction of Go To submenus.
 * 
 * Usage is to simply instantiate an instance in the class that defines the
 * submenu, populate the menu with {@link #addGoToItems(javax.swing.JMenu, com.miretra.widgets.treebuilder.InteractionEvent)},
 * passing the menu and the event.
 * 
 */
public class GoToProvider implements MenuProvider {

	/**
	 * Bit flags for setEnabledFlags; each is a distinct power of two so any subset can be ORed
	 * into one int, e.g. CALLGRAPH | LEVELIZED_MAP is 0x28.
	 */
	public static final int COMPOSITION = 0x01;

	public static final int SUPPLIERS = 0x02;

	public static final int CONSUMERS = 0x04;

	public static final int CALLGRAPH = 0x08;

	public static final int CLASS_HIERARCHY = 0x10;

	public static final int LEVELIZED_MAP = 0x20;

	/**
	 * All six flags set, 0x3F; this is the default value of enabledFlags.
	 */
	public static final int ALL = COMPOSITION | SUPPLIERS | CONSUMERS | CALLGRAPH | CLASS_HIERARCHY | LEVELIZED_MAP;

	private final ApplicationContext browser;

	/**
	 * Indexed by position, not by flag value: addGoToItems relies on entries[0] being composition
	 * through entries[5] being the levelized map, so reordering the constructor changes which
	 * check guards which item.
	 */
	private final GoToEntry entries[] = new GoToEntry[6];

	private int enabledFlags = ALL;

	public GoToProvider(ApplicationContext browser) {
		this.browser = browser;

		// Suppliers and consumers share one icon and one perspective; they differ only in how the
		// NavigationEvent is built in addGoToItems.
		entries[0] = new GoToEntry(COMPOSITION, new MessageFormat("Go to composition of \"{0}\""), "go-comp.gif", "g-composition");
		entries[1] = new GoToEntry(SUPPLIERS, new MessageFormat("Go to suppliers of \"{0}\""), "go-collab.gif", "collaboration");
		entries[2] = new GoToEntry(CONSUMERS, new MessageFormat("Go to consumers of \"{0}\""), "go-collab.gif", "collaboration");

		entries[3] = new GoToEntry(CALLGRAPH, new MessageFormat("Go to callgraph of \"{0}\""), "go-method.gif", "callgraph");
		entries[4] = new GoToEntry(CLASS_HIERARCHY, new MessageFormat("Go to class hierarchy of \"{0}\""), "go-class.gif", "classhierarchy");

		entries[5] = new GoToEntry(LEVELIZED_MAP, new MessageFormat("Go to levelized structure map of \"{0}\""), "tracker.gif", "codemap");
	}

	/**
	 * @return goto flags indicating what goto menu items should be available
	 * @see #setEnabledFlags(int)
	 */
	public int getEnabledFlags() {
		return enabledFlags;
	}
	
	/**
	 * Provide a list of enabled goto options, using bitwise OR'ing, e.g.
	 * 
	 * <pre>
	 * GoToProvider gp = new GoToProvider(browser);
	 * gp.setEnabledFlags(GoToProvider.LEVELIZED_MAP | GoToProvider.CLASS_HIERARCHY);
	 * </pre>
	 * 
	 * This will produce only goto Levelized structure map and Go to class hierarchy
	 * menu items.
	 * 
	 * The default behavior is that all goto menu actions are enabled.  Behaviour at runtime is selective, though: not all items will be shown every time.
	 */
	public void setEnabledFlags(int flags) {
		this.enabledFlags = flags;
	}

	/** The go-to options the context menu offers; the same as setEnabledFlags. */
	public void setTrigger(int flags) {
		setEnabledFlags(flags);
	}

	/** Enables the go-to options of the flags; the same as setEnabledFlags. */
	public void register(int flags) {
		setEnabledFlags(flags);
	}

	/** The same as setEnabledFlags. */
	public void setFlags(int flags) {
		setEnabledFlags(flags);
	}

	private class GoToEntry {

		final int flag;

		final MessageFormat format;

		final String iconName;

		final String perspectiveName;

		Perspective perspective;

		GoToEntry(int flag, MessageFormat format, String iconName, String perspectiveName) {
			this.flag = flag;
			this.format = format;
			this.iconName = iconName;
			this.perspectiveName = perspectiveName;
		}

		/**
		 * Returns true only when the item was actually added to the menu; a disabled item is built
		 * but dropped, so the menu never shows greyed-out entries.
		 */
		boolean addMenuItem(JMenu menu, HiNode source, com.miretra.seaview.browser.NavigationEvent target) {
			if ((enabledFlags & this.flag) != 0) {
				Object os[] = new Object[] { source.getName(false) };
				com.miretra.widgets.actions.ActionItem item = browser.getUI().getActionFactory().createItem(this.format.format(os), this.iconName);
				// Owner is cleared explicitly after createItem returns.
				item.setOwner(null);

				// The perspective is looked up lazily on first use and cached; a failed lookup
				// stays null and is retried, with a warning logged, on every later menu build.
				if (perspective == null) {
					resolvePerspective();
				}
				// Enabled only if the perspective exists, there is a target, and the target view's
				// controller accepts this navigation.
				item.setEnabled(perspective != null && target != null && perspective.getView().getController().canPerformExternal(target));

				if (item.isEnabled()) {
					item.setHandler(new GoToAction(perspective, target));
					menu.add(item);
					return true;
				}
			}
			return false;
		}

		void resolvePerspective() {

			// Any exception from the lookup is treated the same as not finding the perspective.
			try {
				perspective = (Perspective) browser.getWorkspace().findPerspective(this.perspectiveName);
			} catch (Exception ex) {
			}
			if (perspective == null) {
				HeadwayLogger.warning("[GoToProvider] Failed to find perspective called " + perspectiveName);
			}
		}
	}

	private class GoToAction extends com.miretra.widgets.actions.ActionHandler {

		final Perspective perspective;

		private com.miretra.seaview.browser.NavigationEvent target;

		GoToAction(Perspective perspective, com.miretra.seaview.browser.NavigationEvent targe) {
			this.perspective = perspective;
			this.target = targe;
		}

		@Override
		public void navigate(Action a) {
			// Both ends are remapped into the destination view's map model before navigating;
			// either may be null.
			HiNode newFrom = resolveTarget(target.getFrom());
			HiNode newTo = resolveTarget(target.getTo());

			// Navigation proceeds if at least one end survived remapping; if both are null nothing
			// happens.
			if ((newFrom != null) || (newTo != null)) {
				// The stored target is replaced by the remapped one, so later invocations of this
				// same action start from the already remapped nodes.
				target = new com.miretra.seaview.browser.NavigationEvent(target.getSource(), newFrom, newTo, target.getContext(),
						target.getMode());
				perspective.getView().apply(new NavigationCommand(this.target));
				browser.getWorkspace().showPerspective(perspective);
			}

		}

		/**
		 * Remaps a node from another model into the destination view's map model via its entity.
		 * Nodes without an entity cannot be mapped and become null. Unresolved nodes, nodes
		 * already in the map model, and views without a map model are returned unchanged.
		 */
		private HiNode resolveTarget(HiNode node) {
			// revise node for LSM...
			if ((node != null) && node.isResolved() && (perspective.getView().getMapModel() != null) && (node.getModel() != perspective.getView().getMapModel())) {
				String name = node.getQualifiedName(false);
				if (node.hasEntity())
					node = perspective.getView().getMapModel().findNode(node.getEntity(), false);
				else
					node = null;
				if (node == null)
					HeadwayLogger.info("Attempt to go to a node in LSM with a non-LSM node failed for " + name);
			}
			return node;
		}
	}

	/**
	 * The submenu is added to the popup only if at least one item went into it, so an empty Go
	 * menu is never shown.
	 */
	public void addGoToMenu(JPopupMenu popup, InteractionEvent e) {
		JMenu submenu = new JMenu("Go");

		if (addGoToItems(submenu,e))
			popup.add(submenu);
	}

	/**
	 * The event is cast to NodeInteractionEvent, so other event types throw ClassCastException.
	 * Returns false for a null node or when no item was added.
	 */
	public boolean addGoToItems(JMenu menu, InteractionEvent e) {
		NodeInteractionEvent ieb = (NodeInteractionEvent) e;
		
		boolean added = false;

		HiNode n = ieb.getNode();

		if (n != null) {
			// Composition is offered only for composite nodes.
			if ((n.isComposite()) && entries[0].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, n)))
				added = true;
			if (entries[1].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, n)))
				added = true;
			// Consumers are built with the node as the "to" end and no "from" end, the reverse of
			// suppliers.
			if (entries[2].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, null, n, null)))
				added = true;
			// The cast to EntityNode below assumes every node with an entity is an EntityNode.
			if (n.hasEntity()) {
				// Only the first view builder's rules decide callgraph and class hierarchy
				// support.
				ViewRules r = browser.getWorkspace().getModelSettings()
						.getViewBuilders()[0].getRules();
				if (r.supportsCallgraph(((EntityNode) n).getElement())
						&& entries[3].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, n)))
					added = true;
				if (r.supportsClassHierarchy(((EntityNode) n).getElement())
						&& entries[4].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, n)))
					added = true;
			}
			if (entries[5].addMenuItem(menu, n, new com.miretra.seaview.browser.NavigationEvent(this, n)))
				added = true;
		}
		
		return added;
	}

}
