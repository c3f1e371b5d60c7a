/*
 * Resolves a project's web context root folder for the Spindle metadata locator interface. A
 * project without the web nature, or whose WebProject reports no web root path, yields null;
 * otherwise the folder at that project-relative path is returned.
 */
package com.privavik.eclipse.tapestry;

import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.core.WebProject;
import com.iw.plugins.spindle.core.metadata.IProjectMetadataLocator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class WebProjectMetaDataLocator implements IProjectMetadataLocator {
	public WebProjectMetaDataLocator() {
	}

	public IFolder getWebContextRootFolder(String location, IProject p) throws CoreException {
		if (!J2EEProjectUtil.hasWebNature(p))
			return null;

		IPath webRoot = new WebProject(p).getWebRootPath();
		if (webRoot == null)
			return null;
		
		return p.getFolder(webRoot);
	}
}
