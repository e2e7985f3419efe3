// Stand-in for the graph-layout library behind the obfuscated y.* imports: a graph node.
package y.d;

import java.util.ArrayList;
import java.util.List;

/** A node of a layout graph, knowing its outgoing and incoming edges. */
public class y_2 {

    final List out = new ArrayList();
    final List in = new ArrayList();

    /** Returns an edge joining this node and the other one, in either direction, or null. */
    public h if__4(y_2 other) {
        for (int i = 0; i < out.size(); i++) {
            if (((h) out.get(i)).t == other) return (h) out.get(i);
        }
        for (int i = 0; i < in.size(); i++) {
            if (((h) in.get(i)).s == other) return (h) in.get(i);
        }
        return null;
    }

    /** Outgoing edges (live list). */
    public List outEdges() {
        return out;
    }

    /** Incoming edges (live list). */
    public List inEdges() {
        return in;
    }
}
