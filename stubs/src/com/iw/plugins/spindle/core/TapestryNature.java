/*
 * Stand-in for Spindle: the Tapestry project nature.
 */
package com.iw.plugins.spindle.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class TapestryNature implements IProjectNature {
	public static final String ID = "com.iw.plugins.spindle.tapestrynature";

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
