package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.relation.UsageRelation;

/**
 * Describes a kind of model: how it is built and how its node names are written.
 */
public interface Metadata {

    /** The name of this kind of model. */
    String getName();

    /** The name shown to the user; the name unless a kind says otherwise. */
    default String getDisplayName() {
        return getName();
    }

    /** The name of the hierarchical view models of this kind are shown in. */
    default String getHiViewName() {
        return getName();
    }

    /** The separator between the names in a node path. */
    char getSeparator();

    /** The separator node references are resolved by: the name separator. */
    default char getResolver() {
        // Both separators follow getSeparator, so overriding it moves them too; override
        // getPathSeparator to differ in patterns only.
        return getSeparator();
    }

    /** The separator used in path patterns; the name separator unless a kind says otherwise. */
    default char getPathSeparator() {
        return getSeparator();
    }

    /**
     * Sets the listener told of metadata changes. Metadata that never changes keeps no listener,
     * so by default there is nothing to set.
     */
    default void setListener(MetadataListener listener) {
    }

    /** The edge types of this kind of model: the relation its edges are classified by. */
    default Relation getEdgeTypes() {
        // Edge types follow getRelation, so a kind that overrides getRelation also changes how the
        // default rules classify edges.
        return getRelation();
    }

    /** The items excluded from models of this kind; none unless a kind says otherwise. */
    default ExclusionSpec getExclusion() {
        // A new empty spec on every call; nothing is cached.
        return new ExclusionSpec(java.util.Collections.EMPTY_LIST);
    }

    /** The relation edges of this kind of model are classified by; unless a kind says otherwise, edges are typed by their flags. */
    default Relation getRelation() {
        // A fresh UsageRelation on every call, so two calls never return the same instance.
        return new UsageRelation();
    }

    /** The relation that observes the edges of graphs nested in these models: same as {@link #getRelation()}. */
    default Relation getObserver() {
        return getRelation();
    }

    /** Classifies edges by the view rules (see {@link #getRules()}). */
    default RelationClassifier getClassifier() {
        // The rules are fetched once, when the classifier is made; rules returned by later calls
        // are not seen by it.
        final ViewRules rules = getRules();
        return edge -> rules.classify(edge);
    }

    /** The relation navigations (call graph, class hierarchy) follow: this kind's relation. */
    default RelationFilter getRelationFilter() {
        final Relation r = getRelation();
        // A relation that already is a filter is returned as it is; otherwise every method below
        // forwards to it unchanged.
        if (r instanceof RelationFilter)
            return (RelationFilter) r;
        return new RelationFilter() {
            public int[] getKinds() { return r.getKinds(); }
            public String kindName(int kind) { return r.kindName(kind); }
            public boolean matches(Edge edge, int kind) { return r.matches(edge, kind); }
            public int kindOf(Relationship rel) { return r.kindOf(rel); }
            public int kindOfEdge(Edge edge) { return r.kindOfEdge(edge); }
            public String labelOfEdge(Edge edge) { return r.labelOfEdge(edge); }
            public int defaultKind(Edge edge) { return r.defaultKind(edge); }
            public boolean acceptsNode(com.miretra.foundation.graph.Node n) { return r.acceptsNode(n); }
            public boolean skipsNode(com.miretra.foundation.graph.Node n) { return r.skipsNode(n); }
        };
    }

    /** The options for graphs shown in views of this kind; none of their own unless a kind says otherwise. */
    default GraphOptions getGraphOptions() {
        // A fresh, empty options object on every call.
        return new GraphOptions() {
        };
    }

    /** Counts the ids handed out by {@link #nextId()}. */
    java.util.concurrent.atomic.AtomicLong IDS = new java.util.concurrent.atomic.AtomicLong();

    /** A new id for a node the user adds (a folder or an extension), unique in this run. */
    default long nextId() {
        // IDS is one static counter shared by every Metadata, so ids are unique across all kinds;
        // the first id is 1.
        return IDS.incrementAndGet();
    }

