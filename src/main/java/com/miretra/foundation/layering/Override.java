package com.miretra.foundation.layering;

import com.miretra.util.xml.XmlUtil;

import org.jdom.Element;

/**
 * <p>Title: Architecture Matrix Override </p> <p>Description: Overrides a lack
 * of layering with an infraction </p>
 */
public class Override extends LayeringItem implements LayerOverride {

  /**
   * Source element for override (the subject)
   */
  public final Cell source;

  /**
   * Target element for override (the target of a dependency)
   */
  public final Cell target;

  /**
   * Whether this override claims that <b>source</b> referring to <b>target</b>
   * should be allowed
   */
  public boolean allowed;

  /**
   * Creates a new Override for the given source and target.
   *
   * @param source the source
   * @param target the target
   * @throws IllegalArgumentException if either source or target is null, or if
   *   they are equal, or if they exist within different models
   */
  public Override(Cell source, Cell target) {
    // Identity is compared here, not equals, so two distinct but equal cells are accepted as a
    // pair.
    if(source==null || target==null || source==target)
      throw new IllegalArgumentException("Source and target must be non-null and distinct!");
    // Both cells must have a row and a grid; a root cell, whose row is null, fails here with a
    // NullPointerException rather than the documented exception.
    if(source.getRow().getGrid().getModel() != target.getRow().getGrid().getModel())
      throw new IllegalArgumentException("Source and target must exist in same model!");
    this.source = source;
    this.target = target;

    // set allowed to what the original matrix says about this relationship
    this.allowed = source.canUse(target);
  }

  @java.lang.Override
  public void copyFrom(LayeringItem li) {
    // Only the allowed flag is copied; source and target are final and keep their values.
    if(li instanceof Override) allowed = ((Override)li).allowed;
  }

  /**
   * Checks whether this override is equal to the given object. Returns true iff
   * o is a non-null override with its source, target, and allowed flag being
   * equal
   *
   * @param o
   * @return true iff this override equals the given object
   */
  @java.lang.Override
  public boolean equals(Object o) {
    // Cells are compared by identity. hashCode is not overridden, so hash-based collections will
    // not treat equal overrides as the same entry.
    if(o instanceof Override) {
      Override other = (Override)o;
      if(source != other.source) return false;
      if(target != other.target) return false;
      if(allowed != other.allowed) return false;
      return true;
    } else
      return false;
  }

  /**
   * Returns the source for this override.
   *
   * @return the source
   */
  public final Cell getSource() {
    return source;
  }

  /**
   * Returns the target for this override.
   *
   * @return the target
   */
  public final Cell getTarget() {
    return target;
  }

  /**
   * Returns the allowed status of this override.
   *
   * @return the allowed status
   */
  public boolean isAllowed() {
    return allowed;
  }

  /**
   * Returns true if this override is consistent with the matrix; i.e., the
   * allowed status of this override is the same as that of its source and
   * target being defined in a matrix having source above target (if allowed) or
   * beneath target (if not allowed).
   *
   * @return whether this override is consistent
   */
  public final boolean isConsistent() {

    // treat disassociated or unresolved elements as consistent
    if( source == null || source.getRow() == null ||
        source.getRow().getGrid() == null || target == null ||
        target.getRow() == null || target.getRow().getGrid() == null)
      return true;

    // if source and target are defined in the same model, return consistency
    // by testing whether overriding status is same as ordering of source and
    // target
    else if(source.getRow().getGrid() == target.getRow().getGrid())
      return (source.getRow().getIndex() < target.getRow().getIndex()) == isAllowed();

    // if not, return T if model disagrees with (i.e. is opposite) allowed status
    else
        return (!source.canUse(target)) == isAllowed();

  }

  /**
   * The display names are inserted without escaping, so any markup they contain reaches the HTML
   * as is.
   */
  public String describeHtml() {
    StringBuffer sb = new StringBuffer();
    sb.append("Override: ");
    sb.append(source.getDisplayName()).append(" is");
    if(!isAllowed()) sb.append("<b> not</b>");
    sb.append(" allowed to use ");
    sb.append(target.getDisplayName());
    return sb.toString();
  }

  @java.lang.Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Override: ");
    sb.append(source.getDisplayName()).append(" is");
    if(!isAllowed()) sb.append(" not");
    sb.append(" allowed to use ");
    sb.append(target.getDisplayName());
    return sb.toString();
  }

  /**
   * Serializes this override.
   *
   * @param flags unused
   * @return a serialized form of this override
   */
  @java.lang.Override
  public Element toXml(int flags) {
    // Qualified names are what loadRows resolves back to cells. The display names are written as
    // well but are not read back by Grid.loadRows.
    Element e = new Element(OVERRIDE_TAG);
    XmlUtil.setAttribute(e, "source", source.getQualifiedName());
    XmlUtil.setAttribute(e, "target", target.getQualifiedName());
    XmlUtil.setAttribute(e, "allowed", allowed);
    
    XmlUtil.setAttribute(e, "source_disp", source.getDisplayName());
    XmlUtil.setAttribute(e, "target_disp", target.getDisplayName());
    return e;
  }

}
