// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge layout.
package y.c;

import java.util.ArrayList;
import java.util.List;

/** The path of an edge: source port, bend points and target port (absolute points). */
public class ab {

    public y.b.m source, target;
    public final List bends = new ArrayList();

    /** The points of the path in order: source port, bends, target port. */
    public y.b.m[] new_() {
        List pts = new ArrayList(bends);
        if (source != null) pts.add(0, source);
        if (target != null) pts.add(target);
        return (y.b.m[]) pts.toArray(new y.b.m[pts.size()]);
    }
}
