/*
 * Stand-in for Spindle: what the project installer is to do.
 */
package com.iw.plugins.spindle.ui.wizards.project;

import com.iw.plugins.spindle.ui.wizards.factories.ApplicationFactory;
import com.iw.plugins.spindle.ui.wizards.factories.PageFactory;
import com.iw.plugins.spindle.ui.wizards.factories.TapestryTemplateFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.templates.Template;

public class TapestryProjectInstallData {
	private IProject project;
	/** Web context folder, relative to the project. */
	private String contextPath;
	private String applicationName;
	/** 0 copy the jars to WEB-INF/lib, 1 Tapestry framework library, 2 nothing. */
	private int tapestryLibraryPolicy;
	/** 0 ask, 1 always overwrite, 2 never overwrite. */
	private int overwriteFilesPolicy;
	private boolean writingMetaData;
	private boolean writeRedirectFilter;
	private ApplicationFactory applicationFactory;
	private PageFactory pageFactory;
	private TapestryTemplateFactory templateFactory;
	private BaseTemplateSelectionPage templateSource;
	private Template applicationFileTemplate;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public int getTapestryLibraryPolicy() {
		return tapestryLibraryPolicy;
	}

	public void setTapestryLibraryPolicy(int tapestryLibraryPolicy) {
		this.tapestryLibraryPolicy = tapestryLibraryPolicy;
	}

	public int getOverwriteFilesPolicy() {
		return overwriteFilesPolicy;
	}

	public void setOverwriteFilesPolicy(int overwriteFilesPolicy) {
		this.overwriteFilesPolicy = overwriteFilesPolicy;
	}

	public void setWritingMetaData(boolean writingMetaData) {
		this.writingMetaData = writingMetaData;
	}

	public void setWriteRedirectFilter(boolean writeRedirectFilter) {
		this.writeRedirectFilter = writeRedirectFilter;
	}

	public ApplicationFactory getApplicationFactory() {
		return applicationFactory;
	}

	public void setApplicationFactory(ApplicationFactory applicationFactory) {
		this.applicationFactory = applicationFactory;
	}

	public void setPageFactory(PageFactory pageFactory) {
		this.pageFactory = pageFactory;
	}

	public void setTemplateFactory(TapestryTemplateFactory templateFactory) {
		this.templateFactory = templateFactory;
	}

	public void setTemplateSource(BaseTemplateSelectionPage templateSource) {
		this.templateSource = templateSource;
	}

	public Template getApplicationFileTemplate() {
		return applicationFileTemplate;
	}

	public void setApplicationFileTemplate(Template applicationFileTemplate) {
		this.applicationFileTemplate = applicationFileTemplate;
	}
}
