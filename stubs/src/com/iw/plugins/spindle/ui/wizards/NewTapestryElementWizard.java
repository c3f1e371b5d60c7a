/*
 * Stand-in for Spindle: base of the wizards that create Tapestry elements.
 */
package com.iw.plugins.spindle.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class NewTapestryElementWizard extends Wizard implements INewWizard {

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// nothing to keep here: subclasses take what they need
	}

	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;
}
