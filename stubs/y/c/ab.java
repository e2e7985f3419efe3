// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge layout.
package y.c;

import java.util.ArrayList;
import java.util.List;

/** The path of an edge: source port, bend points and target port (absolute points). */
public class ab {

    public y.b.m source, target;
    public final List bends = new ArrayList();

    /** The bend points in path order. */
    public y.b.m[] new_() {
        return (y.b.m[]) bends.toArray(new y.b.m[bends.size()]);
    }
}
