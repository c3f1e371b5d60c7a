/*
 * Stand-in for Spindle: writes a Tapestry 3 page specification from a JFace template.
 */
package com.iw.plugins.spindle.ui.wizards.factories;

public class PageFactory extends TapestryTemplateFactory {

	protected String getExtension() {
		return ".page";
	}
}
