// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.progress;

/**
 * The progress of a task: the stand-in shows its main text on standard error and keeps no bar.
 */
public class ProgressIndicator {

    public void setText(String text) {
        System.err.println(text);
    }

    public void setText2(String text) {
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setFraction(double fraction) {
    }
}
