package com.privavik.eclipse.tapestry;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.iw.plugins.spindle.core.util.CoreUtils;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.tapestry.capability.action.AddTapestryCapabilitiesActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Web projects, and the action run as the workbench runs it, with each dialog it opens answered
 * from the test. The tests run in the UI thread.
 */
public class Workbench {
	static {
		// the test harness keeps error dialogs from opening; a user sees them
		ErrorDialog.AUTOMATED_MODE = false;
	}

	/** A Java project with the web nature, web root WebRoot, sources in src and, if given, a web.xml. */
	public static IProject webProject(String name, String webXml, IClasspathEntry... extraEntries) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deletes the contents too, so each test starts from an empty project whatever an earlier
		// run left.
		if (project.exists())
			project.delete(true, true, null);
		// as a user's imported project: the web nature comes with the project description
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(new String[] {JavaCore.NATURE_ID, J2EEProjectUtil.WEB_NATURE_ID});
		project.create(description, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		// The source folder is always the first entry and the extra entries follow in order; two
		// extras give three entries.
		IClasspathEntry[] entries = new IClasspathEntry[extraEntries.length + 1];
		entries[0] = JavaCore.newSourceEntry(project.getFullPath().append("src"));
		System.arraycopy(extraEntries, 0, entries, 1, extraEntries.length);
		// Compiled classes go to bin.
		JavaCore.create(project).setRawClasspath(entries, project.getFullPath().append("bin"), null);
		// Written under WebRoot, the default web root, because these projects never set the web
		// root setting.
		if (webXml != null)
			write(project.getFile("WebRoot/WEB-INF/web.xml"), webXml);
		return project;
	}

	public static String webXml(String servletName, String servletClass) {
		// The names go in unescaped, so callers pass text without XML special characters.
		return "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\""
				+ " \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app><servlet><servlet-name>" + servletName
				+ "</servlet-name><servlet-class>" + servletClass + "</servlet-class></servlet></web-app>\n";
	}

	public static void write(IFile file, String text) throws CoreException {
		// UTF-8 here and in read, so text written by a test reads back unchanged.
		CoreUtils.write(file, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
	}

	public static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Selects the element, runs the action from the part (null: from the window menu) and answers
	 * the dialogs that open in turn; a dialog beyond the answers is closed. Returns the dialogs.
	 */
	@SafeVarargs
	public static List<Dialog> runAction(IWorkbenchPart part, Object element, Consumer<Dialog>... answers) {
		// Action is abstract, so an empty anonymous subclass stands in for the workbench's menu
		// item.
		Action action = new Action() {
		};
		AddTapestryCapabilitiesActionDelegate delegate = new AddTapestryCapabilitiesActionDelegate();
		if (part != null)
			delegate.setActivePart(action, part);
		delegate.selectionChanged(action, new StructuredSelection(element));
		List<Dialog> opened = new ArrayList<>();
		// Arrays, so the lambda can change the flag and schedule itself again.
		boolean[] running = {true};
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			if (!running[0])
				return;
			// Reschedules first, so polling goes on every 50 ms even when an answer throws or
			// returns early.
			Display.getCurrent().timerExec(50, poll[0]);
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.isVisible() && shell.getData() instanceof Dialog dialog && !opened.contains(dialog)) {
					opened.add(dialog);
					// Answers go by opening order: with two answers the third dialog is closed
					// unanswered.
					if (opened.size() <= answers.length)
						answers[opened.size() - 1].accept(dialog);
					else
						dialog.close();
					// Handles one new dialog per tick; any other waits for the next poll.
					return;
				}
		};
		// Must be armed before run, which blocks in the modal loops of the dialogs it opens until
		// they close.
		Display.getCurrent().timerExec(50, poll[0]);
		delegate.run(action);
		// A timer already queued sees this flag and stops without rescheduling.
		running[0] = false;
		return opened;
	}

	/** Presses a button of the dialog, as a user would. */
	public static Consumer<Dialog> press(int buttonId) {
		return dialog -> {
			try {
				// buttonPressed is protected; calling it goes through the dialog's own handling of
				// the button, as a click does.
				Method buttonPressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
				buttonPressed.setAccessible(true);
				buttonPressed.invoke(dialog, buttonId);
			} catch (ReflectiveOperationException e) {
				// Also wraps any exception the dialog throws while handling the press.
				throw new IllegalStateException(e);
			}
		};
	}

	public static Object currentPage(Dialog dialog) {
		// Only for wizard dialogs; any other dialog throws ClassCastException.
		return ((WizardDialog) dialog).getCurrentPage();
	}
}
