// Stand-in for the graph-layout library behind the obfuscated y.* imports: a hierarchical layouter.
package y.c.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.c.a0;
import y.c.ab;
import y.c.as;
import y.c.h.a.g;
import y.d.h;
import y.d.y_2;

/**
 * Hierarchical layout: layers the graph (breaking cycles), orders each layer to reduce crossings,
 * places nodes by layer with the set spacings and orientation, and routes every edge through its
 * layers, giving node positions and edge paths (ports and bends).
 */
public class an {

    private byte layering = 0;
    private byte orientation = 0;
    private boolean orthogonal = false, spreadPorts = false, mirror = false, labelling = false;
    private double nodeGap = 20, edgeGap = 10, firstSegment = 10, layerGap = 40;
    private final aq placer = new aq();
    private final ao edges = new ao();
    private final g stage = new g();
    private y.c.f.k labeller;

    /** Layering strategy: 0 longest path from the sources, 1 also pulls nodes down to their successors. */
    public void b(byte strategy) {
        layering = strategy;
    }

    /** Orientation: 0 top to bottom, 1 right to left, 2 bottom to top, 3 left to right. */
    public void for__2(byte o) {
        orientation = o;
    }

    /** Route edges orthogonally. */
    public void r(boolean on) {
        orthogonal = on;
    }

    public aq fN() {
        return placer;
    }

    public ao fG() {
        return edges;
    }

    public g fV() {
        return stage;
    }

    /** Spread the ports of several edges along a node side. */
    public void aM(boolean on) {
        spreadPorts = on;
    }

    /** Mirror the drawing across the layer direction. */
    public void aL(boolean on) {
        mirror = on;
    }

    /** Distance between nodes in a layer. */
    public void C(double d) {
        nodeGap = d;
    }

    /** Distance between edges passing a layer. */
    public void E(double d) {
        edgeGap = d;
    }

    /** Length of an edge's first segment before it bends (orthogonal routing). */
    public void B(double d) {
        firstSegment = d;
    }

    /** Distance between layers. */
    public void D(double d) {
        layerGap = d;
    }

    /** Reserve room for edge labels between layers. */
    public void p(boolean on) {
        labelling = on;
    }

    public void for_(y.c.f.k labeller) {
        this.labeller = labeller;
    }

    private a0 graph;
    private final Map layerOf = new HashMap(), up = new HashMap(), down = new HashMap(), pos = new HashMap();
    private final Map x = new HashMap();

    /** Lays out the graph. */
    public void run(a0 g) {
        graph = g;
        layerOf.clear(); up.clear(); down.clear(); pos.clear(); x.clear();
        boolean vertical = orientation == 0 || orientation == 2;

        List loops = new ArrayList();
        for (Iterator it = g.do_(); it.hasNext();) {
            h e = (h) it.next();
            if (e.k()) {
                loops.add(e);
                g.byte__3(e);
            }
        }
        y.d.i layer = new y.a.v();
        y.d.a reversed = new y.d.a();
        int count = new p().a(g, layer, reversed);
        List nodes = new ArrayList();
        for (Iterator it = g.if_(); it.hasNext();) nodes.add(it.next());
        if (layering == 1) pullDown(nodes, layer);

        // rows of nodes and of dummy points for edges that span several layers
        List[] rows = new List[count];
        for (int l = 0; l < count; l++) rows[l] = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            Object n = nodes.get(i);
            rows[layer.a(n)].add(n);
            layerOf.put(n, new Integer(layer.a(n)));
        }
        List edgeList = new ArrayList();
        for (Iterator it = g.do_(); it.hasNext();) edgeList.add(it.next());
        Map chains = new HashMap();
        for (int i = 0; i < edgeList.size(); i++) {
            h e = (h) edgeList.get(i);
            List chain = new ArrayList();
            chain.add(e.j());
            for (int l = layer.a(e.j()) + 1; l < layer.a(e.h()); l++) {
                Object d = new Object();
                rows[l].add(d);
                layerOf.put(d, new Integer(l));
                chain.add(d);
            }
            chain.add(e.h());
            for (int k = 0; k + 1 < chain.size(); k++) {
                neighbours(down, chain.get(k)).add(chain.get(k + 1));
                neighbours(up, chain.get(k + 1)).add(chain.get(k));
            }
            chains.put(e, chain);
        }

