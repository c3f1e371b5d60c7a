/*
 * Stand-in for Spindle (Tapestry plug-in library, served by no registry): the bundle's activator.
 */
package com.iw.plugins.spindle;

import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UIPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.iw.plugins.spindle";

	private static UIPlugin plugin;

	private static final ResourceBundle RESOURCES = ResourceBundle
			.getBundle("com.iw.plugins.spindle.UIPluginResources");

	public UIPlugin() {
		plugin = this;
	}

	public static UIPlugin getDefault() {
		return plugin;
	}

	public static String getString(String key) {
		return RESOURCES.getString(key);
	}
}
