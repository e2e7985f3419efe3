// Stand-in for the graph-layout library behind the obfuscated y.* imports: a layerer.
package y.c.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.c.a0;
import y.d.h;
import y.d.y_2;

/**
 * Assigns layers. Cycles are broken by reversing the back edges of a depth-first search (they stay
 * reversed and are added to the given list); then each node gets the length of the longest path
 * reaching it, so every edge points to a higher layer. Self loops are ignored.
 */
public class p {

    /** Fills the layer map and returns the number of layers. */
    public int a(a0 g, y.d.i layer, y.d.a reversed) {
        List nodes = new ArrayList();
        for (Iterator it = g.if_(); it.hasNext();) nodes.add(it.next());

        // iterative depth-first search, so deep graphs do not overflow the stack
        Set done = new HashSet(), onStack = new HashSet();
        List back = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            y_2 root = (y_2) nodes.get(i);
            if (done.contains(root)) continue;
            LinkedList stack = new LinkedList();
            stack.add(new Object[] {root, new ArrayList(root.outEdges()).iterator()});
            done.add(root);
            onStack.add(root);
            while (!stack.isEmpty()) {
                Object[] top = (Object[]) stack.getLast();
                Iterator out = (Iterator) top[1];
                if (!out.hasNext()) {
                    onStack.remove(top[0]);
                    stack.removeLast();
                    continue;
                }
                h e = (h) out.next();
                if (e.k()) continue;
                y_2 t = e.h();
                if (onStack.contains(t)) {
                    back.add(e);
                } else if (done.add(t)) {
                    onStack.add(t);
                    stack.add(new Object[] {t, new ArrayList(t.outEdges()).iterator()});
                }
            }
        }
        for (int i = 0; i < back.size(); i++) {
            g.int_((h) back.get(i));
            reversed.add(back.get(i));
        }

        // longest path from the sources, in topological order
        Map indeg = new HashMap();
        LinkedList ready = new LinkedList();
        for (int i = 0; i < nodes.size(); i++) {
            y_2 n = (y_2) nodes.get(i);
            int d = 0;
            for (Iterator it = n.inEdges().iterator(); it.hasNext();) if (!((h) it.next()).k()) d++;
            indeg.put(n, new Integer(d));
            layer.a(n, 0);
            if (d == 0) ready.add(n);
        }
        int count = nodes.isEmpty() ? 0 : 1;
        while (!ready.isEmpty()) {
            y_2 n = (y_2) ready.removeFirst();
            for (Iterator it = n.outEdges().iterator(); it.hasNext();) {
                h e = (h) it.next();
                if (e.k()) continue;
                y_2 t = e.h();
                int l = Math.max(layer.a(t), layer.a(n) + 1);
                layer.a(t, l);
                count = Math.max(count, l + 1);
                int d = ((Integer) indeg.get(t)).intValue() - 1;
                indeg.put(t, new Integer(d));
                if (d == 0) ready.add(t);
            }
        }
        return count;
    }
}
