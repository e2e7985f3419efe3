// Stand-in for the graph-layout library behind the obfuscated y.* imports: a rectangle.
package y.b;

/** An axis-parallel rectangle given by its upper-left corner and size. */
public class k {

    public final double x, y, width, height;

    public k(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Upper-left corner. */
    public m e() {
        return new m(x, y);
    }
}
