package com.miretra.foundation.model;

import com.miretra.util.MultiKeySorter;

/**
 * Abstract definition for ordering nodes.
 */
public abstract class NodeOrder implements MultiKeySorter.SortKey {

	/**
	 * Static factory method - returns {@link #createOrder(boolean, boolean)}
	 * with both parameters <code>true</code>.
	 */
	public static MultiKeySorter createDefaultOrder() {
		return createOrder(true, true);
	}

	/**
	 * As {@link #createOrder(boolean, boolean)}, but the underlying
	 * key will only be {@link com.miretra.foundation.model.NodeOrder.LabelOrder}.
	 */
	public static MultiKeySorter createLabelOrder(
		final boolean caseInsensitive,
		boolean ascending) {
		// A sorter with a single key: the label order alone, with no count.
		final MultiKeySorter.SortKey[] ao = {
            new LabelOrder(caseInsensitive, ascending) };
        return new MultiKeySorter(ao);
	}

	/**
	 * Returns a sorter for ordering <code>HiNode</code>s
	 * by count first and then by label.
	 * @param caseInsensitive, first flag passed to the label order.
	 * @param ascending, second flag passed to the label order.
	 * @return MultiKeySorter sorter.
	 */
	public static MultiKeySorter createOrder(
		final boolean caseInsensitive,
		boolean ascending) {
		// Count is the primary key, and the label only breaks ties between equal counts.
		final MultiKeySorter.SortKey[] ao = {
			new CountOrder(),
			new LabelOrder(caseInsensitive, ascending) };
		return new MultiKeySorter(ao);
	}

	/**
	 * NodeHolders are keyed by their node, and a holder without a node gives null. Other
	 * Comparables are used as-is, and anything else falls back to its string form.
	 */
	public Comparable toComparable(Object obj) {
	    if (obj == null)
	        return null;
	    else if (obj instanceof NodeHolder) {
	        HiNode hn = ((NodeHolder)obj).getSelf();
	        return hn == null ? null : toKey(hn);
	    }
	    else if (obj instanceof Comparable)
	        return (Comparable)obj;
	    else
	        return obj.toString();
	}

	public abstract Comparable toKey(HiNode hn);
	
	/**
	 * Comparator implementation that uses alphabetical node names.
	 */
	public static class LabelOrder extends NodeOrder {
	    final boolean ignoreCase;
	    final boolean reverse;
	    
	    /**
	     * The factory passes its "ascending" flag into this reverse parameter unchanged.
	     */
	    public LabelOrder(boolean ignoreCase, boolean reverse) {
	        this.ignoreCase = ignoreCase;
	        this.reverse = reverse;
	    }
	    
	    @Override
	    public Comparable toKey(HiNode hn) {
	        return hn.getSortLabel(ignoreCase, reverse);
	    }
	}
	
	/**
	 * Comparator implementation that uses the node count.
	 */
	public static class CountOrder extends NodeOrder {
	    @Override
	    public Comparable toKey(HiNode hn) {
	        return new Integer(hn.getCount());
	    }
	}

	/**
	 * Comparator implementation that uses a {@link Measurement} keyed on a measure.
	 */
	public static class MeasureOrder extends NodeOrder {
	    final Attributed measure;
	    
	    public MeasureOrder(Attributed measure) {
	        this.measure = measure;
	    }

	    @Override
	    public Comparable toKey(HiNode hn) {
	        Measurement m = hn.getMeasurement(measure);
	        // A missing measurement or value becomes a null key, leaving its placement to
	        // MultiKeySorter.
	        return m != null && m.getValue() != null ? new Double(m.getValue().doubleValue()) : null;
	    }
	}

}
