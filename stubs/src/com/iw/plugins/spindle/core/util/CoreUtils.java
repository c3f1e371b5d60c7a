/*
 * Stand-in for Spindle: Java model and workspace helpers.
 */
package com.iw.plugins.spindle.core.util;

import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class CoreUtils {

	/**
	 * True when type is base or one of its subclasses.
	 */
	public static boolean extendsType(IType type, IType base) throws JavaModelException {
		return type.equals(base)
				|| Arrays.asList(type.newSupertypeHierarchy(null).getAllSuperclasses(type)).contains(base);
	}

	/**
	 * Writes the stream to the file, creating it and its folders, or replacing its contents.
	 */
	public static void write(IFile file, InputStream in, IProgressMonitor monitor) throws CoreException {
		if (file.exists()) {
			file.setContents(in, true, true, monitor);
			return;
		}
		createFolders(file.getParent(), monitor);
		file.create(in, true, monitor);
	}

	private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException {
		if (container.exists())
			return;
		createFolders(container.getParent(), monitor);
		((IFolder) container).create(true, true, monitor);
	}

	private CoreUtils() {
	}
}
