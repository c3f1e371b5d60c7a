package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The web project view of a project. Its web root folder is the project setting
 * {@value #WEB_ROOT_KEY} of node {@value #PREFERENCE_NODE} (in
 * .settings/com.privavik.eclipse.j2eedt.core.prefs), {@value #DEFAULT_WEB_ROOT} by default.
 */
public class WebProject {
	public static final String PREFERENCE_NODE = "com.privavik.eclipse.j2eedt.core";
	public static final String WEB_ROOT_KEY = "webRoot";
	public static final String DEFAULT_WEB_ROOT = "WebRoot";

	private final IProject project;

	public WebProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getName() {
		return project.getName();
	}

	/**
	 * The web root folder, relative to the project.
	 */
	public IPath getWebRootPath() {
		// A stored value wins even when it is empty: "" gives an empty path, not WebRoot, which
		// the action reports before any wizard opens.
		return new Path(new ProjectScope(project).getNode(PREFERENCE_NODE).get(WEB_ROOT_KEY,
				DEFAULT_WEB_ROOT));
	}

	/**
	 * The web context root: the web root folder as a project-relative path string.
	 */
	public String getContextRoot() {
		// With the default setting this is "WebRoot", with no leading slash.
		return getWebRootPath().toString();
	}
}
