/*
 * Stand-in for Spindle: writes an HTML template file from a JFace template. Subclasses write other
 * Tapestry files the same way.
 */
package com.iw.plugins.spindle.ui.wizards.factories;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import com.iw.plugins.spindle.core.util.CoreUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.templates.Template;

public class TapestryTemplateFactory {

	/**
	 * The file named name in the folder, with this factory's extension.
	 */
	public IFile getFile(IContainer folder, String name) {
		return folder.getFile(new Path(name + getExtension()));
	}

	/**
	 * Writes the template's pattern, with ${name} standing for name, to the file.
	 */
	public IFile create(IFile file, String name, Template template, IProgressMonitor monitor) throws CoreException {
		String text = template.getPattern().replace("${name}", name);
		CoreUtils.write(file, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), monitor);
		return file;
	}

	protected String getExtension() {
		return ".html";
	}
}
