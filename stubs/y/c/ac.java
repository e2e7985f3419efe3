// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge label model.
package y.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a label along an edge path. Kind 1 centres the label on the path, any other kind puts it
 * beside the path. The parameter picks the spot: 0 middle, 1 near the source, 2 near the target.
 */
public class ac {

    private final byte kind;

    public ac(byte kind) {
        this.kind = kind;
    }

    public y.b.l a(y.b.k box, ab path, as source, as target, Object param) {
        List pts = new ArrayList();
        pts.add(path.source != null ? path.source : centre(source));
        pts.addAll(path.bends);
        pts.add(path.target != null ? path.target : centre(target));

        double total = 0;
        for (int i = 1; i < pts.size(); i++) total += dist((y.b.m) pts.get(i - 1), (y.b.m) pts.get(i));
        int p = param instanceof Byte ? ((Byte) param).intValue() : 0;
        double want = total * (p == 1 ? 0.25 : p == 2 ? 0.75 : 0.5);

        y.b.m at = (y.b.m) pts.get(0);
        for (int i = 1; i < pts.size(); i++) {
            y.b.m a = (y.b.m) pts.get(i - 1), b = (y.b.m) pts.get(i);
            double d = dist(a, b);
            if (want <= d || i == pts.size() - 1) {
                double f = d == 0 ? 0 : Math.min(1, want / d);
                at = new y.b.m(a.a + f * (b.a - a.a), a.for_ + f * (b.for_ - a.for_));
                break;
            }
            want -= d;
        }
        double x = kind == 1 ? at.a - box.width / 2 : at.a + 2;
        return new y.b.l(new y.b.k(x, at.for_ - box.height / 2, box.width, box.height));
    }

    private static y.b.m centre(as n) {
        return new y.b.m(n.x + n.width / 2, n.y + n.height / 2);
    }

    private static double dist(y.b.m a, y.b.m b) {
        return Math.sqrt((a.a - b.a) * (a.a - b.a) + (a.for_ - b.for_) * (a.for_ - b.for_));
    }
}
