/*
 * Builds the view entries for one row of the layering model and lays them out across a rectangle.
 * The constructor fills entries once from the cells of source, alternating CellGap and
 * ComponentNode objects, and links each node to a matching node the panel's state already knows.
 * layout then sizes and places the entries, either scaled to the given width or at natural widths
 * centred in split mode.
 */
package com.miretra.widgets.layering.view;

import com.miretra.widgets.layering.LayeringRow;

import edu.umd.cs.piccolo.PNode;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class CellRow implements LayeringRow {

  final LayerPanel context;
  final PNode node;
  final com.miretra.foundation.layering.LayerRow source;
  /**
   * For n cells this holds 2n+1 entries, so it is never empty; getEntries returns this same list.
   */
  public final ArrayList entries=new ArrayList();

  public CellRow(LayerPanel context,com.miretra.foundation.layering.LayerRow row,PNode node,boolean fullSize) {
    this.context=context;
    this.node=node;
    this.source=row;
    buildEntries(fullSize);
  }


  // gaps and component nodes alternate, with a gap at each end of the row
  private void buildEntries(boolean fullSize) {
    // leftUnit trails one cell behind, so each gap gets both neighbours; the first gap has null on
    // its left and the last one has null on its right.
    com.miretra.foundation.layering.Cell leftUnit=null;
    for(int i=0;i<source.cellCount();i++) {
      com.miretra.foundation.layering.Cell rightUnit=source.getCell(i);
      entries.add(new CellGap(context,leftUnit,rightUnit,node));
      ComponentNode unitNode=new ComponentNode(context,rightUnit,false,node,fullSize);
      //link to other version of unit if available
      Object linked=context.state.lookup(unitNode.getKey());
      if(linked!=null&&linked instanceof ComponentNode) {
        unitNode.linkVersion((ComponentNode)linked);
      }else if(context.getHostNode()!=null) {
        //walk up the enclosing nodes of embedded layerings
        ComponentNode cur=context.getHostNode();
        while(cur!=null) {
          linked=context.state.lookup(cur.getKey());
          if(linked!=null&&linked instanceof ComponentNode) {
            unitNode.linkAcross((ComponentNode)linked);
            break;
          }
          cur=(ComponentNode)cur.getParentItem();
        }
      }
      entries.add(unitNode);

      leftUnit=rightUnit;
    }
    entries.add(new CellGap(context,leftUnit,null,node));
  }

  public void layout(Rectangle bounds, int width) {
    // The side margins of the n+1 gaps come off the content width, and n-1 margins come off the
    // space; with a margin of 10 and 3 cells, totalWidth drops by 40 and width by 20.
    int totalWidth=totalWidth()-context.getSideMargin()*2;
    if(source!=null&&source.cellCount()>0) {
      width-=context.getSideMargin()*(source.cellCount()-1);
      totalWidth-=context.getSideMargin()*(source.cellCount()-1);
    }

    if(context.state.splitMode) {
      // Split mode keeps natural widths and centres the row: a positive slack is halved, while a
      // negative one shifts the row left in full.
      int diff=width-totalWidth+context.getBaseMargin();
      if(diff>0)
        diff/=2;
      bounds.x+=diff;
    }
    int y=bounds.y;

    for(int i=0;i<entries.size();i++) {
      com.miretra.widgets.layering.LayeringCell cell=(com.miretra.widgets.layering.LayeringCell)entries.get(i);
      if(cell instanceof ComponentNode) {
        if(context.state.splitMode) {
          bounds.width=cell.getCellWidth();
          bounds.y+=(bounds.height-cell.getCellHeight())/2;
        }else {
          // Each node gets a share of width in proportion to its own width; gaps always get
          // exactly one side margin.
          bounds.width=(int)(width*((double)cell.getCellWidth()/(double)totalWidth));
        }
      }else {
        bounds.width=context.getSideMargin();
      }

      cell.applyBounds(bounds);

      bounds.x+=bounds.width;
    }
    // bounds.y is put back after split mode moved it for centring; bounds.x is left past the last
    // entry.
    bounds.y=y;
  }

  public int totalWidth() {
    int totalWidth=0;
    for(com.miretra.widgets.layering.LayeringCell cell:(ArrayList<com.miretra.widgets.layering.LayeringCell>)entries) {
      totalWidth+=cell.getCellWidth();
    }
    return totalWidth;
  }

  /**
   * Returns the maximum height of the entries.
   */
  public int maxHeight() {
    int height=0;
    for(com.miretra.widgets.layering.LayeringCell cell:(ArrayList<com.miretra.widgets.layering.LayeringCell>)entries) {
      int ch=cell.getCellHeight();
      if(ch>height)
        height=ch;
    }
    return height;
  }

  public List getEntries() {
    return entries;
  }
}
