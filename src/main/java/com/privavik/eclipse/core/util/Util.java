package com.privavik.eclipse.core.util;

import java.text.MessageFormat;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Small helpers shared by the wizards, pages and actions.
 */
public class Util {

	/**
	 * Null passes through as null rather than becoming an empty string.
	 */
	public static String trimString(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * Whitespace counts as content: " " gives false, so trim first where blanks mean empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * MessageFormat rules apply to the pattern: {0} takes the argument, and a single quote starts
	 * a quoted span, so write '' for a literal apostrophe.
	 */
	public static String format(String pattern, Object arg) {
		return MessageFormat.format(pattern, new Object[] {arg});
	}

	/**
	 * Returns the more severe of the two statuses; on equal severity the second.
	 */
	public static IStatus mostSevere(IStatus s1, IStatus s2) {
		return StatusUtil.getMoreSevere(s1, s2);
	}

	public static IStatus getOKStatus() {
		return Status.OK_STATUS;
	}

	/**
	 * The shell of the active workbench window, or the display's active shell when no window is
	 * active.
	 */
	public static Shell getActiveShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Can still be null when no shell of this display is active.
		return window != null ? window.getShell() : Display.getDefault().getActiveShell();
	}

	/**
	 * The first selected element as a resource, directly or through its adapter (so a Java
	 * project gives its project); null for anything else.
	 */
	public static IResource extractSelection(ISelection selection) {
		// Null or text selections are not structured and give null.
		if (!(selection instanceof IStructuredSelection))
			return null;
		return Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
	}

	private Util() {
	}
}
