// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge list.
package y.d;

import java.util.ArrayList;

/** A list of edges that hands out an edge cursor over its contents. */
public class a extends ArrayList {

    public z c() {
        return new z(this);
    }
}