        // order the layers by the barycentres of their neighbours
        for (int l = 0; l < count; l++) index(rows[l]);
        if (!placer.keepOrder) {
            for (int pass = 0; pass < 4; pass++) {
                for (int l = 1; l < count; l++) sortRow(rows[l], up);
                for (int l = count - 2; l >= 0; l--) sortRow(rows[l], down);
            }
        }

        // positions across the layer direction
        double widest = 0;
        double[] rowWidth = new double[count];
        for (int l = 0; l < count; l++) {
            double cur = 0;
            for (int i = 0; i < rows[l].size(); i++) {
                Object it = rows[l].get(i);
                if (i > 0) cur += gap(rows[l].get(i - 1), it, vertical);
                x.put(it, new Double(cur));
                cur += breadth(it, vertical);
            }
            rowWidth[l] = cur;
            widest = Math.max(widest, cur);
        }
        if (placer.centerLayers) {
            for (int l = 0; l < count; l++) shift(rows[l], (widest - rowWidth[l]) / 2);
        }
        if (placer.balance && !stage.isCompact()) {
            for (int pass = 0; pass < 4; pass++) {
                for (int l = 1; l < count; l++) balanceRow(rows[l], up, vertical);
                for (int l = count - 2; l >= 0; l--) balanceRow(rows[l], down, vertical);
            }
        }
        double min = Double.MAX_VALUE, max = 0;
        for (Iterator it = x.keySet().iterator(); it.hasNext();) min = Math.min(min, get(x, it.next()));
        for (Iterator it = x.keySet().iterator(); it.hasNext();) {
            Object o = it.next();
            x.put(o, new Double(get(x, o) - min));
            max = Math.max(max, get(x, o) + breadth(o, vertical));
        }
        if (mirror) {
            for (Iterator it = x.keySet().iterator(); it.hasNext();) {
                Object o = it.next();
                x.put(o, new Double(max - get(x, o) - breadth(o, vertical)));
            }
        }

        // positions along the layer direction
        double[] rowDepth = new double[count], extra = new double[count], start = new double[count];
        for (int i = 0; i < nodes.size(); i++) {
            int l = layer.a(nodes.get(i));
            rowDepth[l] = Math.max(rowDepth[l], depth(nodes.get(i), vertical));
        }
        if (labelling && labeller != null) {
            for (int i = 0; i < edgeList.size(); i++) {
                h e = (h) edgeList.get(i);
                double need = labeller.space(g.byte_(e), vertical);
                for (int l = layer.a(e.j()); l < layer.a(e.h()); l++) extra[l] = Math.max(extra[l], need);
            }
        }
        double total = 0;
        for (int l = 0; l < count; l++) {
            start[l] = total;
            total += rowDepth[l] + (l < count - 1 ? layerGap + extra[l] : 0);
        }
        Map top = new HashMap();
        for (int i = 0; i < nodes.size(); i++) {
            y_2 n = (y_2) nodes.get(i);
            int l = layer.a(n);
            double d = start[l] + placer.alignment * (rowDepth[l] - depth(n, vertical));
            top.put(n, new Double(d));
            double[] at = place(get(x, n), d, breadth(n, vertical), depth(n, vertical), total);
            as box = g.try_(n);
            box.x = at[0];
            box.y = at[1];
        }

