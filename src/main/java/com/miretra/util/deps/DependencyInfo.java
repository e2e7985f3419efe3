package com.miretra.util.deps;

/** What scanning a build project found: the locations of its classes and sources. */
public interface DependencyInfo {
}
