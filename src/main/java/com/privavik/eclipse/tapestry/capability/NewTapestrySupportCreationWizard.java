/*
 * Adds Tapestry support to a web project by driving a TapestryProjectInstaller over one shared
 * TapestrySupportCreationData. The constructor seeds the data from the WebProject. init then
 * replaces the context path and turns off metadata and redirect-filter writing, and the main and
 * template pages supply the rest. performFinish runs project configuration, library installation
 * by policy, nature addition and sample page generation in that order, stopping at the first
 * error. installSupportLibs asks the user how to handle library collisions before installing.
 */
package com.privavik.eclipse.tapestry.capability;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.WebProject;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.privavik.eclipse.tapestry.TapestryPlugin;
import com.iw.plugins.spindle.Images;
import com.iw.plugins.spindle.ui.wizards.NewTapestryElementWizard;
import com.iw.plugins.spindle.ui.wizards.factories.ApplicationFactory;
import com.iw.plugins.spindle.ui.wizards.factories.PageFactory;
import com.iw.plugins.spindle.ui.wizards.factories.TapestryTemplateFactory;
import com.iw.plugins.spindle.ui.wizards.project.TapestryProjectInstaller;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 *	Wizard to create a Tapestry Support for a web project
 */
public class NewTapestrySupportCreationWizard extends NewTapestryElementWizard {

	/**
	 * Shared with the main page and handed to each installer built in performFinish, which reads
	 * the choices stored in it.
	 */
	protected TapestrySupportCreationData creationData;
	
	/**
	 * Stored in init after the superclass has been initialized.
	 */
	protected IWorkbench workbench;

	private NewTapestrySupportMainWizardPage mainPage;
	private NewTapestrySupportTemplateWizardPage templatePage;

	/**
	 * Only passed on to the main page in addPages.
	 */
	private Set preExistingServletNames;

	

	public NewTapestrySupportCreationWizard(WebProject webProject, Set preExistingServletNames) {
		this.creationData = new TapestrySupportCreationData(webProject);
		// Provisional: init replaces this web-root-based value with the project's context root.
		creationData.setContextPath(webProject.getWebRootPath().toString());
		this.preExistingServletNames = preExistingServletNames;
		
		setDefaultPageImageDescriptor(Images.getImageDescriptor("applicationDialog.gif")); //$NON-NLS-1$
		setDialogSettings(TapestryPlugin.getDefault().getDialogSettings());
		setWindowTitle(TapestryMessages.getString("support.title")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		
		
		this.workbench= workbench;
		isLicenseValid(true);
		initCreationData();
	}
	
	protected void initCreationData() {
		WebProject wp = creationData.getWebProject();
		creationData.setContextPath(wp.getContextRoot());
		creationData.setWritingMetaData(false);
		creationData.setWriteRedirectFilter(false);
	}

	public void addPages() {
		mainPage = new NewTapestrySupportMainWizardPage(creationData, preExistingServletNames);
		addPage(mainPage);
		
		
		templatePage = new NewTapestrySupportTemplateWizardPage();
		addPage(templatePage);
	}
	
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
	}

