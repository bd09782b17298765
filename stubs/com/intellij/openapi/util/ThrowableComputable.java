// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.util;

/**
 * A computation that may throw.
 */
public interface ThrowableComputable<T, E extends Throwable> {
    T compute() throws E;
}
