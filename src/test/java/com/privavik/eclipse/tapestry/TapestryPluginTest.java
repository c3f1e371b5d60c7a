/*
 * Tests that the plug-in's preference store is created after startup, and that TapestryMessages
 * reads strings from its bundle, fills in an argument and gives back an unknown key unchanged.
 */
package com.privavik.eclipse.tapestry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.junit.jupiter.api.Test;

class TapestryPluginTest {

	@Test
	void startupExtensionCreatesThePreferenceStore() throws Exception {
		Field store = AbstractUIPlugin.class.getDeclaredField("preferenceStore");
		store.setAccessible(true);
		// Dispatches UI events for up to 30000 ms, sleeping 20 ms whenever the queue is empty, so
		// startup work that runs through the event loop can set the field before the check.
		long end = System.currentTimeMillis() + 30000;
		while (store.get(TapestryPlugin.getDefault()) == null && System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch())
				Thread.sleep(20);
		assertNotNull(store.get(TapestryPlugin.getDefault()));
	}

	@Test
	void messagesComeFromTheResourceBundle() {
		assertEquals("Add Tapestry Capabilities", TapestryMessages.getString("support.title"));
		assertEquals("A servlet named app already exists in web.xml.",
				TapestryMessages.getString("support.error.duplicateServletName", "app"));
		assertEquals("no.such.key", TapestryMessages.getString("no.such.key"));
	}
}
