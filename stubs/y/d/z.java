// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge cursor.
package y.d;

import java.util.ArrayList;
import java.util.List;

/** A cursor over a snapshot of edges: do_() while valid, f() reads the current edge, if_() moves on. */
public class z {

    private final List edges;
    private int pos = 0;

    public z(List edges) {
        this.edges = new ArrayList(edges);
    }

    public boolean do_() {
        return pos < edges.size();
    }

    public h f() {
        return (h) edges.get(pos);
    }

    public void if_() {
        pos++;
    }
}
