package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;

/**
 * A package-like scope of a structure (a package, folder or meta-package), named by its dotted
 * path; it is the key of the {@link StructureNode} that shows it, so equal names mean one node.
 */
public class ScopedNode {

  /** While true labels show the last name segment only; a diff report switches to full names. */
  public static boolean shortNames = true;

  protected final HiNode owner;
  protected final String name;
  protected final String rootName;
  protected final char separator;

  /**
   * @param owner the node the scope is resolved under
   * @param name the full name, e.g. "com.a.b"
   * @param rootName the name shown for an empty name, or null
   * @param separator the separator of name segments
   */
  public ScopedNode(HiNode owner, String name, String rootName, char separator) {
    this.owner = owner;
    this.name = name;
    this.rootName = rootName;
    this.separator = separator;
  }

  /** The full name without its last segment, or null for a top-level name. */
  public String getParentName() {
    // e.g. "com.a.b" gives "com.a". A separator at index 0, as in ".a", also gives null.
    int p = name.lastIndexOf(separator);
    return p <= 0 ? null : name.substring(0, p);
  }

  /** The last segment of the name. */
  public String getShortName() {
    // An empty name with no root name gives the empty label.
    if (name.length() == 0 && rootName != null) return rootName;
    // Without a separator lastIndexOf is -1, so the whole name is returned.
    return name.substring(name.lastIndexOf(separator) + 1);
  }

  /** The label shown: the short name, or the full name while {@link #shortNames} is off. */
  public String getLabel() {
    // shortNames is static, so switching it changes the labels of every scope at once.
    return shortNames ? getShortName() : name;
  }

  public boolean isSpecial() {
    return false;
  }

  /** Whether the scope groups entities as a package does. */
  public boolean isGroup() {
    return true;
  }

  /** Whether the scope was made up by a structure rather than found in the model. */
  public boolean isSynthetic() {
    return false;
  }

  /** Whether the scope is a folder-structure package (FolderGroup says so); package scopes are not. */
  public boolean isPackage() {
    return false;
  }

  /** Whether the scope is a folder of a folder structure. */
  public boolean isFolder() {
    return false;
  }

  /** Whether the scope was added by restructuring rather than found in the model. */
  public boolean isNew() {
    return false;
  }

  public String getKindName() {
    return "package";
  }

  public String getTypeLabel() {
    return "package";
  }

  /** The name of the icon to show, or null for the default. */
  public String getIconName() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // Needs an exact class match, so a subclass scope with the same name is a different key even
    // though hashCode agrees.
    return o != null && o.getClass() == getClass() && ((ScopedNode) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    // Uses only the name, matching what equals compares.
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
