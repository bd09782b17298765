// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.module;

/**
 * The type of a Java module.
 */
public class JavaModuleType {
}
