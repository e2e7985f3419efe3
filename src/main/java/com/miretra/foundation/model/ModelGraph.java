package com.miretra.foundation.model;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.key.KeyedRegistry;
import com.miretra.util.key.RegistryException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This represents a 'global' hierarchical model. It is basically a hierarchical tree
 * structure consisting of HiNodes emanating from a root HiNode, with an index for
 * looking nodes up by key.
 */
public class ModelGraph {

    /**
     * A mutable holder so that recursive calls can share one running maximum.
     */
    private class Counter {
        int maxDepth = 0;
    }

    public static final String DEFAULT_NAME = "(default)";
    public static final String PACKAGE_NAME = "package";

    public XbSet source;
    public Metadata metadata;

    /**
     * Root node of the hierarchy.
     */
    public RootNode root;

    private HiNode current;

    /**
     * A registry of nodes, allowing direct access from keyed values.
     */
    private final KeyedRegistry index = new KeyedRegistry();

    /**
     * Storage for various data indexed by {@link com.miretra.foundation.model.GraphKey}s,
     * such as graphs.
     */
    private final Map nodeData = new HashMap();

    private final Map nodeProps = new HashMap();
    /**
     * Filled in lazily by isFlat and never reset, so later hierarchy changes are not picked up.
     */
    private Boolean flatCache = null;

    /**
     * Creates a model with a root node.
     * @param source the source object to which this model is associated.
     * @param meta Metadata for this model.
     */
    public ModelGraph(XbSet source, Metadata meta) {
        this.source = source;
        metadata = meta;
        root = new RootNode(this);
    }

    /**
     * Dump the tree to the specified print stream. This is good for debugging.
     */
    public void dump(PrintStream p) {
        dumpNode(root, p, "");
    }

    private void dumpNode(HiNode hn, PrintStream p, String spaces) {
        p.println("FULL:  " + spaces + hn.getFullPath(false));
        p.println("LOCAL: " + spaces + hn.getName(false));
        for (Iterator it = hn.getChildren().iterator(); it.hasNext();) {
            dumpNode((HiNode)it.next(), p, spaces + "    ");
        }
    }

    /**
     * Adds a node to the internal index.
     * @param node, HiNode to add.
     */
    void addNode(HiNode node) throws RegistryException {
        index.register(node);
    }

    /**
     * Remove a node from the index.
     */
    void removeNode(HiNode node) throws RegistryException {
        if (!index.unregister(node))
            HeadwayLogger.severe(" Tried but failed to remove " + node.getFullPath(false));
    }

    /**
     * Allows external access to the node registry to,
     * for example, use as a pre-index for faster searches.
     */
    public KeyedRegistry getIndex() {
        return index;
    }

    /** The number of locks held on the model (see {@link Metadata#acquire(ModelGraph)}). */
    private int locks = 0;

    synchronized void lock() {
        locks++;
    }

    synchronized void unlock() {
        if (locks > 0)
            locks--;
    }

    /** Whether a walk or a change holds the model locked. */
    public synchronized boolean isLocked() {
        return locks > 0;
    }

    /** Same as {@link #getNode(Node, boolean)}. */
    public HiNode findNode(Node n, boolean required) {
        return getNode(n, required);
    }

    /**
     * Return max depth of hierarchy.
     */
    public int getMaxDepth() {
        Counter counter = new Counter();
        measureDepth(root, 0, counter);
        return counter.maxDepth;
    }

    private void measureDepth(HiNode hn, int depth, Counter counter) {
        if (depth > counter.maxDepth)
            counter.maxDepth = depth;

        NodeIterator it = hn.childIterator();
        while (it.hasMore())
            measureDepth(it.nextNode(), depth + 1, counter);
    }

    /**
     * Returns the metadata for this model.
     * @return the Metadata for this model
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /** Same as {@link #findNode(String[], String[], String[], int, boolean)}. */
    public HiNode getNode(String[] nameParts, String[] keyParts, String[] typeParts, int keyFallback, boolean throwIfMissing) {
        return findNode(nameParts, keyParts, typeParts, keyFallback, throwIfMissing);
    }

