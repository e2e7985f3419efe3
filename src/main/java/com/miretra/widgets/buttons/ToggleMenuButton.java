/*
 * A toggle button split at its middle: the right part, marked by a painted arrow, opens a popup of
 * ActionDescriptor items, and the left part acts on the current action. Choosing a popup item
 * makes it the button's action and tooltip. A click on the left part runs the fallback command
 * when there is no usable current action or the button is unselected. Mouse events reach
 * handleClick either directly from processMouseEvent or through mouseReleased.
 */
package com.miretra.widgets.buttons;

import com.miretra.util.slot.ThreadTask;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A toggle button with a small arrow on its right half that opens a popup
 * menu of alternative actions.
 *
 */
public class ToggleMenuButton extends JToggleButton implements MouseListener, MouseMotionListener
{
  public ToggleMenuButton(ActionDescriptor ad, String tip)
  {
    // The single-space label is also restored on every paint, which keeps room for the arrow.
    super(" ");
    this.tooltip = tip;
    this.command = ad;
    addMouseListener(this);
    addMouseMotionListener(this);
    setOpaque(false);
    setMargin(new Insets(1, 1, 1, 1));
    setRequestFocusEnabled(false);
    setFocusPainted(false);
  }

  private final JPopupMenu popup = new JPopupMenu();
  private final String tooltip;
  private final ActionDescriptor command;


  public void addItem(ActionDescriptor ad)
  {
    popup.add(new JMenuItem(ad));
    // The first item added becomes the current action.
    if (getAction() == null)
    {
      setActionAndTip(ad);
    }
  }

  
  public void selectItem(int n)
  {
    // An index outside the popup's items is ignored.
    if (n > -1 && n < popup.getComponentCount())
    {
      Action ad = ((JMenuItem) popup.getComponent(n)).getAction();
      setActionAndTip(ad);
    }
  }


  public void setActionLater(final Action ad)
  {
    new ThreadTask()
    {
      protected void scan() throws Exception
      {
        // The action is swapped on the event thread, and the caller waits for the swap to finish.
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            setActionAndTip(ad);
          }
        });
      }
    }.start();
  }


  public void setActionAndTip(Action action)
  {
    setAction(action);
    // The tooltip comes from SHORT_DESCRIPTION when it is set, and otherwise from the action's
    // toString.
    if (getAction().getValue(AbstractAction.SHORT_DESCRIPTION) != null)
    {
      setToolTipText(getAction().getValue(AbstractAction.SHORT_DESCRIPTION).toString());
    }
    else
    {
      setToolTipText(getAction().toString());
    }

  }


  public int getSelectedIndex()
  {
    for (int i = 0; i < popup.getComponentCount(); i++)
    {
      Action ad = ((JMenuItem) popup.getComponent(i)).getAction();
      if (ad == getAction())
      {
        return i;
      }
    }
    // When no item matches, this returns 0, the same as when the first item matches.
    return 0;
  }


  public java.lang.Object getSelectionValue()
  {
    // An unselected button with a command reports the command target's value rather than the value
    // of the current popup item.
    if (!isSelected() && command != null)
    {
      return command.getTarget().getTargetValue();
    }

    for (int i = 0; i < popup.getComponentCount(); i++)
    {
      Action action = ((JMenuItem) popup.getComponent(i)).getAction();
      if (action == getAction())
      {/*action is an ActionDescriptor because only those are added*/
        ActionDescriptor ad = (ActionDescriptor) action;
        return ad.getTarget().getTargetValue();
      }
    }
    return 0;
  }


  public void paint(Graphics g)
  {
    final Graphics2D g2d = (Graphics2D) g;
    int width = getWidth();
    int height = getHeight();

    setText(" ");
    setIconTextGap(10);
      super.paint(g);

      int xoff = 6;
      int w = 8;   // width of control
      int h = 4;   // height of control
      // Draws a downward triangle just right of centre. For example, at 40 by 20 the points are
      // (26,8), (34,8) and (30,12).
      g2d.fillPolygon(new int[]
        {
          width / 2 + xoff, width / 2 + xoff + w, width / 2 + xoff + w / 2
        }, new int[]
        {
          height / 2 - h / 2, height / 2 - h / 2, height / 2 + h / 2
        }, 3);

    g2d.dispose();
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public boolean passThrough = true;


  protected void processMouseEvent(MouseEvent e)
  {
    // While the button is disabled, every mouse event is dropped, including the normal toggle
    // handling.
    if (!isEnabled())
    {
      return;
    }
    int width = getWidth();
    
    // Events on the arrow side with a click count of 1 go only to handleClick, bypassing the
    // normal toggle processing.
    if (e.getX() > width / 2 + 3 && e.getClickCount() == 1)
    {
      handleClick(e);
    }
    else
    {
      
      try
      {
        // passThrough is false only while normal processing runs, and the finally block restores
        // it even if that processing throws.
        passThrough = false;
        super.processMouseEvent(e);
      }
      finally
      {
        passThrough = true;
      }
      
    }
  }

  public void handleClick(MouseEvent e)
  {
    if (!isEnabled())
    {
      return;
    }
    int width = getWidth();
    if (e.getX() > width / 2 + 3)
    {
      // The popup opens 20 pixels below the top-left corner of the component that got the event.
      popup.show(e.getComponent(), 0, 20);
      popup.requestFocusInWindow();
    }
    else
    {
      // The fallback command runs when there is no current action, when that action is disabled,
      // or when the button ended up unselected.
      if ((getAction() == null || !getAction().isEnabled() ||
           !isSelected()) &&
          command != null)
      {
        command.execute();
      }
    }
  }


  public void mousePressed(MouseEvent e)
  {
  }


  public void mouseReleased(MouseEvent e)
  {
    handleClick(e);
  }


  public void mouseEntered(MouseEvent e)
  {
  }


  public void mouseExited(MouseEvent e)
  {
  }


  public void mouseDragged(MouseEvent e)
  {
  }


  public void mouseMoved(MouseEvent e)
  {
    int width = getWidth();
    // Over the arrow the fixed tip is shown, and elsewhere the current action's description is
    // shown, matching setActionAndTip.
    if (e.getX() > width / 2 + 3)
    {
      setToolTipText(tooltip);
    }
    else
    {
      if (getAction() != null)
      {
        if (getAction().getValue(AbstractAction.SHORT_DESCRIPTION) != null)
        {
          setToolTipText(getAction().getValue(AbstractAction.SHORT_DESCRIPTION).toString());
        }
        else
        {
          setToolTipText(getAction().toString());
        }

      }
    }
  }


  public static void main(String[] args)
  {
    JFrame frame = new JFrame("test");
    frame.setSize(20, 20);
    JPanel panel = new JPanel();
    // The demo passes a null command, so clicks on the left part run nothing.
    final ToggleMenuButton btn = new ToggleMenuButton(null, "test");
    panel.add(btn);
    frame.getContentPane().add(panel);
    frame.setVisible(true);
  }

}
