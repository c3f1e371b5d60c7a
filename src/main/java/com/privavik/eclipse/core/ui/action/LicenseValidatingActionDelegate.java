package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionDelegate;

/**
 * Base of the plug-in's action delegates: runs the licence check before an action runs.
 */
public abstract class LicenseValidatingActionDelegate implements IActionDelegate {

	/**
	 * Runs the licence check and returns its answer.
	 */
	public boolean preRunValidate() {
		return vU.A__111164asdfae2342fa(true);
	}

	/**
	 * Subclasses switch their menu item on and off through this; a null action throws
	 * NullPointerException.
	 */
	protected void setActionEnabled(IAction action, boolean enabled) {
		action.setEnabled(enabled);
	}
}