    public boolean hasContent() {
        return root.hasChildren();
    }

    /**
     * Returns <tt>true</tt> if the root node reports no hierarchy. The result is cached.
     */
    public boolean isFlat() {
        if (flatCache == null) {
            // Boolean constants are stored so the lazy null check can tell an unset cache apart.
            flatCache = !getRootNode().hasHierarchy(true) ? Boolean.TRUE : Boolean.FALSE;
        }

        return flatCache.booleanValue();
    }

    /**
     * Variant of {@link #findNode(String[], String[], String[], char, int, boolean)}
     * that uses the metadata's separator as delimiter.
     */
    public HiNode findNode(
        String[] nameParts,
        String[] keyParts,
        String[] typeParts,
        int keyFallback,
        boolean throwIfMissing) {
        return findNode(nameParts, keyParts, typeParts, metadata.getSeparator(), keyFallback, throwIfMissing);
    }

    /**
     * Finds a node by its path of names, matching keys where given.
     * With <tt>keyFallback == 1</tt>, a node whose secondary key matches is accepted too.
     * @throws NoSuchElementException if no node is found and <tt>throwIfMissing</tt> is set.
     */
    public HiNode findNode(
        String[] nameParts,
        String[] keyParts,
        String[] typeParts,
        char delimiter,
        int keyFallback,
        boolean throwIfMissing) {

        HiNode hn = findNodeByPath(nameParts, keyParts, typeParts, delimiter, keyFallback);

        // check the returned a legitimate node in this model
        try {
            // A node found through the path but owned by another model counts as not found. So
            // does a node whose getModel throws IllegalStateException.
            if (hn != null && hn.getModel() != this)
                hn = null;
        }
        catch (IllegalStateException ex) {
            hn = null;
        }

        if (null == hn && throwIfMissing) {
            // The exception message rebuilds the requested path from nameParts joined by the
            // delimiter.
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < nameParts.length; i++) {
                if (i > 0) {
                    buff.append(delimiter);
                }
                buff.append(nameParts[i]);
            }
            throw new NoSuchElementException(buff.toString());
        }
        else
            return hn;
    }

    private HiNode findNodeByPath(
        String[] nameParts,
        String[] keyParts,
        String[] typeParts,
        char delimiter,
        int keyFallback) {

        // Names that contain the delimiter appear as several parts. An unmatched part is joined to
        // the next one until a child name matches. With delimiter '.', ["a.b","c"] arriving as
        // ["a","b","c"] first tries "a", then "a.b".
        HiNode current = root;
        HiNode result = null;
        boolean added = false;
        String part = null;

        for (int depth = 0; depth < nameParts.length; depth++) {
            // add on path part to current part if not matched (catch for delimiters in names)
            if (added || null == part) {
                part = nameParts[depth];
            }
            else {
                part += delimiter + nameParts[depth];
            }

            added = false;

            for (Iterator it = current.getChildren().iterator(); !added && it.hasNext();) {
                HiNode hn = (HiNode)it.next();
                if (hn.getName(true).equals(part)) {
                    // With keyParts given, it must be the same length as nameParts. A name match
                    // whose key differs is accepted only through the secondary key when
                    // keyFallback is 1.
                    if (keyParts != null && !hn.getKey().equals(keyParts[depth])) {
                        // accept a match on the secondary key only
                        if (keyFallback == 1 && hn.getSecondaryKey().equals(keyParts[depth])) {
                            added = true;
                            result = hn;
                            current = hn;
                        }
                    }
                    else {
                        added = true;
                        result = hn;
                        current = hn;
                    }
                }
            }

            // Success needs the last part to be matched. Any run still joining parts at the end
            // gives null.
            if (depth == nameParts.length - 1 && added)
                return result; // return when the last part has been matched
            else {
                result = null;
            }
        }
        return result; // always null if we've got to here
    }

    /**
     * Finds the node described by <tt>path</tt> in this model's
     * hierarchy, using <tt>delimiter</tt> as the separator. As a
     * concession to effective usage, the path element <tt>*</tt> or
     * <tt>?</tt> can be found at the tail of the path, and will be
     * ignored (i.e. the found node will be the parent).
     * @return null if the node couldn't be found
     * @see #findNode
     */
    public HiNode findByPath(String path, char delimiter) {

        // An empty path throws StringIndexOutOfBoundsException. The trailing wildcard is dropped
        // only when a delimiter is present.
        if ((path.charAt(path.length() - 1) == '*' || path.charAt(path.length() - 1) == '?')
            && path.lastIndexOf(delimiter) > -1) {
            path = path.substring(0, path.lastIndexOf(delimiter));
        }

        HiNode current = root;
        HiNode result = null;
        boolean added = false;

        String part = null;

        // StringTokenizer drops empty tokens, so repeated or leading delimiters are ignored.
        for (StringTokenizer tok = new StringTokenizer(path, "" + delimiter); tok.hasMoreTokens();) {
            String token = tok.nextToken();
            if (added || null == part) {
                part = token;
            }
            else {
                part += delimiter + token;
            }

            added = false;
            for (Iterator it = current.getChildren().iterator(); !added && it.hasNext();) {
                HiNode node = (HiNode)it.next();
                if (node.getName(true).equals(part)) {
                    result = node;
                    current = node;
                    added = true;
                }
            }
            if (!tok.hasMoreTokens() && added)
                return result; // only when the last token has been matched

            result = null;
        }
        return result; // mustn't have gone far enough to get one way or the other
    }

    /**
     * Get the instance of HiNode stored in the internal index for the given reference,
     * and may throw exception for call with unregistered object if param required == true.
     * @throws NoSuchElementException if no corresponding node found but caller wants one.
     */
    public HiNode getNode(Object ref, boolean required) {
        // Any RootNode argument maps to this model's root, even one that belongs to another model.
        if (ref instanceof RootNode)
            return root;
        HiNode node = (HiNode)index.lookup(ref);
        if (node == null && required)
            throw new NoSuchElementException(String.valueOf(ref));

        return node;
    }

    /**
     * Shortcut for {@link #getNode(Object, boolean)} with <b>required</b> == <tt>false</tt>.
     * @see #getNode(Object, boolean)
     */
    public HiNode getNode(Object ref) {
        return getNode(ref, false);
    }

    /**
     * Delegates to <tt>n.getData()</tt> and {@link #getNode(Object, boolean)}.
     */
    public HiNode getNode(Node n) {
        return getNode(n, false);
    }

    /**
     * Shortcut for {@link #getNode(Object, boolean)}, arg. is <tt>n.getData()</tt>.
     * @param n, graph node whose data is looked up.
     * @param required, true means that a missing node causes an exception.
     */
    public HiNode getNode(Node n, boolean required) {
        return getNode(n.getKey(), required); // the index is keyed by the payload's key
    }

    /** The model node of a graph node, or null: same as {@link #getNode(Node)}. */
    public HiNode findEntity(Node n) {
        return getNode(n);
    }

    public NodeIterator iterateNodes() {
        // This iterates the live index, so nodes added or removed during iteration affect it.
        return new NodeIterator(index.values());
    }

    // creates a new collection each time used
    public Collection getAllNodes() {
        return new ArrayList(index.values());
    }

    /**
     * Resets state of {@link #findLeaf()}.
     * @see #findLeaf()
     */
    public void resetCurrent() {
        current = null;
    }

    /**
     * Returns the node reached by descending from the root through nodes with
     * exactly one child. The result is kept across calls; to force reevaluation
     * on the next call use {@link #resetCurrent()}.
     */
    public HiNode findLeaf() {
        // The result is cached until resetCurrent. The descent stops at a node with zero or
        // several children, or at a terminal node.
        if (current == null) {
            current = root;
            do {
                if (current.getChildren().size() == 1)
                    current = (HiNode)current.getChildren().get(0);
                else
                    break;
            }
            while (!current.isTerminal());
        }

        return current;
    }

    public RootNode getRootNode() {
        return root;
    }

    /** Same as {@link #getRootNode()}. */
    public RootNode getRoot() {
        return root;
    }

    /** The top node shown: see {@link #findLeaf()}. */
    public HiNode getTopNode() {
        return findLeaf();
    }

    /**
     * Stores data under a key in this model.
     */
    public void putNodeData(Object key, Object value) {
        nodeData.put(key, value);
    }

    /**
     * @see #putNodeData(Object, Object)
     */
    public Object getNodeData(Object key) {
        return nodeData.get(key);
    }

    /**
     * The architecture runtime that checks this model, attached as node data keyed by its class
     * when the model is given to it; null when none is.
     */
    public com.miretra.foundation.layering.runtime.MutableRuntime getMutableRuntime() {
        return (com.miretra.foundation.layering.runtime.MutableRuntime) getNodeData(
                com.miretra.foundation.layering.runtime.MutableRuntime.class);
    }

    /**
     * Association between an arbitrary key and value.
     */
    public void putProp(Object key, Object value) {
        nodeProps.put(key, value);
    }

    /**
     * Removes a model property for a given key.
     */
    public void removeProp(Object key) {
        nodeProps.remove(key);
    }

    /**
     * Returns a model property associated with a key.
     * @see #putProp(Object, Object)
     */
    public Object getProp(Object key) {
        return nodeProps.get(key);
    }

    /**
     * Returns all properties.
     */
    public Map getProps() {
        // This is the live map, and changes through it alter the model's properties.
        return nodeProps;
    }

    public boolean hasGraphKey(GraphKey key) {
        return getNodeData(key) != null;
    }

    /**
     * Returns, and optionally creates and stores, a graph for a given key.
     */
    public Graph getGraphNode(GraphKey key, boolean create) {
        // get the graph...
        Graph g = (Graph)getNodeData(key);
        if (g == null) {
            // ...create if necessary
            g = key.createGraph(root);
            if (create)
                putNodeData(key, g);
        }

        return g;
    }

    /** Same as {@link #getGraphNode(GraphKey, boolean)}. */
    public Graph getGraph(GraphKey key, boolean create) {
        return getGraphNode(key, create);
    }

    /** The model node for a graph node or a key, or null. */
    public HiNode findNode(Object ref) {
        return ref instanceof Node ? getNode((Node) ref) : getNode(ref);
    }

    /** Same as {@link #getGraphNode(GraphKey, boolean)}: the model sliced by the key. */
    public Graph slice(GraphKey key, boolean create) {
        return getGraphNode(key, create);
    }

    /** Brings the model up to date after changes: cached views, states and lookups are dropped. */
    public void update() {
        root.refresh();
        resetCurrent();
        flatCache = null;
    }

    /**
     * Removes the graph for a key if there's one present.
     */
    public void removeGraphNode(GraphKey key) {
        if (getNodeData(key) != null)
            nodeData.remove(key);
    }

    /**
     * Idempotent: later calls only set the flag again. The metadata listener is cleared before the
     * metadata reference is dropped.
     */
    public synchronized void dispose() {
        if (!disposed) {
            current = null;
            root.dispose();
            index.clear();
            nodeData.clear();
            source = null;
            if (metadata != null)
                metadata.setListener((MetadataListener)null);
            metadata = null;
            root = null;
            current = null;
            nodeProps.clear();
        }

        disposed = true;
    }

    private boolean disposed = false;


  /** The XS settings of this model: its dependency categories are the edge kinds its metadata names. */
  public XsSettings getXsSettings() {
    final Relation types = metadata.getEdgeTypes();
    return new XsSettings() {
      public int getCategory(com.miretra.foundation.graph.Edge edge) {
        return types.kindOfEdge(edge);
      }

      public String getName(int category) {
        return types.kindName(category);
      }
    };
  }
}
