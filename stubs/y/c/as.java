// Stand-in for the graph-layout library behind the obfuscated y.* imports: a node layout.
package y.c;

/** Position (upper-left corner) and size of a node: do_() is x, a() is y. */
public class as {

    public double x, y, width, height;

    public double do_() {
        return x;
    }

    public double a() {
        return y;
    }
}
