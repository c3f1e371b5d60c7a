/*
 * Stand-in for Spindle: configures a web project for Tapestry 3 as its install data says.
 */
package com.iw.plugins.spindle.ui.wizards.project;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.iw.plugins.spindle.UIPlugin;
import com.iw.plugins.spindle.core.TapestryFrameworkContainer;
import com.iw.plugins.spindle.core.TapestryNature;
import com.iw.plugins.spindle.core.util.CoreUtils;
import com.iw.plugins.spindle.ui.wizards.factories.ApplicationFactory;
import com.iw.plugins.spindle.xmlinspector.WebXMLInspector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class TapestryProjectInstaller {
	public static final String SERVLET_CLASS = "org.apache.tapestry.ApplicationServlet";

	/** The web.xml elements that come before a servlet mapping, in the order the DTD wants. */
	private static final List<String> WEB_XML_ORDER = Arrays.asList("icon", "display-name", "description",
			"distributable", "context-param", "filter", "filter-mapping", "listener", "servlet", "servlet-mapping");

	private final TapestryProjectInstallData data;
	private final Shell shell;

	public TapestryProjectInstaller(TapestryProjectInstallData data, Shell shell) {
		this.data = data;
		this.shell = shell;
	}

	/**
	 * Writes WEB-INF/<name>.application from the chosen template (as the overwrite policy allows)
	 * and declares and maps the Tapestry servlet <name> in WEB-INF/web.xml.
	 */
	public IStatus configureTapestryProject(List createdResources, IProgressMonitor monitor) {
		String name = data.getApplicationName();
		if (data.getApplicationFileTemplate() == null)
			return Status.error("No application template is chosen.");
		try {
			ApplicationFactory factory = data.getApplicationFactory();
			IFile application = factory.getFile(getWebInf(), name);
			if (mayWrite(application)) {
				factory.create(application, name, data.getApplicationFileTemplate(), monitor);
				createdResources.add(application);
			}
			createdResources.add(addServlet(name, monitor));
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		} catch (JDOMException | IOException e) {
			return Status.error("WEB-INF/web.xml: " + e.getMessage(), e);
		}
	}

	private boolean mayWrite(IFile file) {
		int policy = data.getOverwriteFilesPolicy();
		return !file.exists() || policy == 1 || policy == 0 && MessageDialog.openQuestion(shell,
				UIPlugin.getString("overwrite-title"),
				MessageFormat.format(UIPlugin.getString("overwrite-question"), file.getFullPath()));
	}

	private IFile addServlet(String name, IProgressMonitor monitor) throws CoreException, JDOMException, IOException {
		IFile webXml = getWebInf().getFile("web.xml");
		Document document = webXml.exists() ? WebXMLInspector.loadWebXML(webXml.getContents())
				: new Document(new Element("web-app"), new DocType("web-app",
						"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", "http://java.sun.com/dtd/web-app_2_3.dtd"));
		Element root = document.getRootElement();
		Namespace ns = root.getNamespace();
		insert(root, new Element("servlet", ns).addContent(new Element("servlet-name", ns).setText(name))
				.addContent(new Element("servlet-class", ns).setText(SERVLET_CLASS))
				.addContent(new Element("load-on-startup", ns).setText("0")));
		insert(root, new Element("servlet-mapping", ns).addContent(new Element("servlet-name", ns).setText(name))
				.addContent(new Element("url-pattern", ns).setText("/app")));
		String text = new XMLOutputter(Format.getPrettyFormat()).outputString(document);
		CoreUtils.write(webXml, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), monitor);
		return webXml;
	}

	/** Adds the element after the last sibling that the DTD puts before it or beside it. */
	private static void insert(Element root, Element element) {
		int rank = WEB_XML_ORDER.indexOf(element.getName());
		int at = 0;
		List content = root.getContent();
		for (int i = 0; i < content.size(); i++) {
			Object node = content.get(i);
			int nodeRank = node instanceof Element ? WEB_XML_ORDER.indexOf(((Element) node).getName()) : -1;
			if (nodeRank >= 0 && nodeRank <= rank)
				at = i + 1;
		}
		root.addContent(at, element);
	}

	public boolean projectHasTapestryFrameworkLibrary() {
		try {
			for (IClasspathEntry entry : getJavaProject().getRawClasspath())
				if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER
						&& TapestryFrameworkContainer.PATH.equals(entry.getPath()))
					return true;
		} catch (JavaModelException e) {
			// not a Java project: it has no libraries
		}
		return false;
	}

	public IStatus installTapestryFrameworkLibrary(IProgressMonitor monitor) {
		try {
			IJavaProject javaProject = getJavaProject();
			List<IClasspathEntry> entries = new ArrayList<>(Arrays.asList(javaProject.getRawClasspath()));
			entries.add(JavaCore.newContainerEntry(TapestryFrameworkContainer.PATH));
			javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), monitor);
			return Status.OK_STATUS;
		} catch (JavaModelException e) {
			return e.getStatus();
		}
	}

	/**
	 * The names of the Tapestry jars that WEB-INF/lib already holds.
	 */
	public List findLibraryCollisions() {
		List<String> collisions = new ArrayList<>();
		for (URL jar : TapestryFrameworkContainer.getTapestryJars())
			if (getLibFolder().getFile(jarName(jar)).exists())
				collisions.add(jarName(jar));
		return collisions;
	}

	/**
	 * Copies the Tapestry jars into WEB-INF/lib; the colliding ones only when overwrite is set.
	 */
	public IStatus installLibraries(boolean overwrite, List collisions, IProgressMonitor monitor) {
		try {
			for (URL jar : TapestryFrameworkContainer.getTapestryJars()) {
				if (!overwrite && collisions.contains(jarName(jar)))
					continue;
				try (InputStream in = jar.openStream()) {
					CoreUtils.write(getLibFolder().getFile(jarName(jar)), in, monitor);
				}
			}
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		} catch (IOException e) {
			return Status.error(e.getMessage(), e);
		}
	}

	public IStatus addTapestryNature(IProgressMonitor monitor) {
		try {
			IProject project = data.getProject();
			IProjectDescription description = project.getDescription();
			if (!description.hasNature(TapestryNature.ID)) {
				List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
				natures.add(TapestryNature.ID);
				description.setNatureIds(natures.toArray(new String[0]));
				project.setDescription(description, monitor);
			}
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		}
	}

	private IJavaProject getJavaProject() {
		return JavaCore.create(data.getProject());
	}

	private IFolder getWebInf() {
		return data.getProject().getFolder(new Path(data.getContextPath()).append("WEB-INF"));
	}

	private IFolder getLibFolder() {
		return getWebInf().getFolder("lib");
	}

	private static String jarName(URL jar) {
		return new Path(jar.getPath()).lastSegment();
	}
}
