// Stand-in for the graph-layout library behind the obfuscated y.* imports: edge layout settings.
package y.c.h;

/** Where edges meet a node side, as a fraction of the side (0.5 is the middle). */
public class ao {

    double portFraction = 0.5;

    public void a(double fraction) {
        portFraction = fraction;
    }
}
