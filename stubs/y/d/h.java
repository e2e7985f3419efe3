// Stand-in for the graph-layout library behind the obfuscated y.* imports: a directed graph edge.
package y.d;

/** A directed edge of a layout graph. */
public class h {

    y_2 s;
    y_2 t;

    public h(y_2 source, y_2 target) {
        s = source;
        t = target;
        attach();
    }

    /** Source node. */
    public y_2 j() {
        return s;
    }

    /** Target node. */
    public y_2 h() {
        return t;
    }

    /** True for a self loop. */
    public boolean k() {
        return s == t;
    }

    /** Enters this edge into its end nodes' edge lists. */
    public void attach() {
        s.out.add(this);
        t.in.add(this);
    }

    /** Takes this edge out of its end nodes' edge lists. */
    public void detach() {
        s.out.remove(this);
        t.in.remove(this);
    }

    /** Swaps source and target. */
    public void flip() {
        detach();
        y_2 x = s;
        s = t;
        t = x;
        attach();
    }
}
