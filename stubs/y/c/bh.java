// Stand-in for the graph-layout library behind the obfuscated y.* imports: layout access.
package y.c;

/** Gives the layout of a graph's edges and nodes. */
public interface bh {

    ab char_(y.d.h edge);

    as try_(y.d.y_2 node);
}
