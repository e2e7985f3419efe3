// Stand-in for the graph-layout library behind the obfuscated y.* imports: an int-valued node map.
package y.d;

/** Maps nodes to int values. */
public interface i {

    void a(Object node, int value);

    int a(Object node);
}
