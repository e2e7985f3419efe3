/*
 * Keeps a name-to-filter table for node scopes and answers lookups by name regardless of case. The
 * constructor registers the seven shared static filters under their lowercased toString names;
 * subclasses can add more through register, registerAs, byType and byUnion, and a later entry
 * under an existing name replaces the earlier one. getFilter returns null for an unknown name,
 * lookup throws instead, and find also insists that the filter is a Scope. Each built-in scope is
 * a small ScopeBase subclass that tests one node property.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.model.AllNodesFilter;
import com.miretra.foundation.model.FilterProvider;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LeafNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.Scope;
import com.miretra.foundation.model.ScopeLookup;

import java.util.HashMap;
import java.util.Map;

public class ScopeRegistry implements ScopeLookup, FilterProvider {

  /**
   * NodeFilter that accepts all nodes in a graph.
   */
  public static final NodeFilter ALL = new AllNodesFilter();

  public static final NodeFilter ROOT = new RootScope();

  public static final NodeFilter CONTAINER = new ContainerScope();

  public static final NodeFilter LEAF = new LeafScope();

  public static final NodeFilter VIRTUAL = new VirtualScope();

  public static final NodeFilter ENTITY = new EntityScope();

  public static final NodeFilter EXTENSION = new ExtensionScope();

  /**
   * Lookups lowercase the query before reading this map, so an entry is reachable only under a
   * lowercase key.
   */
  private final Map scopesByName = new HashMap();

  public ScopeRegistry() {

    register(ALL);
    register(ROOT);
    register(CONTAINER);
    register(LEAF);
    register(VIRTUAL);
    register(ENTITY);
    register(EXTENSION);

  }

  /**
   * Registers a scope with its canonical name.
   */
  protected NodeFilter register(NodeFilter scope) {

    // For ScopeBase subclasses the key is the constructor name, such as "entity" for ENTITY.
    return registerAs(scope, scope.toString().toLowerCase());

  }

  /**
   * Registers a scope under an alternative name.
   */
  protected NodeFilter registerAs(NodeFilter scope, String name) {

    scopesByName.put(name, scope);
    return scope;

  }

  /**
   * Convenience for registering NodeFilter by type.
   */
  protected NodeFilter byType(String name, int type) {

    return register(new TypeScope(name, type));

  }

  protected NodeFilter byUnion(String name, NodeFilter[] sets) {

    return register(new CompositeScope(name, sets));

  }

  /** The filter registered under the name (any case), or null. */
  public NodeFilter getFilter(String name) {
    // A null name throws NullPointerException from toLowerCase.
    return (NodeFilter) scopesByName.get(name.toLowerCase());
  }

  public final NodeFilter lookup(String scopeName) {

    NodeFilter scope = (NodeFilter) scopesByName.get(scopeName.toLowerCase());

    if (scope == null)
      throw new IllegalArgumentException("Unknown scope '" + scopeName + "'");

    return scope;

  }

  /** The scope registered under the name; unknown names, or filters that are no scope, are an error. */
  public final Scope find(String scopeName) {
    NodeFilter scope = lookup(scopeName);
    // Every ScopeBase implements Scope, so the built-ins derived from it pass; any other
    // registered NodeFilter fails here.
    if (!(scope instanceof Scope))
      throw new IllegalArgumentException("'" + scopeName + "' is not a scope");
    return (Scope) scope;
  }

  private static class EntityScope extends ScopeBase {

    EntityScope() {

      super("entity");

    }

    public boolean accept(HiNode node) {

      return node.hasFlags();

    }

  }

  private static class VirtualScope extends ScopeBase {

    VirtualScope() {

      super("virtual");

    }

    public boolean accept(HiNode node) {

      // StructureNode extends LeafNode, so every structure node is accepted here, along with the
      // root and counted nodes.
      return node.isRoot() || (node instanceof LeafNode) || node.isCounted();

    }

  }

  private static class LeafScope extends ScopeBase {

    LeafScope() {

      super("leaf");

    }

    public boolean accept(HiNode node) {

      // The exact complement of ContainerScope, so each node falls in exactly one of LEAF and
      // CONTAINER.
      return !node.canHaveChildren();

    }

  }

  private static class ContainerScope extends ScopeBase {

    ContainerScope() {

      super("container");

    }

    public boolean accept(HiNode node) {

      return node.canHaveChildren();

    }

  }

  private static class ExtensionScope extends ScopeBase {

    ExtensionScope() {

      super("extension");

    }

    public boolean accept(HiNode node) {

      return node instanceof ExtensionNode;

    }

  }

  private static class RootScope extends ScopeBase {

    RootScope() {

      super("root");

    }

    public boolean accept(HiNode node) {

      return node.isRoot();

    }

  }

  public static class CompositeScope extends ScopeBase {

    final NodeFilter[] scopes;

    protected CompositeScope(String name, NodeFilter[] scopes) {

      super(name);
      // The array itself is kept, so later changes to it change what this scope accepts.
      this.scopes = scopes;

    }

    public final boolean accept(HiNode node) {

      // Acts as a union: returns at the first member that accepts, and an empty array accepts
      // nothing.
      for (int i = 0; i < scopes.length; i++)
        if (scopes[i].accept(node))
          return true;

      return false;

    }

    protected boolean acceptsExtra(HiNode node) {

      return true;

    }

  }

  /** A scope that simply matches nodes with a certain Weight. */
  public static class TypeScope extends ScopeBase {

    final int rank;

    protected TypeScope(String name, int rank) {

      super(name);
      this.rank = rank;

    }

    /** If successful, will call matchesExtra() for further testing. */
    public final boolean accept(HiNode node) {

      // Example: with rank 10 a StructureNode (RANK 10) goes on to matchesExtra, while an
      // ExtensionNode (weight 27) fails at once.
      boolean match = (rank == node.getWeight());
      if (match)
        match = matchesExtra(node);

      return match;

    }

    protected boolean matchesExtra(HiNode node) {

      return true;

    }

  }

  public static abstract class ScopeBase implements Scope {

    protected final String name;

    public ScopeBase(String name) {

      this.name = name;

    }

    /**
     * Final, so the name given to the constructor is always the key that register uses.
     */
    public final String toString() {

      return name;

    }

  }

}
