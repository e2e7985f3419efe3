package com.miretra.util.recent;

/** Told when a recent list changes, so that it can rebuild what shows the list. */
public interface RecentListener {

    void rebuild(RecentList recent);

    /**
     * Every change leads to a full rebuild unless an implementation overrides this.
     */
    default void onChanged(RecentList recent) {
        rebuild(recent);
    }
}
