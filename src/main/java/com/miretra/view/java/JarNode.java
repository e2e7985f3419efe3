/*
 * Represents a jar in the view, optionally labelled by a name from which the payload's version
 * suffix is stripped. When a name is set it also forms the key "JAR:" plus that name, so lookups
 * by key return one node for equal names; without a name, the inherited key and the payload's path
 * are used.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;

public class JarNode extends EntityNode {

  private String jarName = null;

  public JarNode(Node simpleNode, String jarName) {
    super(simpleNode);
    setJarName(jarName);
  }

  @Override
  public final Object getKey() {
    if (jarName != null)
      return "JAR:" + jarName;
    else
      return super.getKey();
  }

  @Override
  public String getShortName(boolean fq) {
    return ((com.miretra.build.graph.JarNode) graphNode.payload).getName(fq);
  }

  @Override
  public String getDefaultName(boolean fq) {

    if (jarName != null)
      return jarName;
    else
      return ((com.miretra.build.graph.JarNode) graphNode.payload).getPath(fq);
  }

  private void setJarName(String jarName) {

    if (jarName != null) {
      com.miretra.build.graph.JarNode jn = (com.miretra.build.graph.JarNode) graphNode.payload;
      if (jn.getVersion() != null && jarName != null) {
        String version = jn.getVersion().replace(".", "_");
        String newString = jarName.replace(".", "_");

        // Only a match after the first character is trimmed, and the cut also drops the separator
        // before the version: with version 2.6, commons-io-2.6 becomes commons-io-2_6, the match
        // is at 11, and the name becomes commons-io.
        if (newString.indexOf(version) > 0) {
          // the replaced name has the same length, so its index fits the original name
          int versionIndex = newString.indexOf(version);
          newString = jarName.substring(0, versionIndex - 1);

          jarName = newString;
        }
      }
    }
    this.jarName = jarName;
  }

  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public String getTypeName() {
    return "jar";
  }

  @Override
  public int getWeight() {
    return NodeClassifier.JAR_RANK;
  }

  @Override
  public boolean isExpandable() {
    return true;
  }

  @Override
  public boolean isCounted() {
    return true;
  }

  @Override
  public int getOwnWeight() {
    return 0;
  }

}
