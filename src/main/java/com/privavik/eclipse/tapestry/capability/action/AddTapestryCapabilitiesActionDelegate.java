/*
 * Adds Tapestry support to a selected web project by opening a wizard. selectionChanged turns the
 * workbench selection into a WebProject and enables the action only for accessible Java projects
 * with the web nature. run clears the mode flag, calls preRunValidate, then basicRun.
 * preRunValidate reads WEB-INF/web.xml, collects its servlet names and checks whether any servlet
 * uses org.apache.tapestry.ApplicationServlet or a subclass of it; if so, it sets
 * addNatureAndJarsOnly and basicRun opens the minimal wizard instead of the full one.
 */
package com.privavik.eclipse.tapestry.capability.action;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.core.WebProject;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.privavik.eclipse.tapestry.TapestryPlugin;
import com.privavik.eclipse.tapestry.capability.MinimalTapestrySupportCreationWizard;
import com.privavik.eclipse.tapestry.capability.NewTapestrySupportCreationWizard;
import com.iw.plugins.spindle.core.util.CoreUtils;
import com.iw.plugins.spindle.xmlinspector.WebXMLInspector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.jdom.Document;

public class AddTapestryCapabilitiesActionDelegate extends
		LicenseValidatingActionDelegate implements IObjectActionDelegate,
		IWorkbenchWindowActionDelegate {
	/**
	 * Set by selectionChanged and null whenever the selection does not resolve to a qualifying
	 * project, which makes preRunValidate and basicRun stop early.
	 */
	private WebProject webProject;

	private IAction action;

	/**
	 * Servlet names found in web.xml, handed to the full wizard; reset to the empty set at the
	 * start of every validation.
	 */
	private Set preExistingServletNames;

	/**
	 * Decided by preRunValidate and read by basicRun; true only when web.xml already declares a
	 * Tapestry servlet.
	 */
	private boolean addNatureAndJarsOnly;

	/**
	 * Supplies the dialog shell; it stays null when the delegate is used as a window action, so
	 * the active shell is used instead.
	 */
	private IWorkbenchPart part;

	private ISelection selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	public void run(IAction action) {
		// The flag persists between runs, so it must be cleared here or a previous project's
		// detection result would pick the wrong wizard.
		addNatureAndJarsOnly = false;
		
		if (!preRunValidate())
			return;

		basicRun();
	}

	public void basicRun() {
		if (webProject == null)
			return;
		Shell shell;
		if (part != null){
			shell = part.getSite().getShell();
		}else{
			shell = Util.getActiveShell();
		}

		final NewTapestrySupportCreationWizard wizard;
		// The minimal wizard gets no servlet names because a Tapestry servlet is already present;
		// the full wizard receives the existing names.
		if (addNatureAndJarsOnly) {
			wizard = new MinimalTapestrySupportCreationWizard(webProject);
		} else {
			wizard = new NewTapestrySupportCreationWizard(webProject,
					preExistingServletNames);
		}
		WizardDialog dialog = new WizardDialog(shell, wizard);

		dialog.open();

	}

	/**
	 * Returns true with an empty name set when there is no WEB-INF folder or no web.xml, so the
	 * full wizard runs; returns false, sometimes after an error dialog, when the project or its
	 * web.xml cannot be used.
	 */
	public boolean preRunValidate() {
		// always assume no preexisting servlet names unless we find one
		preExistingServletNames = Collections.EMPTY_SET;

		// validate license
		super.preRunValidate();

		if (this.webProject == null)
			return false;
		final IProject project = webProject.getProject();
		if ((project == null || !(project.exists())))
			return false;
		IPath webRootPath = webProject.getWebRootPath();

		Shell shell;
		if (part != null){
			shell = part.getSite().getShell();
		}else{
			shell = Util.getActiveShell();
		}
		
		// A web root path with zero segments is rejected with an error dialog rather than used as
		// the WEB-INF parent.
		if (webRootPath.segmentCount() == 0) {
			MessageDialog.openError(shell, TapestryMessages
					.getString("support.error.action.title"), TapestryMessages
					.getString("support.error.illegalwebrootpath", project
							.getName()));
			return false;
		}

		IJavaProject javaProject = JavaCore.create(project);

		if (javaProject == null || !javaProject.exists())
			return false;

		// figure out existing servlet classes
		String fqcn = "org.apache.tapestry.ApplicationServlet";
		IType servletClass = null;
		try {
			// If the lookup fails or the class is not on the build path, servletClass stays null
			// and only exact class-name matches are detected later.
			servletClass = javaProject.findType(fqcn); //$NON-NLS-1$
		} catch (JavaModelException e2) {
			// do nothing
		}
		IFolder webINFFolder = project.getFolder(webProject.getWebRootPath()
				.append("WEB-INF"));
		if (webINFFolder == null || !webINFFolder.exists())
			return true;
		IFile webXML = webINFFolder.getFile("web.xml");
		if (webXML == null || !webXML.exists()) {
			// theres no web.xml, servlet doesn't exist
			return true;
		}

		Document webxmlDocument = null;
		// Both failure branches show the same error text and abort; for a non-Core exception the
		// message is wrapped in an ERROR StatusInfo so ErrorDialog can show it.
		try {
			webxmlDocument = WebXMLInspector.loadWebXML(webXML.getContents());
		} catch (CoreException e1) {
			ErrorDialog.openError(shell, TapestryMessages
					.getString("support.error.action.title"), TapestryMessages
					.getString("support.error.cantaccess.web.xml.message"), e1
					.getStatus());
			return false;
		} catch (Exception ee) {
			ErrorDialog.openError(shell, TapestryMessages
					.getString("support.error.action.title"), TapestryMessages
					.getString("support.error.cantaccess.web.xml.message"),
					new StatusInfo(IStatus.ERROR, ee.getMessage()));
			return false;
		}
		preExistingServletNames = WebXMLInspector.getServletNames(webxmlDocument);
		// Maps each servlet name to the class named for it in web.xml, for the Tapestry check
		// below.
		Map servletNamesToTypes = new HashMap();
		for (Iterator it = preExistingServletNames.iterator(); it.hasNext();) {
			String name = (String) it.next();
			servletNamesToTypes.put(name, WebXMLInspector.getServletType(
					webxmlDocument, name));
		}
		IStatus status = checkForPreExistingTapestryServlet(servletNamesToTypes, fqcn,
				servletClass, javaProject);
		// A non-OK status only ever comes back as a WARNING, meaning a matching servlet was found.
		if (!status.isOK()) {
			// should pick up the rest of the classes/jars
			addNatureAndJarsOnly = true;
		}

		return true;
	}

	/**
	 * @param servletNamesToTypes
	 *            servlet names mapped to their servlet classes
	 * @param servletFQN
	 *            the fqn of the servlet we want to search for
	 * @param servletClass
	 *            the class type for the servlet we want to search for
	 * @param javaProject
	 *            the Java project we're considering
	 * @return status
	 */
	private IStatus checkForPreExistingTapestryServlet(Map servletNamesToTypes,
			String servletFQN, IType servletClass, IJavaProject javaProject) {
		// Only whether any entry matched matters; the warning carries an empty message. Example:
		// "app" mapped to org.apache.tapestry.ApplicationServlet matches by name, while "app"
		// mapped to a project class matches only if that class is found and CoreUtils.extendsType
		// reports it as extending the Tapestry servlet.
		IStatus status = StatusInfo.OK_STATUS;
		List errors = new ArrayList();
		for (Iterator it = servletNamesToTypes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String servletType = (String) entry.getValue();
			if (servletFQN.equals(servletType))
				errors.add(entry);
			else if (servletClass != null) {
				IType servletTypeClass;
				try {
					servletTypeClass = javaProject.findType(servletType);
					if (servletTypeClass != null
							&& CoreUtils.extendsType(servletTypeClass, servletClass))
						errors.add(entry);
				} catch (JavaModelException e) {
					// do nothing
				}
			}
		}
		if (!errors.isEmpty()) {
			status = new StatusInfo(IStatus.WARNING, "");
		}
		return status;
	}

	/**
	 * called when the selection in the UI changes
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		this.selection = selection;
		// Only structured selections can name a resource, so anything else disables the action.
		if (!(this.selection instanceof IStructuredSelection)) {
			setActionEnabled(this.action, false);
			return;
		}
		// Cleared before resolving, so any early return or exception leaves no stale project for
		// run to use.
		webProject = null;
		try {
			IResource resource = Util.extractSelection(selection);
			if (resource == null) {
				setActionEnabled(this.action, false);
				return;
			}
			final IProject project = resource.getProject();
			if (project == null || !(project.isAccessible())) {
				setActionEnabled(this.action, false);
				return;
			}

			IJavaProject javaProject = JavaCore.create(project);

			// Needs both a Java project and the web nature; otherwise webProject stays null and
			// the action is disabled.
			if (javaProject != null && javaProject.exists()
					&& J2EEProjectUtil.hasWebNature(project))
				webProject = new WebProject(project);
			setActionEnabled(this.action, webProject != null);
			return;
		} catch (Exception wex) {
			TapestryPlugin.log("Error:", wex);
			setActionEnabled(this.action, false);
		}
	}

	/**
	 * Nothing is kept from the window; the state the action needs comes from selectionChanged.
	 */
	public void init(IWorkbenchWindow window) {
		// does nothing
	}

	public void dispose() {
		// does nothing
	}

}