	public boolean performFinish() {
		final ArrayList createdResources= new ArrayList();

		try {
			WorkspaceModifyOperation op =
				new WorkspaceModifyOperation() {
				protected void execute(final IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					monitor.beginTask("", //$NON-NLS-1$
						100
						);
					// The factories, and the template page as template source, are placed into
					// creationData before the installer is built from it.
					creationData.setApplicationFactory(new ApplicationFactory());
					creationData.setPageFactory(new PageFactory());
					creationData.setTemplateFactory(new TapestryTemplateFactory());
					creationData.setTemplateSource(templatePage);
					final TapestryProjectInstaller installer =
						new TapestryProjectInstaller(creationData, getShell());
					// Each step gets a 10-tick SubProgressMonitor out of the 100 ticks begun
					// above.
					IStatus status = installer.configureTapestryProject(createdResources, new SubProgressMonitor(monitor, 10));
					// Only ERROR severity aborts here, which skips the library, nature and sample
					// page steps. performFinish still returns true, so the wizard closes anyway.
					if (status.getSeverity() == IStatus.ERROR && !status.isOK()) {
						ErrorDialog.openError(null,
							TapestryMessages.getString(
								"NewTapestrySupportCreationWizard.dialog.create.error.title"), //$NON-NLS-1$
							TapestryMessages.getString(
								"NewTapestrySupportCreationWizard.dialog.create.error.message"), //$NON-NLS-1$
							status);
						return;
					}
					// When the framework library is already present, the policy is ignored and no
					// libraries are installed.
					boolean projectHasFramework = installer.projectHasTapestryFrameworkLibrary();
					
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
						if (status.getSeverity() == IStatus.ERROR && !status.isOK()) {
							ErrorDialog.openError(null,
								TapestryMessages.getString(
									"NewTapestrySupportCreationWizard.dialog.library.error.title"), //$NON-NLS-1$
								TapestryMessages.getString(
									"NewTapestrySupportCreationWizard.dialog.library.error.message"), //$NON-NLS-1$
								status);
							return;
						}
					}					
						
					// The nature is added before the sample page is generated with the template
					// page's runnable for the creation data's project.
					status = installer.addTapestryNature(new SubProgressMonitor(monitor, 10));
					if (status.getSeverity() == IStatus.ERROR && !status.isOK()) {
						ErrorDialog.openError(null,
							TapestryMessages.getString(
								"NewTapestrySupportCreationWizard.dialog.nature.error.title"), //$NON-NLS-1$
							TapestryMessages.getString(
								"NewTapestrySupportCreationWizard.dialog.nature.error.message"), //$NON-NLS-1$
							status);
						return;
					}

					// Generate a sample page and template
					templatePage.getRunnable(creationData.getProject()).run(new SubProgressMonitor(monitor, 10));					
												
					monitor.done();
				}
			};
			// Fork false keeps the operation on the UI thread, so the error and conflict dialogs
			// can open from it. Because it is not cancelable, InterruptedException is not
			// expected.
			this.getContainer().run(false, false, op);
		} catch (InvocationTargetException e) {
			TapestryPlugin.log(e);
		} catch (InterruptedException e) {
			// the operation is run as not cancelable
		}
		return true;
	}

	public boolean canFinish() {
		// Only the main page gates Finish; the template page's completion is not consulted.
		return mainPage.isPageComplete();
	}
	
	/**
	 * Installs support libraries after asking about collisions. Example: two conflicting libraries
	 * give two message_2 lines embedded in message_1. button1 (result 0, the default) installs
	 * without overwriting, button2 (result 1) sets overwrite, and Cancel (result 2) returns the
	 * Util.getOKStatus() status without installing anything. With no collisions, it installs with
	 * overwrite false and the empty list.
	 */
	protected IStatus installSupportLibs(TapestryProjectInstaller installer, IProgressMonitor monitor) {
		IStatus status = Util.getOKStatus();
		boolean overwrite = false;
		List conflictingLibs = installer.findLibraryCollisions();
		if (!conflictingLibs.isEmpty()) {
			int r;
			StringBuffer inner = new StringBuffer(512);
			for (Iterator i = conflictingLibs.iterator(); i.hasNext();) {
				inner.append(
					Util.format(
						TapestryMessages.getString(
							"NewTapestrySupportCreationWizard.dialog.conflicting.resources.message_2"), //$NON-NLS-1$
						i.next().toString()));
			}
			String message = Util.format(
				TapestryMessages.getString(
					"NewTapestrySupportCreationWizard.dialog.conflicting.resources.message_1"), //$NON-NLS-1$
				inner.toString());
			MessageDialog dialog = new MessageDialog(null,
				TapestryMessages.getString(
					"NewTapestrySupportCreationWizard.dialog.conflicting.resources.title"), //$NON-NLS-1$
				null,
				message,
				MessageDialog.QUESTION,
				new String[] {
					TapestryMessages.getString(
						"NewTapestrySupportCreationWizard.dialog.conflicting.resources.button1"), //$NON-NLS-1$
					TapestryMessages.getString(
						"NewTapestrySupportCreationWizard.dialog.conflicting.resources.button2"), //$NON-NLS-1$
					IDialogConstants.CANCEL_LABEL},
				0);				
			r = dialog.open();
			// 2 is the cancel button
			if (r == 2)
				return status;
			overwrite = (r == 1);				
		} 
		// The monitor passed in is wrapped again in a 10-tick SubProgressMonitor.
		return installer.installLibraries(overwrite, conflictingLibs, new SubProgressMonitor(monitor, 10));	
	}
	
	// license check
	final boolean isLicenseValid(boolean b) { 		
		return vU.A__111164asdfae2342fa(b); 		
	} 	

}
