/*
 * Decides how each diagram cell looks: its label markup, font, text color, fill color and border.
 * It builds on ElementRenderer, and SimpleDiagramIconFactory.createDiagramHandler creates it.
 * computeColor derives fill colors from the root down, starting at the shared baseColor, darkening
 * untagged filler cells by depth and giving top-level tangles a color of their own.
 * getElementColor chooses a text color from the cell's tag, whether it sits inside a tangle, and
 * that fill color. getBorder and getOutlineColor both call getFillColor, so a change to the fill
 * logic also changes borders. The font and text color first check displayMode, which
 * ElementRenderer.configure sets for each cell.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.ColorTools;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.layering.LayeringCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class DiagramNodeRenderer extends ElementRenderer {

	/**
	 * Starting color for cells that have no parent cell, read by computeColor. Because it is
	 * static, changing it recolors the cells of every instance of this renderer.
	 */
	public static Color baseColor = Color.white;
	
	/**
	 * Basic constructor.
	 */
	public DiagramNodeRenderer(SimpleDiagramIconFactory iconFactory) {

		super(iconFactory);
		
	}

	/**
	 * @see com.miretra.seaview.pages.ElementRenderer#refresh(com.miretra.widgets.layering.LayeringCell,
	 *      com.miretra.foundation.model.ModelGraph)
	 */
	@Override
	public void refresh(LayeringCell cell, ModelGraph baseModel) {

		super.refresh(cell, baseModel);
		
	}

	/**
	 * @see com.miretra.widgets.layering.BaseRenderer#getVariant()
	 */
	@Override
	protected int getVariant() {
		
		return 2;
		
	}

	/**
	 * Always paint this node's label. <br>
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#isAlwaysVisible(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public boolean isAlwaysVisible(LayeringCell cell) {
		return true;
	}

	/**
	 * Always paint this icon.
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#isIconVisible(com.miretra.foundation.layering.runtime.EditTarget)
	 */
	@Override
	protected boolean isIconVisible(EditTarget info) {
		
		if(info.hasTag())
			return true;
		else 
			return true;
	}

	/**
	 * Handles rendering names such as, having them in italics if they are
	 * filler names.
	 * 
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getDisplayText(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	protected String getDisplayText(LayeringCell cell) {

		String base = super.getDisplayText(cell);

        boolean isEntryPoint = false;
        
        // Underlines the label only when the cell's pattern has a HiNode marked as an entry point
        // and the icon factory reports itself selected. If any link of that chain is null, the
        // label stays plain and no exception is thrown.
        if (cell.getItem().getPattern() != null && cell.getItem().getPattern().getHiNode() != null 
                && cell.getItem().getPattern().getHiNode().isEntryPoint() && iconFactory.isSelected()) {
            isEntryPoint = true;
        }

        // Angle brackets are escaped because the label is rendered as HTML; without it names like
        // generic types would be parsed as tags. For example "List<T>" becomes "List&lt;T&gt;".
        base = base.replaceAll("<", "&lt;");
        base = base.replaceAll(">", "&gt;");

		boolean isFiller = false;
		
		if(cell.getItem().isFiller())
			isFiller = true;
	 
		// Tags are added after escaping, so they stay live markup. For example, a filler entry
		// point named "Foo" becomes "<html><u><i>Foo</i></u>", and a plain cell becomes
		// "<html>Foo".
		StringBuffer labelBuffer = new StringBuffer("<html>");
	
        if (isEntryPoint)
            labelBuffer.append("<u>");

        if (isFiller)
			labelBuffer.append("<i>");
        
        labelBuffer.append(base);
        
        if (isFiller)
            labelBuffer.append("</i>");

        if (isEntryPoint)
            labelBuffer.append("</u>");

        return labelBuffer.toString();
   
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getElementFont(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Font getElementFont(LayeringCell cell) {

		// A displayMode of 1 makes the label bold whether or not the cell has focus. Every other
		// mode uses the regular item font.
		if (cell.isFocused() && useBoldFont())
			return LayeringItem.BOLD_FONT;
		
		else if (displayMode == 1)
			return LayeringItem.BOLD_FONT;
		
		else
			return LayeringItem.FONT;
	}
	

	@Override
	protected boolean useBoldFont() {
		return false;
	}

	/** 
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getElementColor(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Color getElementColor(LayeringCell cell) {
		
		// Modes 1 and 3 override every tag-based color, as ElementRenderer.getElementColor also
		// does.
		if (displayMode == 1
				|| displayMode == 3)
			return ColorPalette.MODE_COLORS[0];
		
		String tag = cell.getItem().getTag();
		
		if(tag != null){
			
			// Group-like tags are drawn blue. Inside a tangle they use contrastColor(Color.blue),
			// which the trace in contrastColor shows is always DARK_GRAY.
			if("Cluster".equals(tag) || "OrphanGroup".equals(tag) || "Orphan".equals(tag)) {

				if (cell.getItem().isWithin("Tangle")) {
					return contrastColor(Color.blue, cell);
				}
				
				return Color.blue;
			} else if ("Tangle".equals(tag)) {
				
			    // Filler tangles return white before any nesting or flag check is made.
			    if (cell.getItem().isFiller()) {
			        return Color.white;
			    }
			    
				if (cell.getItem().isWithin("Tangle"))
					return contrastColor(Color.blue, cell);
				
                // A nested tangle has already returned by this point, so red marks only a
                // top-level tangle whose children pass checkChildrenFlag. Otherwise this branch
                // returns nothing and control falls through to the checks below.
                if (iconFactory.checkChildrenFlag(cell.getItem())) {
        				return Color.red;
                }
				
			} else if ("root".equals(tag))
				return contrastColor(Color.blue, cell);
			
			else
				return contrastColor(Color.blue, cell);
		}
		
		// Reached by untagged cells and by top-level tangles that were not colored red above. Any
		// such cell inside a tangle gets white text.
		if (cell.getItem().isWithin("Tangle"))
			return Color.WHITE;
		
		Color fillColor = getFillColor(cell);

		// Fixed palette fills map straight to black or white text, and any other fill is handed to
		// contrastColor.
		if(fillColor.equals(ColorPalette.LIGHT_COLORS[1]))
			return Color.black;
		else if(fillColor.equals(ColorPalette.DARK_COLORS[1]))
			return Color.white;
		else if(fillColor.equals(ColorPalette.LIGHT_COLORS[1]))
			return Color.black;
		else if(fillColor.equals(ColorPalette.SOFT_COLORS[1]))
			return Color.black;
		else	
			return contrastColor(fillColor, cell);	
	}
	
	/**
	 * Inverts the values and asks for the bright version of that color
	 * @param c
	 * @return
	 */
	private Color contrastColor(Color c, LayeringCell cell) {
		// Inverts each RGB channel, then brightens the result with java.awt.Color.brighter, which
		// never lowers a channel.
		Color a = new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
		
		a = a.brighter();
		
		// Matches pure blue exactly. Blue (0,0,255) inverts to (255,255,0), which brighter leaves
		// unchanged, so this returns DARK_GRAY.
		if (c.getRed() == 0 && a.getRed() == 255 && c.getGreen() == 0 && a.getGreen() == 255 && c.getBlue() == 255 && a.getBlue() == 0) {
			return Color.DARK_GRAY;
		} else if (c.getRed() < a.getRed() + 60){
			return Color.white;
		} else if (c.getRed() < a.getRed() + 100) {
			return Color.BLACK;
		} else {
			return a;
		}
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getFillColor(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Color getFillColor(LayeringCell cell) {
		
		return computeColor(cell, true);
	}
	
	/**
	 * Computes the fill color, starting from the parent cell's color.
	 * 
	 * @param cell
	 * @param withBaseColor
	 * @return
	 */
	private Color computeColor(LayeringCell cell, boolean withBaseColor){
		// Recursion ends at a cell with no parent, which starts from a fresh copy of baseColor.
		// Every other cell starts from its parent's finished color, so the darkening adds up level
		// by level.
		Color color = new Color(baseColor.getRGB());
		
		if(cell.getParentCell() != null)
			color = computeColor(cell.getParentCell(), false);
		
		int brightness = 0;
		
		// Untagged fillers darken more slowly as they get deeper. Depth 2 gives -5*3 = -15, depth
		// 8 gives -9, and depth 13 gives -(14)/2 = -7 through integer division.
		if(cell.getItem().isFiller() && !cell.getItem().hasTag()){
			if(cell.getItem().getDepth() <= 5)
				brightness = 0 - 5 * (cell.getItem().getDepth() + 1);
			else if(cell.getItem().getDepth() <= 10)
				brightness = 0 - (cell.getItem().getDepth() + 1);
			else
				brightness = 0 - (cell.getItem().getDepth() + 1) / 2;
		}		
		
		/* tangles that are not nested in another tangle get their own color */
		if(cell.getItem().isFiller()) {
			String tag = cell.getItem().getTag(); 	
			
			// A filler tangle that is not inside another tangle drops the inherited color. It
			// takes the dark palette color when checkChildrenFlag holds, and otherwise the
			// factory's highlightColor. Nested tangles keep the color their parent passes down.
			if(tag != null && "Tangle".equals(tag)  && !cell.getItem().isWithin("Tangle")) {

				if(iconFactory.checkChildrenFlag(cell.getItem()))
					color = ColorPalette.DARK_COLORS[1];
				else
					color =  iconFactory.highlightColor;				
			}	
		}
		
		// Passes the color, with the same brightness value for all three channels, to
		// ColorTools.offset. A brightness of 0 sends the color through with a zero offset.
		return ColorTools.offset(color, brightness, brightness, brightness);	
	}

	/**
	 * 
	 * @see com.miretra.widgets.layering.BaseRenderer#getBorder(com.miretra.widgets.layering.LayeringCell)
	 */
	@Override
	public Border getBorder(LayeringCell cell) {
		
		String shape = cell.getItem().getTag();
		
		// Only marked, focused or filler cells get a visible outline. The other cells fall to the
		// change-marking and empty-border branches below.
		if(cell.isMarked() || cell.isFocused() || cell.getItem().isFiller()) {

			if(shape != null) {
				
				int width = 1;
				
				if(cell.isFocused())
					width = 2;
				
				if("Cluster".equals(shape) || "OrphanGroup".equals(shape) || "Orphan".equals(shape))  {
					return new MatteBorder(width, width, width, width, ColorTools.fade(getOutlineColor(cell), 0.2f));
				} else if("Tangle".equals(shape)){
					return new MatteBorder(width, width, width, width, ColorTools.fade(getOutlineColor(cell), 0.2f));		
				} else if("root".equals(shape)) {
					return new MatteBorder(width, width, width, width, ColorTools.fade(getOutlineColor(cell), 0.2f));
				} else {
					
					return new MatteBorder(width, width, width, width, ColorTools.fade(getOutlineColor(cell), 0.2f));

				}			
			}
			
			// Cells without a tag get a bevel border, with a black shadow when focused.
			
			Color borderColor = cell.isFocused() ? Color.BLACK : ColorTools.fade(getFillColor(cell), 0.4f);
			
			// The fill color serves as the bevel's highlight color, and the color chosen above
			// serves as its shadow.
			Color fillColor = getFillColor(cell);
			
			return new BevelBorder(BevelBorder.LOWERED, fillColor, borderColor);


		} else if(((EditTarget)cell.getItem()).isChanged() && iconFactory.isMarkChanges()){
			
			// Needs the cell's item to be an EditTarget, otherwise the cast throws. It also needs
			// the factory's markChanges option, which is on by default.
			return new MatteBorder(1, 1, 1, 1, ColorTools.fade(Color.RED, 0.2f));
			
		} else {
			
			// A zero-size border, so unmarked cells take up no extra space for an outline.
			return new EmptyBorder(0, 0, 0, 0);
			
		}
	}
	
	private Color getOutlineColor(LayeringCell cell) {
		
		// Focused cells are outlined in black. All other cells are outlined in their own fill
		// color, which the border then fades.
		if (cell.isFocused()) {
			return Color.black;
		} else {
			return getFillColor(cell);
		}
	}
	
	/**
	 * Border of dashes drawn along all four edges, each 1 pixel thick. Each dash is dotWidth or
	 * dotHeight long and is followed by an equal gap.
	 */
	class DottedBorder implements Border {
	      int dotWidth;
	      int dotHeight;
	      Color color;
	      int lineWidth = 1;


	      public DottedBorder(Color color) {
	        this(color, 5, 5);
	      }

	      public DottedBorder(Color color, int width, int height) {
	        // Sizes below 1 are rejected here, which also prevents the divisions in paintBorder
	        // from dividing by zero.
	        if (width < 1) {
	          throw new IllegalArgumentException("Invalid width: " + width);
	        }

	        if (height < 1) {
	          throw new IllegalArgumentException("Invalid height: " + height);
	        }

	        this.color     = color;
	        this.dotWidth  = width;
	        this.dotHeight = height;
	      }

	      public void paintBorder(Component c, Graphics g,
	                              int x, int y, int w, int h) {
	        Insets insets = getBorderInsets(c);

	        g.setColor(color);

	        // Calcula o número total de pontos nos lados vertical e horizontal.
	        int nHorzDots = Math.round ( w / dotWidth );
	        // The divisions are integer divisions, so Math.round receives a whole number. For a
	        // width of 23 and a dot width of 5, nHorzDots is 4, and the loop fills dashes at x,
	        // x+10 and x+20.
	        int nVertDots = Math.round ( h / dotHeight );

	        // Desenha os pontos nas duas linhas horizontais.
	        for(int i = 0; i <= nHorzDots; i+=2) {
	          g.fillRect(x + (i * dotWidth),     y, dotWidth, lineWidth);
	          g.fillRect(x + (i * dotWidth), y + h - insets.bottom, dotWidth, lineWidth);
	        }

	        // Desenha os pontos nas duas linhas verticais.
	        for(int i = 0; i <= nVertDots; i+=2) {
	          g.fillRect(x,                     y + (i * dotHeight),     lineWidth, dotHeight);
	          g.fillRect(x + w - insets.right, y + (i * dotHeight), lineWidth, dotHeight);
	        }
	      }


	      public Insets getBorderInsets(Component component) {
	        // Reserves exactly lineWidth pixels on each side, which is where paintBorder draws.
	        return new Insets(lineWidth, lineWidth, lineWidth, lineWidth);
	      }

	      public boolean isBorderOpaque() {
	        // Reports the border as not opaque because the gaps between dashes are left unpainted.
	        return false;
	      }

	 }
	
	
	
}
