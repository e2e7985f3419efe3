// Stand-in for the graph-layout library behind the obfuscated y.* imports: a layout graph.
package y.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.d.h;
import y.d.y_2;
import y.d.z;

/** A directed graph whose nodes have sizes and positions and whose edges have paths and labels. */
public class a0 implements bh {

    private final List nodes = new ArrayList();
    private final List edges = new ArrayList();
    private final List hidden = new ArrayList();
    private final Map nodeLayouts = new HashMap();
    private final Map edgeLayouts = new HashMap();
    private final Map labels = new HashMap();

    /** Creates a node. */
    public y_2 try__2() {
        y_2 n = new y_2();
        nodes.add(n);
        nodeLayouts.put(n, new as());
        return n;
    }

    /** Sets a node's size. */
    public void a(y_2 n, double width, double height) {
        as l = try_(n);
        l.width = width;
        l.height = height;
    }

    /** Creates an edge from source to target. */
    public h a(y_2 source, y_2 target) {
        h e = new h(source, target);
        edges.add(e);
        edgeLayouts.put(e, new ab());
        return e;
    }

    /** Cursor over the visible edges. */
    public z int__3() {
        return new z(edges);
    }

    /** Hides an edge: it leaves the graph until {@link #try__3} brings it back. */
    public void byte__3(h e) {
        if (edges.remove(e)) {
            e.detach();
            hidden.add(e);
        }
    }

    /** Brings back a hidden edge. */
    public void try__3(h e) {
        if (hidden.remove(e)) {
            e.attach();
            edges.add(e);
        }
    }

    /** Reverses an edge. */
    public void int_(h e) {
        e.flip();
    }

    /** Iterator over the nodes. */
    public Iterator if_() {
        return new ArrayList(nodes).iterator();
    }

    /** Iterator over the visible edges. */
    public Iterator do_() {
        return new ArrayList(edges).iterator();
    }

    /** Node location (upper-left corner). */
    public as j(y_2 n) {
        return try_(n);
    }

    public as try_(y_2 n) {
        return (as) nodeLayouts.get(n);
    }

    public ab char_(h e) {
        return (ab) edgeLayouts.get(e);
    }

    /** Edge path. */
    public ab g(h e) {
        return char_(e);
    }

    /** Drops bend points that lie on a straight line between their neighbours. */
    public void d(h e) {
        ab path = char_(e);
        List pts = new ArrayList(path.bends);
        pts.add(0, path.source);
        pts.add(path.target);
        for (int i = pts.size() - 2; i > 0; i--) {
            y.b.m p = (y.b.m) pts.get(i - 1), q = (y.b.m) pts.get(i), r = (y.b.m) pts.get(i + 1);
            if (p == null || r == null) continue;
            double cross = (q.a - p.a) * (r.for_ - p.for_) - (q.for_ - p.for_) * (r.a - p.a);
            if (Math.abs(cross) < 1e-9) {
                pts.remove(i);
                path.bends.remove(i - 1);
            }
        }
    }

    /** Sets an edge's labels. */
    public void a(h e, i_2[] edgeLabels) {
        labels.put(e, edgeLabels);
    }

    /** An edge's labels. */
    public i_2[] byte_(h e) {
        i_2[] l = (i_2[]) labels.get(e);
        return l != null ? l : new i_2[0];
    }
}
