/*
 * Stand-in for Spindle: images from the stand-in bundle's icons folder.
 */
package com.iw.plugins.spindle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Images {

	public static ImageDescriptor getImageDescriptor(String name) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(UIPlugin.PLUGIN_ID, "icons/" + name);
	}

	private Images() {
	}
}
