package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.EqualityUtils;

import java.util.EventObject;

/**
 * <p>
 * A NavigationEvent is used to communicate a user's desire to indicate or access selected objects.
 * </p>
 * <p>
 * A NavigationEvent specifies a 'primary' HiNode and optionally a 'secondary' HiNode, possibly 
 * also together with a 'supplemental' object.
 * </p>
 */
public class NavigationEvent extends EventObject {

    /**
     * Each flag is a separate bit so they can be OR-ed for matches(); for example FLAG_PRIMARY |
     * FLAG_SECONDARY (6) compares only the two nodes.
     */
    public static final int FLAG_SOURCE = 1;
    public static final int FLAG_PRIMARY = 2;
    public static final int FLAG_SECONDARY = 4;
    public static final int FLAG_SUPPLEMENTAL = 8;

    private final HiNode primary, secondary;
    private final Object supplemental;
    private final boolean strict;

    /**
     * Sets the primary target only.
     */
    public NavigationEvent(Object source, HiNode primary) {
        this(source, primary, null, null);
    }

    /**
     * Sets the source object, primary and secondary targets.
     */
    public NavigationEvent(Object source, HiNode primary, HiNode secondary, Object supplemental) {
        this(source, primary, secondary, supplemental, true);
    }

    /**
     * @param strict the value returned by {@link #isStrict()}.
     */
    public NavigationEvent(Object source, HiNode primary, HiNode secondary, Object supplemental, boolean strict) {

        super(source);
        if (source == null)
            throw new IllegalArgumentException("Event source cannot be null!");

        this.primary = primary;
        this.secondary = secondary;
        this.supplemental = supplemental;
        this.strict = strict;
    }

    /**
     * Creates a new NavigationEvent, using the given source object in place of the existing
     * source - the primary, secondary and supplemental fields are preserved.
     */
    public NavigationEvent withSource(Object src) {

        // Uses the four-argument constructor, so the copy is strict whatever isStrict() returns on
        // this event.
        return new NavigationEvent(src, primary, secondary, supplemental);
    }

    public HiNode getPrimary() {
        return primary;
    }
    public HiNode getSecondary() {
        return secondary;
    }

    /** The node the navigation comes from: the primary node. */
    public HiNode getFrom() {
        return primary;
    }

    /** The node the navigation goes to: the secondary node. */
    public HiNode getTo() {
        return secondary;
    }

    /** The context of the navigation: its supplemental value. */
    public Object getContext() {
        return supplemental;
    }

    /** Whether the event is strict: the same as isStrict. */
    public boolean getMode() {
        return strict;
    }

    /** The same event with another source; the same as withSource. */
    public NavigationEvent copyWithSource(Object src) {
        return withSource(src);
    }

    /** The supplemental value of the event, such as a flag for how to show the node. */
    public Object getValue() {
        return supplemental;
    }

    /** The node navigated to: the primary node. */
    public HiNode getNode() {
        return primary;
    }

    public boolean isStrict() {
        return strict;
    }

    public ModelGraph getContainer() {
        // the graph of the primary target, else of the secondary target
        if (primary != null)
            return primary.getTree();
        else if (secondary != null)
            return secondary.getTree();

        // Reached only when neither target is set.
        return null;
    }

    public Object getSupplemental() {
        return supplemental;
    }

    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("[").append("NavigationEvent");
        buf.append(" Primary: ").append(primary);
        buf.append("; Secondary: ").append(secondary);
        buf.append("; Supplemental: ").append(supplemental);
        buf.append("; Source: ").append(getSource());
        buf.append("]");

        return buf.toString();
    }

    /**
     * strict is not compared, so events that differ only in strictness are equal.
     */
    public boolean equals(Object o) {

        if (o == null || !(o instanceof NavigationEvent))
            return false;

        return matchesEvent((NavigationEvent) o);
    }

    /**
     * Combines the same fields that equals compares; strict is not included.
     */
    public int hashCode() {

        int h = (source == null) ? 0 : source.hashCode();
        h = 31 * h + ((primary == null) ? 0 : primary.hashCode());
        h = 31 * h + ((secondary == null) ? 0 : secondary.hashCode());
        h = 31 * h + ((supplemental == null) ? 0 : supplemental.hashCode());
        return h;
    }

    /**
     * Calls {@link #matches(NavigationEvent, int)} with all fields (SOURCE, PRIMARY, etc).
     */
    public boolean matchesEvent(NavigationEvent event) {
        return matches(event, FLAG_SOURCE | FLAG_PRIMARY | FLAG_SECONDARY | FLAG_SUPPLEMENTAL);
    }

    /**
     * Whether or not this event matches the referenced <code>event</code>. 
     * <code>strict</code> is never considered during matching. Those fields to be included
     * in the test are determined by the given bitwise <code>flags</code> parameter.
     */
    public boolean matches(NavigationEvent event, int flags) {

        // A null event never matches; with flags 0 any non-null event matches.
        if (event == null)
            return false;

        // source is the field inherited from EventObject, the same value getSource() returns.
        if ((flags & FLAG_SOURCE) != 0)
            if (!EqualityUtils.areEqual(source, event.source))
                return false;

        if ((flags & FLAG_PRIMARY) != 0)
            if (!EqualityUtils.areEqual(primary, event.primary))
                return false;

        if ((flags & FLAG_SECONDARY) != 0)
            if (!EqualityUtils.areEqual(secondary, event.secondary))
                return false;

        if ((flags & FLAG_SUPPLEMENTAL) != 0)
            if (!EqualityUtils.areEqual(supplemental, event.supplemental))
                return false;

        return true;
    }

}
