package com.privavik.eclipse.tapestry;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator. As an IStartup it is also called after the workbench starts, which creates the
 * preference store early.
 */
public class TapestryPlugin extends AbstractUIPlugin implements IStartup {
	public static final String PLUGIN_ID = "com.privavik.eclipse.tapestry";
	// The shared instance.
	private static TapestryPlugin plugin;
	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public TapestryPlugin() {
		// The shared instance is set in the constructor, so getDefault returns null until the
		// platform has created the plugin.
		plugin = this;
		try {
			resourceBundle =
				ResourceBundle.getBundle(
					"com.privavik.eclipse.tapestry.TapestryPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated; getResourceString then returns every key unchanged.
			resourceBundle = null;
		}
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static TapestryPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// Requires the plugin instance to exist; before construction getDefault is null.
		ResourceBundle bundle = TapestryPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static void log(String message) {		
		TapestryPlugin plugin = getDefault();
		// Before the plugin exists, messages go to standard error instead of the platform log.
		if (plugin == null) {
			System.err.println("TapestryPlugin log: " + message);
			return;
		}
		
		ILog l = plugin.getLog();
		// Every plain message is logged at ERROR severity.
		l.log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message + "\n", null));
	}

	/**
	 * Logs an exception to the plug-in's logger.
	 * @param ex			logged exception
	 */
	public static void log(Throwable ex) {		
		// A null message is skipped below, so only the stack trace is logged.
		log(null, ex);
	}

	public static void log(String message, Throwable ex) {		
		TapestryPlugin plugin = getDefault();
		if (plugin == null) {
			System.err.println("TapestryPlugin log exception");
			// ex must not be null on either path.
			ex.printStackTrace(System.err);
			return;
		}
		
		ILog l = plugin.getLog();
		StringWriter ss = new StringWriter();
		if (message != null) {
			ss.write(message);		
			ss.write('\n');
		}
		// The stack trace is written into the status text; the Status exception field stays null.
		ex.printStackTrace(new PrintWriter(ss));
		String statusMessage = ss.getBuffer().toString();
		l.log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, statusMessage, null));
	}
	
	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Runs the plug-in's startup once the workbench has started.
	 */
	public void earlyStartup() {
		try {
			startup();			
		} catch (CoreException e) {		
			e.printStackTrace();
		}
	}

	public void startup() throws CoreException {
		// getPreferenceStore creates the store on first call, so calling it here makes it exist
		// before any page reads it.
		super.startup();
		
		// force the creation of the preferences
		getPreferenceStore();
	}
}
