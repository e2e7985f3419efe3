// Stand-in for the graph-layout library behind the obfuscated y.* imports: a point.
package y.b;

/** An immutable point: a/a() is x, for_/if_() is y. */
public class m {

    public final double a;
    public final double for_;

    public m(double x, double y) {
        a = x;
        for_ = y;
    }

    public double a() {
        return a;
    }

    public double if_() {
        return for_;
    }
}
