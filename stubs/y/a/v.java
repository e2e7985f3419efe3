// Stand-in for the graph-layout library behind the obfuscated y.* imports: a hashed node map.
package y.a;

import java.util.HashMap;
import java.util.Map;

/** An int-valued node map kept in a hash map; unset nodes read as 0. */
public class v implements y.d.i {

    private final Map values = new HashMap();

    public void a(Object node, int value) {
        values.put(node, new Integer(value));
    }

    public int a(Object node) {
        Integer i = (Integer) values.get(node);
        return i != null ? i.intValue() : 0;
    }
}
