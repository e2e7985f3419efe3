/*
 * Declares an empty public class with no members or behaviour.
 */
package com.miretra.build.maven;

public class MavenSupport {
}
