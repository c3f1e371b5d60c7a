package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class J2EEProjectUtil {
	/** The nature that marks a project as a Java web project. */
	public static final String WEB_NATURE_ID = "com.privavik.eclipse.j2eedt.core.webnature";

	/**
	 * True for an accessible project whose description lists the web nature.
	 */
	public static boolean hasWebNature(IProject project) throws CoreException {
		// isAccessible comes first so a closed or missing project gives false instead of
		// getDescription throwing.
		return project.isAccessible() && project.getDescription().hasNature(WEB_NATURE_ID);
	}

	private J2EEProjectUtil() {
	}
}
