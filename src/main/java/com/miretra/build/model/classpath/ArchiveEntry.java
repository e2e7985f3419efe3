package com.miretra.build.model.classpath;

/**
 * Marks a class path resource that lives inside an archive; its file is the archive.
 */
public interface ArchiveEntry
{
}
