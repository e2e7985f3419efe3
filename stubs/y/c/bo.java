// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge label.
package y.c;

/** A mutable edge label: box (size), placement model and model parameter. */
public class bo implements i_2 {

    private y.b.k box = new y.b.k(0, 0, 0, 0);
    private ac model = new ac((byte) 1);
    private Byte position = new Byte((byte) 0);

    public void a(y.b.k box) {
        this.box = box;
    }

    public void a(ac model) {
        this.model = model;
    }

    public void a(byte position) {
        this.position = new Byte(position);
    }

    public ac new_() {
        return model;
    }

    public y.b.k a() {
        return box;
    }

    public Object if_() {
        return position;
    }
}
