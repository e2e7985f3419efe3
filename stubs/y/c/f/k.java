// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge label layouter.
package y.c.f;

import y.c.i_2;

/** Reserves room for edge labels: the space a set of labels needs across the layer gap. */
public class k {

    /** Largest label extent, vertical (heights) or horizontal (widths). */
    public double space(i_2[] labels, boolean vertical) {
        double max = 0;
        for (int i = 0; i < labels.length; i++) {
            max = Math.max(max, vertical ? labels[i].a().height : labels[i].a().width);
        }
        return max;
    }
}
