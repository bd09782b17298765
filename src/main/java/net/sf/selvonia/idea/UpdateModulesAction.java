package net.sf.selvonia.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.File;

import net.sf.selvonia.ModuleManagerFactory;

/**
 * Tools menu action that synchronizes the project's ivy modules in the background.
 */
public class UpdateModulesAction extends AnAction {

    /**
     * Runs {@link UpdateModules} on the event's project as a background task.
     *
     * @param event the event of the menu item
     */
    public void actionPerformed(AnActionEvent event) {
        final Project project = event.getProject();
        // A backgroundable task runs off the event thread, with this title and an indicator the
        // user can see.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "Synchronizing Ivy modules") {
            public void run(ProgressIndicator indicator) {
                try {
                    // A new factory on each run, so ivysettings.xml and every ivy.xml are read
                    // again.
                    new UpdateModules(new ModuleManagerFactory(new File(IntellijUtil.getBaseDir(project))), project).call(indicator);
                } catch (Exception e) {
                    // call throws checked exceptions that run cannot, so they are wrapped; the
                    // task then ends with that failure.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
