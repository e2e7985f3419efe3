// Stand-in for the graph-layout library behind the obfuscated y.* imports: an edge label layout.
package y.c;

/** An edge label: its placement model, its box and its model parameter. */
public interface i_2 {

    ac new_();

    y.b.k a();

    Object if_();
}
