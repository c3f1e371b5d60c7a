/*
 * Stand-in for Spindle: wizard page choosing the templates of the sample Home page, and the runnable
 * that writes that page into the project's web context folder.
 */
package com.iw.plugins.spindle.ui.wizards.project;

import java.lang.reflect.InvocationTargetException;

import com.iw.plugins.spindle.UIPlugin;
import com.iw.plugins.spindle.core.TapestryNature;
import com.iw.plugins.spindle.core.metadata.IProjectMetadataLocator;
import com.iw.plugins.spindle.ui.widgets.PreferenceTemplateSelector;
import com.iw.plugins.spindle.ui.wizards.factories.PageFactory;
import com.iw.plugins.spindle.ui.wizards.factories.TapestryTemplateFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class BaseTemplateSelectionPage extends WizardPage {
	public static final String PAGE_CONTEXT = "com.iw.plugins.spindle.ui.templateContextType.pageFile";
	public static final String HTML_CONTEXT = "com.iw.plugins.spindle.ui.templateContextType.htmlFile";
	private static final String PAGE_NAME = "Home";

	private final PreferenceTemplateSelector pageSelector;
	private final PreferenceTemplateSelector htmlSelector;

	public BaseTemplateSelectionPage(String name) {
		super(name);
		setTitle(UIPlugin.getString("template-page-title"));
		setDescription(UIPlugin.getString("template-page-description"));
		pageSelector = new PreferenceTemplateSelector(PAGE_CONTEXT, PAGE_CONTEXT, UIPlugin.getDefault().getPreferenceStore());
		htmlSelector = new PreferenceTemplateSelector(HTML_CONTEXT, HTML_CONTEXT, UIPlugin.getDefault().getPreferenceStore());
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		createSelector(composite, pageSelector, PAGE_NAME + ".page");
		createSelector(composite, htmlSelector, PAGE_NAME + ".html");
		setControl(composite);
	}

	private void createSelector(Composite parent, PreferenceTemplateSelector selector, String label) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(label);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		selector.setReadOnly(true);
		selector.createControl(group, 2);
		selector.addSelectionChangedListener(
				event -> setPageComplete(pageSelector.validate().isOK() && htmlSelector.validate().isOK()));
		selector.load();
	}

	/**
	 * Writes Home.page and Home.html, from the chosen templates, into the project's web context
	 * folder, as the registered metadata locators find it; existing files are kept.
	 */
	public IRunnableWithProgress getRunnable(IProject project) {
		return monitor -> {
			try {
				IFolder context = findWebContextFolder(project);
				if (context == null)
					throw new CoreException(Status.error("No web context folder is known for " + project.getName()));
				create(new PageFactory(), context, pageSelector, monitor);
				create(new TapestryTemplateFactory(), context, htmlSelector, monitor);
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
		};
	}

	private static void create(TapestryTemplateFactory factory, IFolder context, PreferenceTemplateSelector selector,
			IProgressMonitor monitor) throws CoreException {
		IFile file = factory.getFile(context, PAGE_NAME);
		if (!file.exists())
			factory.create(file, PAGE_NAME, selector.getSelectedTemplate(), monitor);
	}

	private static IFolder findWebContextFolder(IProject project) throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(UIPlugin.PLUGIN_ID, "projectMetadataLocator")) {
			IFolder folder = ((IProjectMetadataLocator) element.createExecutableExtension("class"))
					.getWebContextRootFolder(TapestryNature.ID, project);
			if (folder != null)
				return folder;
		}
		return null;
	}
}
