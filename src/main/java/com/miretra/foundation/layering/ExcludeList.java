/*
 * Keeps exclude text as typed, with an optional subsystem, and only turns it into pattern tokens
 * when resolveElements is called with a model. The model supplies the separator for each token.
 * isEmpty, toString and equals all go by the text alone.
 */
package com.miretra.foundation.layering;

import com.miretra.util.pattern.PatternException;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <p>
 * Title: ExcludeList
 * </p>
 *
 * <p>
 * Description: Lazy-resolved exclude list
 * </p>
 *
 */
public class ExcludeList implements ElementSpec {

  private final String text;
  private final HiNode subsystem;

  public ExcludeList(String text) {
    this(text, null);
  }

  public ExcludeList(String text, HiNode subsystem) {
    this.text = text;
    this.subsystem = subsystem;

  }

  /**
   * Null or blank text gives a new empty list. Otherwise each comma-separated piece is trimmed and
   * becomes one PatternToken, so "a.b, c" gives the two tokens "a.b" and "c". StringTokenizer
   * skips empty pieces, so "a,,b" also gives two tokens.
   */
  public ArrayList resolveElements(LayeringModel brm) throws PatternException {
    if(text==null || text.trim().length()==0)
          return new ArrayList();

    StringTokenizer st = new StringTokenizer(text,",");
    ArrayList al = new ArrayList();

    while(st.hasMoreTokens()) {
      al.add(new PatternToken(st.nextToken().trim(), brm.getSeparator()));
    }

    return al;
  }

  public boolean isEmpty() {
    return text == null || text.trim().length()==0;
  }

  public Object getTextObject() { return text; }

  public Object getSubsystemObject() { return subsystem; }

  public String getText() {
    return text;
  }

  public HiNode getSubsystem() {
    return subsystem;
  }

  @java.lang.Override
  public String toString() { return text!=null ? text : ""; }

  /**
   * The subsystem is ignored here. A plain String equal to the text also counts as equal, and two
   * lists with null text are equal to each other.
   */
  @java.lang.Override
  public boolean equals(Object o) {
    if(o instanceof String && o.equals(text))
      return true;

    if(o instanceof ExcludeList) {
      if(text==null) {
        if( ((ExcludeList)o).getTextObject() == null )
          return true;
      } else {
        if( text.equals( ((ExcludeList)o).getTextObject() ) )
          return true;
      }
    }

    return false;
  }
}