        // edge paths
        Map outFraction = ports(nodes, chains, true), inFraction = ports(nodes, chains, false);
        for (int i = 0; i < edgeList.size(); i++) {
            h e = (h) edgeList.get(i);
            List chain = (List) chains.get(e);
            y_2 s = e.j(), t = e.h();
            List pts = new ArrayList();
            pts.add(new double[] {get(x, s) + fraction(outFraction, e, s) * breadth(s, vertical),
                get(top, s) + depth(s, vertical)});
            for (int k = 1; k + 1 < chain.size(); k++) {
                int l = ((Integer) layerOf.get(chain.get(k))).intValue();
                pts.add(new double[] {get(x, chain.get(k)), start[l]});
                if (rowDepth[l] > 0) pts.add(new double[] {get(x, chain.get(k)), start[l] + rowDepth[l]});
            }
            pts.add(new double[] {get(x, t) + fraction(inFraction, e, t) * breadth(t, vertical), get(top, t)});
            // the two ways of a cycle between the same boxes run side by side, not on one line
            for (Iterator it = s.outEdges().iterator(); it.hasNext();) {
                h o = (h) it.next();
                if (o != e && o.h() == t && !o.k()) for (int k = 0; k < pts.size(); k++) ((double[]) pts.get(k))[0] += reversed.contains(e) ? edgeGap / 2 : -edgeGap / 2;
            }
            if (orthogonal) {
                for (int k = pts.size() - 1; k > 0; k--) {
                    double[] a = (double[]) pts.get(k - 1), b = (double[]) pts.get(k);
                    if (a[0] != b[0]) {
                        double mid = a[1] + Math.min(firstSegment, (b[1] - a[1]) / 2);
                        pts.add(k, new double[] {b[0], mid});
                        pts.add(k, new double[] {a[0], mid});
                    }
                }
            }
            if (reversed.contains(e)) Collections.reverse(pts);
            ab path = g.char_(e);
            path.bends.clear();
            for (int k = 0; k < pts.size(); k++) {
                double[] a = (double[]) pts.get(k);
                double[] at = place(a[0], a[1], 0, 0, total);
                y.b.m pt = new y.b.m(at[0] + placer.originX, at[1] + placer.originY);
                if (k == 0) path.source = pt;
                else if (k == pts.size() - 1) path.target = pt;
                else path.bends.add(pt);
            }
        }
        for (int i = 0; i < reversed.size(); i++) g.int_((h) reversed.get(i));
        for (int i = 0; i < nodes.size(); i++) {
            as box = g.try_((y_2) nodes.get(i));
            box.x += placer.originX;
            box.y += placer.originY;
        }

