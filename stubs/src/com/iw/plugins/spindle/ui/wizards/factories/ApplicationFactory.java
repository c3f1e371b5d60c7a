/*
 * Stand-in for Spindle: writes a Tapestry 3 application specification from a JFace template.
 */
package com.iw.plugins.spindle.ui.wizards.factories;

public class ApplicationFactory extends TapestryTemplateFactory {

	protected String getExtension() {
		return ".application";
	}
}
