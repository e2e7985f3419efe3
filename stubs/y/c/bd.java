// Stand-in for the graph-layout library behind the obfuscated y.* imports: a layout runner.
package y.c;

import y.c.h.an;

/** Runs a hierarchical layout on a graph. */
public class bd {

    private final an layouter;

    public bd(an layouter) {
        this.layouter = layouter;
    }

    public void if_(a0 graph) {
        layouter.run(graph);
    }
}
