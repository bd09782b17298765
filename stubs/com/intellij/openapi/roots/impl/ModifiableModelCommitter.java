// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.roots.ModifiableRootModel;

/**
 * Commits root models together with the modules model; the stand-in's root models have already
 * written into their modules.
 */
public class ModifiableModelCommitter {

    public static void multiCommit(ModifiableRootModel[] rootModels, ModifiableModuleModel moduleModel) {
        moduleModel.commit();
    }
}
