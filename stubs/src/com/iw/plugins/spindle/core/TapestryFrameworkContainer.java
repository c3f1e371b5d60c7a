/*
 * Stand-in for Spindle: the Tapestry framework library, a classpath container holding the Tapestry 3
 * jars packed in this bundle's lib folder.
 */
package com.iw.plugins.spindle.core;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iw.plugins.spindle.UIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class TapestryFrameworkContainer extends ClasspathContainerInitializer implements IClasspathContainer {
	public static final IPath PATH = new Path("com.iw.plugins.spindle.core.TAPESTRY_FRAMEWORK");

	/**
	 * The Tapestry jars of this bundle.
	 */
	public static List<URL> getTapestryJars() {
		return Collections.list(UIPlugin.getDefault().getBundle().findEntries("lib", "*.jar", false));
	}

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] {project},
				new IClasspathContainer[] {this}, null);
	}

	public IClasspathEntry[] getClasspathEntries() {
		List<IClasspathEntry> entries = new ArrayList<>();
		for (URL jar : getTapestryJars()) {
			try {
				entries.add(JavaCore.newLibraryEntry(new Path(FileLocator.toFileURL(jar).getPath()), null, null));
			} catch (IOException e) {
				UIPlugin.getDefault().getLog().log(Status.error(jar.toString(), e));
			}
		}
		return entries.toArray(new IClasspathEntry[0]);
	}

	public String getDescription() {
		return "Tapestry Framework";
	}

	public int getKind() {
		return K_APPLICATION;
	}

	public IPath getPath() {
		return PATH;
	}
}
