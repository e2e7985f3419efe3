package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

import java.util.StringTokenizer;

/**
 * Models a node or edge in a graph.
 */
public abstract class GraphElement {

	/**
	 * These values index STATE_NAMES and the Delta lists, so they must stay 0 to 3 in this order.
	 */
	public static final int STATE_ADDED = 0;
	public static final int STATE_REMOVED = 1;
	public static final int STATE_CHANGED = 2;
	public static final int STATE_UNCHANGED = 3;

	public static final String[] STATE_NAMES = { "added", "removed", "changed",
			"unchanged" // DO NOT ALTER SEQUENCE
	};

	/**
	 * A new element is added and has no state of its own until one is read or set.
	 */
	private int state = STATE_ADDED;
	private boolean alive;
	private boolean benchmark;
	/** Whether a state was read or set, rather than left at its default. */
	private boolean stated;

	public GraphElement() {
		// does nothing
	}

	public GraphElement(PropertyMap props) {
		// Reads the form written by saveElement, e.g. "3,t,f" gives unchanged, alive, not
		// benchmark; fewer than three tokens throws.
		StringTokenizer tok = new StringTokenizer(props.getProperty("st"), ",");

		// getStateName indexes STATE_NAMES with this value, so it must be 0 to 3.
		state = new Integer(tok.nextToken()).intValue();
		// Any token other than exactly "t" reads as false.
		alive = tok.nextToken().equals("t");
		benchmark = tok.nextToken().equals("t");
		stated = true;
	}

	/**
	 * Round-trips with the PropertyMap constructor: unchanged, alive and not benchmark is written
	 * as st="3,t,f".
	 */
	public final void saveElement(XmlWriter out) {
		out.startElement(getTagName());

		StringBuffer sb = new StringBuffer();
		sb.append(new Integer(state).toString()).append(",");
		// Only the first letter of "true" or "false" is written, matching the "t" test on load.
		sb.append(new Boolean(alive).toString().charAt(0)).append(",");
		sb.append(new Boolean(benchmark).toString().charAt(0));
		out.attribute("st", sb.toString());

		// Subclass attributes follow "st" inside the same element.
		saveAttributes(out);
		out.endElement(getTagName());

	}

	public abstract String getTagName();

	public abstract void saveAttributes(XmlWriter out);

	public final int getState() {
		return state;
	}

	public final String getStateName() {
		// Throws for a state outside 0 to 3.
		return STATE_NAMES[state];
	}

	public final boolean isAlive() {
		return alive;
	}

	public final boolean isBenchmark() {
		return benchmark;
	}

	/**
	 * New means present now but not in the benchmark.
	 */
	public final boolean isNew() {
		return isAlive() && !isBenchmark();
	}

	/**
	 * Marks the state as set, so hasState returns true afterwards.
	 */
	public void setState(int state) {
		this.state = state;
		this.stated = true;

		if (state == STATE_CHANGED && this instanceof Edge)
			HeadwayLogger.info("???");
	}

	public final void setAlive(boolean flag) {
		this.alive = flag;
	}

	/** Same as {@link #setAlive(boolean)}: whether the element is present in the current scan. */
	public final void setPresent(boolean flag) {
		setAlive(flag);
	}

	/** Whether the element has a state of its own, read or set, rather than the default. */
	public final boolean hasState() {
		return stated;
	}

	public final void setBenchmark(boolean flag) {
		this.benchmark = flag;
	}

	/**
	 * Example: "state=unchanged; alive=true; benchmark=false".
	 */
	public final String describeState() {
		StringBuffer s = new StringBuffer();
		s.append("state=").append(getStateName());
		s.append("; alive=").append(alive);
		s.append("; benchmark=").append(benchmark);
		return s.toString();
	}

}
