package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.HashMap;

/**
 * <p>Title: Node map</p>
 * <p>Description: A node map is a Hashmap that uses a name/type key pair composition
 * for its mapping entries. Nodes are placed in mappings using their name and type.
 */

public class NodeMap extends HashMap {

    /**
     * The key is the given string with the node type appended, e.g. "Foo" and "class" give
     * "Fooclass".
     */
    public HiNode putKeyed(String key, HiNode n) {
        return (HiNode)super.put(key+n.getType(), n);
    }

    public HiNode putByName(HiNode n) {
       return (HiNode)super.put(n.getName(true)+n.getType(), n);
    }

    public HiNode removeByName(HiNode n) {
        return (HiNode) super.remove(n.getName(true) + n.getType());
    }

    public HiNode putByStableName(HiNode n) {
        return (HiNode)super.put(n.getStableName(true)+n.getType(), n);
    }

    public HiNode removeByStableName(HiNode n) {
        return(HiNode) super.remove(n.getStableName(true)+n.getType());
    }

    /**
     * Looks up by the current name only, so nodes put by stable name or custom key are found only
     * if that key matches.
     */
    public boolean containsNode(HiNode n) {
        return super.containsKey(n.getName(true) + n.getType());
    }

    public boolean containsKeyPair(String name, String hn) {
        return super.containsKey(name+hn);
    }
}
