// Stand-in for the graph-layout library behind the obfuscated y.* imports: a placed label.
package y.b;

/** A label placement: the box the label occupies. */
public class l {

    private final k box;

    public l(k box) {
        this.box = box;
    }

    public k a() {
        return box;
    }
}
