package com.miretra.seaview.browser;

/**
 * A change of a browser's HiView, sent to its HiViewListeners; the source is the view's owner.
 */
public class HiViewEvent extends ViewChange {

    private final Object source;

    /**
     * Without a source, getSource returns null.
     */
    public HiViewEvent(int kind) {
        this(null, kind);
    }

    public HiViewEvent(Object source, int kind) {
        super(kind);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