        // self loops go round the upper right corner of their node
        for (int i = 0; i < loops.size(); i++) {
            h e = (h) loops.get(i);
            g.try__3(e);
            as b = g.try_(e.j());
            double off = nodeGap / 2;
            ab path = g.char_(e);
            path.bends.clear();
            path.source = new y.b.m(b.x + b.width, b.y + b.height / 2);
            path.bends.add(new y.b.m(b.x + b.width + off, b.y + b.height / 2));
            path.bends.add(new y.b.m(b.x + b.width + off, b.y - off));
            path.bends.add(new y.b.m(b.x + b.width / 2, b.y - off));
            path.target = new y.b.m(b.x + b.width / 2, b.y);
        }
        graph = null;
    }

    /** Moves every node down to just above its nearest successor; the deepest nodes first. */
    private void pullDown(List nodes, final y.d.i layer) {
        List sorted = new ArrayList(nodes);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return layer.a(b) - layer.a(a);
            }
        });
        for (int i = 0; i < sorted.size(); i++) {
            y_2 n = (y_2) sorted.get(i);
            int best = Integer.MAX_VALUE;
            for (Iterator it = n.outEdges().iterator(); it.hasNext();) {
                h e = (h) it.next();
                if (!e.k()) best = Math.min(best, layer.a(e.h()) - 1);
            }
            if (best != Integer.MAX_VALUE && best > layer.a(n)) layer.a(n, best);
        }
    }

    /** Port positions as fractions of the node side, per edge, for edges leaving (or entering) each node. */
    private Map ports(List nodes, Map chains, boolean out) {
        Map result = new HashMap();
        if (!spreadPorts) return result;
        for (int i = 0; i < nodes.size(); i++) {
            y_2 n = (y_2) nodes.get(i);
            List es = new ArrayList(out ? n.outEdges() : n.inEdges());
            for (Iterator it = es.iterator(); it.hasNext();) if (((h) it.next()).k()) it.remove();
            final Map firstHop = new HashMap();
            for (int k = 0; k < es.size(); k++) {
                List chain = (List) chains.get(es.get(k));
                firstHop.put(es.get(k), new Double(get(x, chain.get(out ? 1 : chain.size() - 2))));
            }
            Collections.sort(es, new Comparator() {
                public int compare(Object a, Object b) {
                    return Double.compare(get(firstHop, a), get(firstHop, b));
                }
            });
            for (int k = 0; k < es.size(); k++) result.put(es.get(k), new Double((k + 1.0) / (es.size() + 1.0)));
        }
        return result;
    }

    private double fraction(Map fractions, h e, y_2 n) {
        Double f = (Double) fractions.get(e);
        return f != null ? f.doubleValue() : edges.portFraction;
    }

    /** Absolute upper-left corner of an item at breadth b and depth d, for the orientation. */
    private double[] place(double b, double d, double bs, double ds, double total) {
        switch (orientation) {
            case 1: return new double[] {total - d - ds, b};
            case 2: return new double[] {b, total - d - ds};
            case 3: return new double[] {d, b};
            default: return new double[] {b, d};
        }
    }

    private double breadth(Object item, boolean vertical) {
        if (!(item instanceof y_2)) return 0;
        as l = graph.try_((y_2) item);
        return vertical ? l.width : l.height;
    }

    private double depth(Object item, boolean vertical) {
        if (!(item instanceof y_2)) return 0;
        as l = graph.try_((y_2) item);
        return vertical ? l.height : l.width;
    }

    private double gap(Object a, Object b, boolean vertical) {
        boolean da = !(a instanceof y_2), db = !(b instanceof y_2);
        if (da && db) return edgeGap;
        if (da || db) return (nodeGap + edgeGap) / 2;
        return nodeGap + placer.spacingFactor * (breadth(a, vertical) + breadth(b, vertical)) / 2;
    }

    private static List neighbours(Map m, Object item) {
        List l = (List) m.get(item);
        if (l == null) {
            l = new ArrayList();
            m.put(item, l);
        }
        return l;
    }

    private static double get(Map m, Object key) {
        Double d = (Double) m.get(key);
        return d != null ? d.doubleValue() : 0;
    }

    private void index(List row) {
        for (int i = 0; i < row.size(); i++) pos.put(row.get(i), new Double(i));
    }

    private void sortRow(List row, Map nbrs) {
        final Map bary = new HashMap();
        for (int i = 0; i < row.size(); i++) {
            List n = neighbours(nbrs, row.get(i));
            double sum = 0;
            for (int k = 0; k < n.size(); k++) sum += get(pos, n.get(k));
            bary.put(row.get(i), new Double(n.isEmpty() ? i : sum / n.size()));
        }
        Collections.sort(row, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(get(bary, a), get(bary, b));
            }
        });
        index(row);
    }

    private void shift(List row, double by) {
        for (int i = 0; i < row.size(); i++) x.put(row.get(i), new Double(get(x, row.get(i)) + by));
    }

    /** Moves items toward the mean centre of their neighbours, keeping order and spacing. */
    private void balanceRow(List row, Map nbrs, boolean vertical) {
        if (row.isEmpty()) return;
        double[] want = new double[row.size()];
        double offset = 0;
        double right = -Double.MAX_VALUE;
        for (int i = 0; i < row.size(); i++) {
            Object it = row.get(i);
            List n = neighbours(nbrs, it);
            double c = get(x, it) + breadth(it, vertical) / 2;
            if (!n.isEmpty()) {
                c = 0;
                for (int k = 0; k < n.size(); k++) c += get(x, n.get(k)) + breadth(n.get(k), vertical) / 2;
                c /= n.size();
            }
            want[i] = c - breadth(it, vertical) / 2;
            double at = i == 0 ? want[i] : Math.max(want[i], right + gap(row.get(i - 1), it, vertical));
            x.put(it, new Double(at));
            right = at + breadth(it, vertical);
            offset += want[i] - at;
        }
        shift(row, offset / row.size());
    }
}
