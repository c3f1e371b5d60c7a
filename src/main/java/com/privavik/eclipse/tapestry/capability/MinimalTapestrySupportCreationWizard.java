/*
 * A one-page form of the Tapestry support wizard that adds only libraries and the Tapestry nature
 * to a web project, skipping the parent's configuration and sample page steps. The page writes the
 * chosen library policy into the shared creationData. performFinish reads that policy inside a
 * workspace operation, installs libraries through the inherited installSupportLibs or the
 * installer, and then adds the nature. Finish is always enabled.
 */
package com.privavik.eclipse.tapestry.capability;

import com.privavik.eclipse.j2eedt.core.WebProject;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.privavik.eclipse.tapestry.TapestryPlugin;
import com.iw.plugins.spindle.ui.wizards.project.TapestryProjectInstaller;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class MinimalTapestrySupportCreationWizard extends NewTapestrySupportCreationWizard {
	private MinimalTapestrySupportMainWizardPage mainPage;
	
	public MinimalTapestrySupportCreationWizard(WebProject project) {
		// An empty servlet-name set is enough here, because addPages below never builds the
		// parent's main page, and that page is the only place the set is passed to.
		super(project, Collections.EMPTY_SET);
	}
	

	public void addPages() {
		mainPage = new MinimalTapestrySupportMainWizardPage(creationData);
		addPage(mainPage);
	}

	public final boolean performFinish() {
		try {
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
				protected void execute(final IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					monitor.beginTask("",
						100
						);
					final TapestryProjectInstaller installer =
						new TapestryProjectInstaller(creationData, getShell());
					IStatus status;

					boolean projectHasFramework = installer.projectHasTapestryFrameworkLibrary();
					
					// When the project already has the framework library, library installation is
					// skipped entirely, but the nature is still added.
					if (!projectHasFramework) {
						status = StatusInfo.OK_STATUS;
						// 0: copy in supporting libraries, 1: use the Tapestry framework library, 2: copy nothing
						switch (creationData.getTapestryLibraryPolicy()) {
							case 0: {
								status = installSupportLibs(installer, new SubProgressMonitor(monitor, 10));
								break;
							}
							case 1: {
								status = installer.installTapestryFrameworkLibrary(new SubProgressMonitor(monitor, 10));
								break;
							}
							case 2: {
								/* do nothing */
								status = StatusInfo.OK_STATUS;
								break;
							}
						}
						// Only an ERROR-severity status stops here, which skips the nature step.
						// performFinish still returns true, so the wizard closes anyway.
						if (status.getSeverity() == IStatus.ERROR && !status.isOK()) {
							ErrorDialog.openError(null,
								TapestryMessages.getString(
									"MinimalTapestrySupportCreationWizard.dialog.library.error.title"),
								TapestryMessages.getString(
									"MinimalTapestrySupportCreationWizard.dialog.library.error.message"),
								status);
							return;
						}
					}					
						
					status = installer.addTapestryNature(new SubProgressMonitor(monitor, 10));
					if (status.getSeverity() == IStatus.ERROR && !status.isOK()) {
						ErrorDialog.openError(null,
							TapestryMessages.getString(
								"MinimalTapestrySupportCreationWizard.dialog.nature.error.title"),
							TapestryMessages.getString(
								"MinimalTapestrySupportCreationWizard.dialog.nature.error.message"),
							status);
						return;
					}

					monitor.done();
				}
			};
			// Fork false runs the operation on the UI thread, which lets the error dialogs above
			// open directly. Cancelable false is why InterruptedException needs no handling.
			this.getContainer().run(false, false, op);
		} catch (InvocationTargetException e) {
			TapestryPlugin.log(e);
		} catch (InterruptedException e) {
			// the operation is run as not cancelable
		}
		return true;
	}

	public boolean canFinish() {
		return true;
	}
}
