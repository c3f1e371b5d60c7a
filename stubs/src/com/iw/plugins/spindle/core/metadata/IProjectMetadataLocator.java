/*
 * Stand-in for Spindle: locators register on the extension point
 * com.iw.plugins.spindle.projectMetadataLocator (element "locator", attribute "class").
 */
package com.iw.plugins.spindle.core.metadata;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface IProjectMetadataLocator {

	/**
	 * The web context root folder of the project, or null when this locator doesn't know it.
	 */
	IFolder getWebContextRootFolder(String location, IProject project) throws CoreException;
}
