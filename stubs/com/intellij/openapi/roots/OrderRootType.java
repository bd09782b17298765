// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

/**
 * The kinds of library roots.
 */
public enum OrderRootType {
    CLASSES, SOURCES
}
