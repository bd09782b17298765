// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

/**
 * The classpaths that a dependency is on.
 */
public enum DependencyScope {
    COMPILE, TEST, RUNTIME, PROVIDED
}
