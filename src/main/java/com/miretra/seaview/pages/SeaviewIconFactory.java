/*
 * Supplies the icon for each layering cell and holds the layering options shared with its
 * renderers. getIcon first handles wildcard patterns, then asks the language pack for the icon of
 * the cell's HiNode. If neither applies, it derives a type key with getIconType and loads that
 * key's image through the current IconDelegate, keeping it in iconCache. When runtime icons are
 * on, it picks a state icon from the cell's flags. checkChildrenFlag is shared with
 * DiagramNodeRenderer, so the icon type and the fill color of a tangle agree.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.ValueUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.TaggedImage;
import com.miretra.widgets.layering.RenderFactory;
import com.miretra.widgets.layering.view.LayeringSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Supplies the icons drawn for the cells of the pages.
 */
public class SeaviewIconFactory extends LayeringSettings implements IconDelegate {

    /**
     * Fill color for top-level filler tangles whose children are not flagged, read by
     * DiagramNodeRenderer.computeColor.
     */
    final Color highlightColor = new Color(253, 177, 2);

    final public LanguagePack project;
    
    /**
     * Maps each lowercased icon type key, such as "tangle" or "bundle", to its CachedIcon. Within
     * this class entries are added and none are removed.
     */
    private final Map iconCache =  new HashMap();
    private final TaggedImage taggedIcon;
    private boolean useRuntimeIcons;
    
    /**
     * When null, getIconDelegate falls back to this factory itself.
     */
    private IconDelegate iconDelegate = null;
    
    /**
     * Read by DiagramNodeRenderer.getBorder, which outlines changed cells in red only while this
     * is true.
     */
    private boolean markChanges = true;
    
    public boolean isMarkChanges() {
        return markChanges;
    }
    
    public void setMarkChanges(boolean b) {
        markChanges = b;
    }

	public SeaviewIconFactory(LanguagePack project, IconFactory builtinIconFactory,
						boolean useRuntimeIcons) {

		this.project = project;

		this.useRuntimeIcons = useRuntimeIcons;

		// The built-in icon factory is used for the shared overlay image loaded below.
		setModel(builtinIconFactory);

		// Overlay image passed as the second image to every CachedIcon this factory creates.
		taggedIcon = builtinIconFactory.getImage("tagged.gif");

		setHighlighted(true);

	}

	/** Whether the cells show their runtime state (violations, changes) in their icons. */
	public void setUseRuntimeIcons(boolean useRuntimeIcons) {
		this.useRuntimeIcons = useRuntimeIcons;
	}

	/** For rendering without a user (images of diagrams): no animation and no selection. */
	public void setHeadless(boolean headless) {
		// setHeadless and setEmbedded both write the animated flag, so whichever is called last
		// decides it.
		setAnimated(!headless);
		setSelectable(!headless);
	}

	/** For diagrams shown inside a host program's window (the build plug-in): no animation, cells named. */
	public void setEmbedded(boolean embedded) {
		setAnimated(!embedded);
		setShowName(embedded);
	}

	private PageViewerHandlers pageHandlers;

	/** Handlers that serve pages; when they supply icons too they become the icon source. */
	public void setPageHandlers(PageViewerHandlers handlers) {
		this.pageHandlers = handlers;
		// Handlers that are also a PageIconSource become the icon delegate as well. Other handlers
		// are stored and leave the current delegate as it is.
		if (handlers instanceof PageIconSource)
			setHandler((PageIconSource) handlers);
	}

	public PageViewerHandlers getPageHandlers() {
		return pageHandlers;
	}

	public void setIconDelegate(IconDelegate delegate) {
		iconDelegate = delegate;
	}
	
	/** Lets a language pack supply the icons. */
	public void setHandler(PageIconSource source) {
		setIconDelegate(source);
	}

	public IconDelegate getIconDelegate() {
		return iconDelegate != null ? iconDelegate : this;
	}

	@Override
	public RenderFactory createDiagramHandler() {
		return new ElementRenderer(this);
	}

	@Override
	public Icon getIcon(Cell cell, ModelGraph gt) {
  
    
        // A pattern expression of exactly "*" always gets the bundle icon. It is built fresh on
        // each call and skips both the HiNode lookup and the cache.
        if (cell != null && cell.getPattern() != null &&  cell.getPattern().getExpression()!= null && cell.getPattern().getExpression().equals("*")) {
            Icon icon = getBundleIcon(cell);
            return icon;
        }
        
	    Icon icon = null;
	    
	    icon = getHiNodeIcon(cell, gt);
	    
	    if (icon != null) {
	        return icon;
	    }

	    String key = getIconType(cell);

		CachedIcon result = (CachedIcon)iconCache.get(key);

		if (result == null) {

			// Loaded at most once per key through this cache. A different delegate set later does
			// not replace images already cached.
			ImageIcon pureIcon = getIconDelegate().loadIcon(key);

			result = new CachedIcon(pureIcon, taggedIcon.toIcon(false).getImage());
			
			iconCache.put(key, result);

		}

		// The state index comes from the cell's flags through ValueUtil.extract(flags, 2). Cells
		// that are not EditTargets, or calls made while runtime icons are off, always get the
		// plain icon.
		if (useRuntimeIcons && cell instanceof EditTarget)
			return result.getStateIcon(ValueUtil.extract(((EditTarget)cell).getFlags(), 2));

		else
			return result.getPlainIcon();

	}

