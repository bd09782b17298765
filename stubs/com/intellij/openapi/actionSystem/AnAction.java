// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.actionSystem;

/**
 * An action that the user performs from a menu.
 */
public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent event);
}
