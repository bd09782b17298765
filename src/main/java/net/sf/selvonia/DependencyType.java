package net.sf.selvonia;

/**
 * How a dependency is taken into IntelliJ.
 */
public enum DependencyType {
    /**
     * Another ivy module of the project, at its own revision: a module dependency
     */
    MODULE,
    /**
     * Anything resolved from a repository: a project library
     */
    LIBRARY
}
