// Stand-in for the graph-layout library behind the obfuscated y.* imports: the compaction stage.
package y.c.h.a;

/** Whether the layout packs each layer to the left instead of centring nodes over their neighbours. */
public class g {

    private boolean compact = false;

    public void a(boolean compact) {
        this.compact = compact;
    }

    public boolean isCompact() {
        return compact;
    }
}
