package com.miretra.util.paths;

import com.miretra.util.deps.DependencyInfo;

import java.util.LinkedHashSet;

/** Paths without repeats, in the order first added. */
public class PathSet extends LinkedHashSet<String> implements DependencyInfo {
}
