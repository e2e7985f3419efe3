/*
 * Turns an xbase dependency graph into a view tree and leaves its grouping to subclasses through
 * applyStructure. A ViewGenerator scans the graph once, hanging members under their class, nested
 * classes under their enclosing class and extension containers under the root, then structures the
 * root-level classes and applies the filters. As a structure context it also picks a class's
 * default parent: the root, or in a filtered hierarchy a jar node placed under its chain of pom
 * nodes. The hints and an unresolved-pom flag are kept in fields between these steps.
 */
package com.miretra.view.java;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.AbstractNodeFilter;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Hints;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.model.ViewRules;
import com.miretra.foundation.model.structure.ExtensionKey;
import com.miretra.foundation.model.structure.TreeBuilder;
import com.miretra.foundation.structure.ExtensionNode;
import com.miretra.foundation.structure.StructureContext;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.ExtensionElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.DefaultJobContext;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.path.Path;
import com.miretra.build.graph.ArtifactNode;
import com.miretra.build.graph.DependencyNode;
import com.miretra.build.graph.ModuleDescriptor;
import com.miretra.build.graph.PomArtifactNode;
import com.miretra.build.graph.ResolvedNode;
import com.miretra.build.graph.UnresolvedPomNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewBuilder extends AbstractNodeFilter implements StructureContext, TreeBuilder {

  /**
   * One classifier instance is shared by all builders and returned as their relation.
   */
  private final static NodeClassifier classifier = new NodeClassifier();

  /**
   * Set during generation when an unresolved pom is seen; getDefaultNode then gives jar nodes no
   * name, so they keep the inherited key.
   */
  private boolean ignorePackageNames = false;

  public Relation getRelation() {
    return classifier;
  }

  /** The default rules, with a call graph for a method and a class hierarchy for a class or an interface. */
  @Override
  public ViewRules getRules() {
    final ViewRules rules = super.getRules();
    return new ViewRules() {
      public int classify(Edge edge) {
        return rules.classify(edge);
      }

      public String getName(Object node) {
        return rules.getName(node);
      }

      public boolean supportsCallgraph(Object element) {
        return element instanceof PomArtifactNode;
      }

      public boolean supportsClassHierarchy(Object element) {
        return element instanceof ResolvedNode;
      }
    };
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  protected ModelGraph buildView(XbSet xbase, JobContext prog, Hints hints) throws Exception {
    // The hints are stored before generation because isHierarchyFiltered, and through getData the
    // filter flag, read them later.
    filterParent = hints;
    return new ViewGenerator(xbase, prog).view;
  }

  /** Builds the view of the xbase; without a progress a default job reports it (e.g. "Build package view"). */
  public ModelGraph createView(XbSet xbase, JobContext prog, Hints hints) throws Exception {
    return buildView(xbase, prog != null ? prog : new DefaultJobContext("Build " + getName().toLowerCase() + " view", true, true), hints);
  }

  private class ViewGenerator {

    final ModelGraph view;

    ViewGenerator(XbSet xbase, JobContext prog) throws Exception {
      // Reset on each build so that an unresolved pom seen in an earlier build does not affect
      // this one.
      ignorePackageNames = false;
      view = new ModelGraph(xbase, ViewBuilder.this);

      Job jbar = new Job(prog, "Generating view", xbase.graph.getNodes().size());
      prog.startJob(jbar);

      List classes = new ArrayList();

      // Cancellation stops the scan early, but structure and filters are still applied to the
      // partial view.
      for (NodeCursor iter = xbase.graph.nodeIterator(); iter.hasNext() && !prog.isCancelled();) {
        Node node = iter.next();
        AbstractElement payload = (AbstractElement) node.payload;

        if (payload instanceof DependencyNode && isExcluded(((DependencyNode) payload).getXbNode())) {
          // excluded nodes are skipped without advancing the progress
          continue;
        }

        if (payload instanceof ArtifactNode) {
          addMember(xbase.graph, view, node, (ArtifactNode) payload);
        } else if (payload instanceof ResolvedNode) {
          ClassNode c = getOrCreateClassNode(xbase.graph, view, node, (ResolvedNode) payload);
          // Only top-level classes form the base list; nested ones already hang under their
          // enclosing class.
          if (c.getParent() == view.root) {
            classes.add(c);
          }
        } else if (payload instanceof ExtensionElement) {
          getOrCreateContainerNode(view, xbase.graph, (ExtensionElement) payload);
        } else if (!(payload instanceof com.miretra.build.graph.JarNode) && payload instanceof UnresolvedPomNode) {
          // If Pom contains unresolved nodes
          // Package names are irrelevant
          ignorePackageNames = true;
        }

        prog.stepJob(jbar, true);

      }

      prog.finishJob(jbar);

      Message l2 = new Message(prog, "Applying structure");
      prog.startMessage(l2);
      applyStructure(view, classes);
      prog.finishMessage(l2);

      Message l3 = new Message(prog, "Postprocessing");
      prog.startMessage(l3);
      // hidden items leave the view
      applyFilters(prog, view);
      prog.finishMessage(l3);

    }
  }

  protected abstract void applyStructure(ModelGraph view, List base);

  /** Applies this view's structure again to a model it generated, with the root's children as base. */
  public void build(ModelGraph model) {
    // The root's children are copied, so the base does not change when structuring edits the
    // root's child list.
    applyStructure(model, new ArrayList(model.root.getChildList()));
  }

  private void addMember(Graph graph, ModelGraph view, Node node, ArtifactNode payload) {
    MemberNode m = new MemberNode(node);
    HiNode parent = null;

    if (parent == null) {
      // The owning class node is looked up or created through the graph node that ModuleDescriptor
      // returns for the member; the payload cast throws if that node's payload is not a
      // ResolvedNode.
      Node mn2 = ModuleDescriptor.getOrCreateNode(node);
      parent = getOrCreateClassNode(graph, view, mn2, (ResolvedNode) mn2.payload);
    }

    parent.addChild(m);
  }

  private ExtensionNode getOrCreateContainerNode(ModelGraph view, Graph graph, ExtensionElement ext) {
    ExtensionNode pk = (ExtensionNode) view.getNode(ext.getKey());
    if (pk == null) {
      pk = new ExtensionNode(graph.findNode(ext.getKey(), true), (ExtensionKey) ext.getKey());
      view.root.addChild(pk);
    }

    return pk;
  }

  private ClassNode getOrCreateClassNode(Graph graph, ModelGraph view, Node node, ResolvedNode payload) {
    // A class already in the view is returned as is, so each class key gets one node however many
    // members and nested classes reach it.
    ClassNode c = (ClassNode) view.getNode(payload.getKey());
    if (c == null) {
      if (node == null)
        node = graph.findNode(payload.getKey(), true);
      c = new ClassNode(node);

      HiNode parent = null;

      if (parent == null) {

        Node mn2 = ModuleDescriptor.getOrCreateNode(node);
        // A null node from ModuleDescriptor puts the class under the root; otherwise the class
        // goes under the node built recursively for that graph node, so chains are created
        // outermost first.
        if (mn2 == null)
          parent = view.root;
        else
          parent = getOrCreateClassNode(graph, view, mn2, (ResolvedNode) mn2.payload);

      }

      parent.addChild(c);
    }
    return c;
  }

  public boolean isHierarchyFiltered() {
    if (filterParent != null)
      return ((ViewHints) filterParent).isFiltered();
    HeadwayLogger.warning(" JViewBuilder hints are null ... ");
    return false;
  }

  public int getDepth(Object filterFlag) {
    // The filter flag is the Boolean from getData: a filtered hierarchy has depth 1, an unfiltered
    // one 0.
    return ((Boolean) filterFlag).booleanValue() ? 1 : 0;
  }

  public String getPackageName(EntityNode xbNode) {
    String name = xbNode.getPathName(false);
    // Keeps everything before the last dot: java.lang.String gives java.lang, and a name without a
    // dot gives null.
    int i = name.lastIndexOf('.');
    return i == -1 ? null : name.substring(0, i);
  }

  public String getNodeKind() {
    return null;
  }

  @Override
  public char getSeparatorChar() {
    return '.';
  }

  /** Java names are separated by dots (e.g. "java.lang.String"), in the view and its structure. */
  @Override
  public char getSeparator() {
    return getSeparatorChar();
  }

  public Object getData() {
    return new Boolean(isHierarchyFiltered());
  }

  public HiNode getDefaultNode(EntityNode xbNode, String packageName, Object filterFlag) {

    // In an unfiltered hierarchy every node goes under the root; only classes in a filtered one
    // get a jar parent.
    if (!((Boolean) filterFlag).booleanValue())
      return xbNode.getTree().root;

    if (xbNode instanceof ClassNode) {

      Path fullPath = null;
      try {
        fullPath = ((ClassNode) xbNode).getClassData().getResolved().getSourcePath();
      } catch (Exception x) {

      }
      if (fullPath == null)
        fullPath = Path.of("(unknown)");

      // The jar graph node is reused by path or added to the source graph, so classes with one
      // source path share it.
      Node jarNode = xbNode.getTree().source.graph.findNodeOrNull(fullPath);
      if (jarNode == null)
        jarNode = xbNode.getTree().source.graph.addNodeFor(new com.miretra.build.graph.JarNode(fullPath, null));

      // Strip internal package name
      if (packageName == null)
        packageName = "(unknown)";

      // Only the first package segment names the jar node: org.apache.commons gives org, and a
      // name with no dot is used whole.
      String key = packageName;
      int indexer = packageName.indexOf(getSeparatorChar());
      if (indexer > -1) {
        key = packageName.substring(0, indexer);
      }
      JarNode packageNode = new JarNode(jarNode, this.ignorePackageNames ? null : key);
      return getOrCreateJarNode(xbNode.getTree(), jarNode, packageNode);

    } else {
      return xbNode.getTree().root;
    }
  }

  private JarNode getOrCreateJarNode(ModelGraph view, Node jarNode, JarNode jnode) {
    // Lookup is by key, so a later class whose jar node has the same key gets the node made first,
    // and the new jnode is discarded.
    JarNode jarNode2 = (JarNode) view.getNode(jnode.getKey());
    if (jarNode2 == null) {
      jarNode2 = jnode;

      // When the jar graph node has an edge found by edgeWithFlag(1, 4), its source is cast to
      // UnresolvedPomNode and the jar goes under that pom's node; otherwise it goes under the
      // root.
      Edge pEdge = jarNode.edgeWithFlag(1, 4);
      if (pEdge != null) {
        UnresolvedPomNode pn = (UnresolvedPomNode) pEdge.source.payload;
        PomNode pn2 = getOrCreatePomNode(view, pEdge.source, pn.getKey());
        pn2.addChild(jarNode2);
      } else
        view.root.addChild(jarNode2);
    }

    return jarNode2;
  }

  private PomNode getOrCreatePomNode(ModelGraph view, Node pEdge, Object pn) {
    PomNode pnode2 = (PomNode) view.getNode(pn);

    if (pnode2 == null) {

      pnode2 = new PomNode(pEdge);
      // Each pom climbs the same kind of edge to its own parent pom, recursively, so a chain of
      // poms is created outermost first, and only the pom without such an edge sits under the
      // root.
      Edge e2 = pEdge.edgeWithFlag(1, 4);
      if (e2 != null) {
        UnresolvedPomNode n22 = (UnresolvedPomNode) e2.source.payload;
        PomNode n3 = getOrCreatePomNode(view, e2.source, n22.getKey());
        n3.addChild(pnode2);

      } else
        view.root.addChild(pnode2);
    }

    return pnode2;
  }

}
