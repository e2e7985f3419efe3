// Stand-in for the graph-layout library behind the obfuscated y.* imports: node placement settings.
package y.c.h;

/** Settings for placing nodes within and across layers. */
public class aq {

    double originX = 0, originY = 0, alignment = 0, spacingFactor = 0;
    boolean keepOrder = false, centerLayers = false, balance = false;

    /** Left margin of the drawing. */
    public void for_(double x) {
        originX = x;
    }

    /** Top margin of the drawing. */
    public void int_(double y) {
        originY = y;
    }

    /** Keep the input order of nodes within layers instead of reducing crossings. */
    public void do__2(boolean keep) {
        keepOrder = keep;
    }

    /** Alignment of nodes within their layer: 0 top, 0.5 centre, 1 bottom. */
    public void a(double align) {
        alignment = align;
    }

    /** Extra spacing between nodes, as a fraction of their mean breadth. */
    public void do_(double factor) {
        spacingFactor = factor;
    }

    /** Centre every layer against the widest one. */
    public void if__2(boolean center) {
        centerLayers = center;
    }

    /** Move nodes toward the mean position of their neighbours. */
    public void a(boolean on) {
        balance = on;
    }
}