    /** Locks the model while a walk reads or changes it (see {@link ModelGraph#isLocked()}). */
    default void begin(ModelGraph model) {
        // Each begin must be matched by one end, also when the walk throws, or the model stays
        // locked.
        model.lock();
    }

    /** Ends a walk started by {@link #begin(ModelGraph)}. */
    default void end(ModelGraph model) {
        model.unlock();
    }

    /** Same as {@link #begin(ModelGraph)}: locks the model while it changes. */
    default void acquire(ModelGraph model) {
        // acquire/release take the same lock as begin/end; each lock still needs exactly one
        // unlock.
        model.lock();
    }

    /** Releases a lock taken by {@link #acquire(ModelGraph)}. */
    default void release(ModelGraph model) {
        model.unlock();
    }

    /**
     * Builds a model of this kind from the code base. A kind that adds no nodes of its own gives a
     * model holding only its root.
     */
    default ModelGraph buildModel(com.miretra.foundation.xbase.XbSet data, com.miretra.util.job.JobContext job,
            BuildOptions options) throws Exception {
        // The job and the options are not used here; only the data and this kind reach the model.
        return new ModelGraph(data, this);
    }

    /** The restructurings this kind applies to its models; none unless a kind says otherwise. */
    default java.util.List getRestructurings() {
        // A shared, immutable empty list; adding to it throws.
        return java.util.Collections.EMPTY_LIST;
    }

    /** Same as {@link #getRestructurings()}: the structural restructurings applied with a codemap. */
    default java.util.List getStructure() {
        return getRestructurings();
    }

    /** Applies this kind's restructurings to a model; a kind without any leaves the model alone. */
    default void applyRestructuring(ModelGraph model) {
    }

    /** Told when a model of this kind has been built; nothing to do unless a kind says otherwise. */
    default void onViewBuilt(ModelGraph model) {
    }

    /** Told when a model of this kind is reset; nothing to do unless a kind says otherwise. */
    default void onViewReset(ModelGraph model) {
    }

    /** Finishes a model after its codemap was applied: applies the restructurings, then tells onViewBuilt. */
    default void postProcess(ModelGraph model) {
        // The restructurings come first, so onViewBuilt sees the restructured model.
        applyRestructuring(model);
        onViewBuilt(model);
    }

    /** Binds the kind to the model shown for it; null when that view goes. Kinds that keep no view ignore it. */
    default void setView(ModelGraph view) {
    }

    /** Binds the kind to the context its view is shown in; a null context (the view closed) unbinds its view. */
    default void setViewContext(Object context) {
        // A non-null context is ignored by default; only a null one unbinds the view.
        if (context == null)
            setView(null);
    }

    /** The dependency kinds of this kind of model: the relation its edges are classified by. */
    default DependencyRelations getDependencyRelations() {
        // A Relation is itself a DependencyRelations, so the relation serves directly.
        return getRelation();
    }

    /**
     * The view rules of this kind of model. Unless a kind says otherwise, edges are classified by
     * the edge types, nodes are named by their text, and no navigation beyond the tree is offered.
     */
    default ViewRules getRules() {
        // The edge types are read once, when the rules are made.
        final Relation types = getEdgeTypes();
        return new ViewRules() {
            public int classify(Edge edge) {
                // No fallback to defaultKind here, unlike Relation.getRelationType, so an edge
                // whose flags match no kind classifies as 0.
                return types.kindOfEdge(edge);
            }

            public String getName(Object node) {
                // A null node gives the text "null" rather than an exception.
                return String.valueOf(node);
            }

            public boolean supportsCallgraph(Object element) {
                // No call graph or class hierarchy is offered for any element by default.
                return false;
            }

            public boolean supportsClassHierarchy(Object element) {
                return false;
            }
        };
    }
}
