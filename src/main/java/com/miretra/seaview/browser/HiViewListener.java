package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * Told by a Browser when its HiView opens, changes, is refreshed, unloaded for a reload or closed.
 */
public interface HiViewListener {

    void onHiViewOpened(ModelGraph view);

    void onHiViewChanged(ModelGraph view, ViewChange change);

    void onHiViewRefreshed(ModelGraph view, ViewChange change);

    /**
     * Unloaded is sent for a reload and closed for a close; both pass the view being left.
     */
    void onHiViewUnloaded(ModelGraph oldView);

    void onHiViewClosed(ModelGraph oldView);
}