	/**
	 * Returns the icon of the HiNode behind the cell, or null if there is none.
	 * 
	 * @param cell
	 * @return
	 */
	protected Icon getHiNodeIcon(Cell cell, ModelGraph gt) {
	    
        Icon icon = null;
        
        // The instanceof test also excludes a null project. A null model graph means no HiNode
        // icon is looked up.
        if (project instanceof LanguagePack && gt != null) {
            LanguagePack key = project;
            
            HiNode hi = null;
            
            // Prefers the HiNode attached to the pattern and asks the pattern provider only when
            // there is none.
            if (cell.getPattern() != null && cell.getPattern().getHiNode() != null) {
                hi = cell.getPattern().getHiNode();
            }
            
            if (hi == null) {
                hi = key.getPatternProvider().getHiNodeFor(cell.getPattern(), gt);
            }

            if (hi != null) {
                icon = key.createIcon(hi, cell.isFiller());
            }
        }
        
        return icon;
	}
	
	public ImageIcon loadIcon(String pattern) {
	    if (model != null) {
	        // A null pattern loads "error.gif". Any other key is looked up under the project's
	        // icon folder, so "tangle" becomes the folder name + "/tangle.gif".
	        pattern = pattern == null ? "error.gif" : project.getIconFolder() + "/" + pattern + ".gif";
	        return model.getImage(pattern).getImageIcon();	        
	    } else {
	        // Returns null instead of throwing when no model is set.
	        HeadwayLogger.info("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");
	        
	        return null;
	    }
	}	

	private String getIconType(Cell cell) {

		if (cell.hasTag()) {

			if (cell.getTag().equals("Tangle")) {
			    
				// A tangle gets "tangle-amber" when checkChildrenFlag is false and "tangle" when
				// it is true.
				if (!checkChildrenFlag(cell))
					return "Tangle-Amber".toLowerCase();
				else 
					return "Tangle".toLowerCase();
			}

            if (cell.getTag().equals("Cluster")) {
                // Clusters and orphan groups that contain a tangle share the "clustertangle" icon.
                // Every other tag is lowercased and used as the key.
                if (cell.containsKind(true, "Tangle", 
                    false)) {
                    return "ClusterTangle".toLowerCase();
                }
            } else if (cell.getTag().equals("OrphanGroup")) {
                if (cell.containsKind(true, "Tangle", false)) {
                    return "ClusterTangle".toLowerCase();
                }
            }
			return cell.getTag().toLowerCase();
		}

        // In module view, or inside an open container, any expression ending in "*" or "?" gets
        // "module_general". For example, "com.foo.*" gets that key.
        if (project.isModuleView() || cell.getContainer().isOpen()) {
			
			if (cell.getPattern().getExpression().endsWith("*")
					|| cell.getPattern().getExpression().endsWith("?")) {
				return "module_general";
			}
		}

		String typeFor = project.getPatternProvider().getTypeFor(cell.getPattern());

		// Falls back to "bundle" when the pattern provider has no type for the pattern.
		return (typeFor != null  ? typeFor : "bundle");

	}
	
    private Icon getBundleIcon(Cell cell) {
        ImageIcon imageIcon = loadIcon("bundle");
        
        CachedIcon result = new CachedIcon(imageIcon, taggedIcon.toIcon(false).getImage());
        
        if (useRuntimeIcons && cell instanceof EditTarget)
            return result.getStateIcon(ValueUtil.extract(((EditTarget)cell).getFlags(), 2));

        else
            return result.getPlainIcon();
    }
    
    public boolean checkChildrenFlag(Cell cell) {

        // Returns true as soon as one child's HiNode is flagged. It returns false when there are
        // children and none is flagged. It returns true when the cell has no children or its child
        // grid has no cells.
        if (cell.hasChildren()) {

            List childList = cell.getChildGrid().getCells(false);

            for (int i = 0; i < childList.size(); i++) {

                Cell child = (Cell) childList.get(i);

                if (child.getPattern() != null && child.getPattern().getHiNode() != null && child.getPattern().getHiNode().isFlagged())
                    return true;
            }

            if (childList.size() > 0){
                return false;                
            } else { 
                return true;
            }
        } else {
            //It means there are no children
            return true;
        }        
    }
        
}
