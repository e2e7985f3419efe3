package com.miretra.foundation.partition;

/**
 * A computation that levels the nodes of a view; nodes keep the level it gave them under it as
 * key (see {@link ElementalNode#setLevel}).
 */
public interface LevelRequestor {
}
