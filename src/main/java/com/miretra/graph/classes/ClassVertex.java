package com.miretra.graph.classes;

import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.build.model.ArtifactRef;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

/**
 * A Node that represents all the info (e.g., classfile location,
 * dependencies) for a class file in a classfile scan.
 */
public class ClassVertex extends Node {
    protected final ArtifactRef className;
    
    private ClassFileState current;
    private ClassFileState previous;
    
    /**
     * If this is non-zero, then X% of the nodes that have been found to
     * have not changed will be recorded as changed. Useful for test
     * purposes.
     */
    public static int sampleRate = 0;
    /**
     * Fixed seed, so the sampled changes repeat across runs that make the same calls.
     */
    private final static Random random = new Random(99);
    

    /**
     * Creates a new ClassVertex for the supplied parameters
     * 
     * @param graph the graph this node lives in
     * @param className the (internal) classname as used in bytecode..
     */
    public ClassVertex(Graph graph, ArtifactRef className) {
        super(graph);
        this.className = className;
    }

    
    /**
     * Counterpart of saveAttributes: "de" holds the serialized class name and "la" the stamp,
     * written only when a current state existed.
     */
    public ClassVertex(Graph graph, PropertyMap pp) {
        super(graph, pp);

        this.className = ArtifactRef.of(pp.getString("de"));

        String dating = pp.find("la");

        if (dating != null) {
            // The restored stamp becomes current; archivePrevious later moves it to previous for
            // comparison.
            current = new ClassFileState(new Long(dating).longValue());
        }
    }

    public void saveAttributes(XmlWriter writer) {
        super.saveAttributes(writer);
        writer.addAttribute("de", className.serialize());

        if (current != null) {
            writer.addAttribute("la", new Long(current.getStamp()).toString());
        }
    }
    

    public Object getKey() {
        return className;
    }

    public String getLabel() {
    return className.getName();
    }
    
    public ArtifactRef getClassName() {
        return className;
    }

    public boolean hasCurrent() {
        return current != null;
    }

    public String toString() {
        return className.getName();
    }

    // ////////////////////////////////////////////////////////////////

    void archivePrevious() {
        // Start of a rescan: the old state moves to previous and current is cleared, so only
        // classes seen in this scan get a new one.
        previous = current;
        current = null;
        setStateAll(3);
    }
    
    /**
     * @param forceCreate if false, returns null if no members exist
     */
    ClassFileState getCurrent(boolean forceCreate) {
        if (current == null && forceCreate) {
            current = new ClassFileState();
        }

        return current;
    }

    /**
     * Current without previous gives 0, both gives 2 if changed else 3, only previous gives 1,
     * neither gives 3. Previous is then dropped so the next archive starts clean.
     */
    void commitChanges() {
        if (current != null) {
            if (previous == null) {
                setState(0);
            } else {
                // determine changed status
                setState(isChanged() ? 2 : 3);
            }
        } else {
            if (previous != null) {
                setState(1);
            } else {
                setState(3);
            }
        }

        previous = null;
    }

    /**
     * Returns true if anything that may be recorded in the graph as a
     * property has changed
     */
    private boolean isChanged() {
    		// Only the stamps are compared here.
    		if(current.getStamp() != previous.getStamp()){
    			return true;
    		}
    		else if(sampleRate > 0){
    			// The value is 0..99, so sampleRate 10 marks about one in ten unchanged classes as
    			// changed.
    			return Math.abs(random.nextInt() % 100) < sampleRate;
    		}
    		return false;
    }

    public Set getTargetKeys() {
        if (current != null) {
            return current.getTargetKeys(className);
        }
        // Empty when the class was not seen in the current scan.
        return Collections.EMPTY_SET;
    }

}
