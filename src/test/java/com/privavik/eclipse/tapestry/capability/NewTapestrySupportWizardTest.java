/*
 * Drives the Add Tapestry Capabilities wizard through Workbench.runAction on newly built web
 * projects and checks what finishing it leaves in the workspace. Each test answers the wizard
 * dialog, and any dialog after it, with callbacks that set page fields or press buttons. The tests
 * cover the default finish (application file, servlet in web.xml, jars, nature, home page), the
 * main page's messages in order, the library policies, the prompt for a conflicting jar, and a
 * web.xml that can't be written, which stops before jars or nature are added.
 */
package com.privavik.eclipse.tapestry.capability;

import static com.privavik.eclipse.tapestry.Workbench.currentPage;
import static com.privavik.eclipse.tapestry.Workbench.press;
import static com.privavik.eclipse.tapestry.Workbench.read;
import static com.privavik.eclipse.tapestry.Workbench.runAction;
import static com.privavik.eclipse.tapestry.Workbench.webProject;
import static com.privavik.eclipse.tapestry.Workbench.webXml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.iw.plugins.spindle.core.TapestryFrameworkContainer;
import com.iw.plugins.spindle.core.TapestryNature;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.privavik.eclipse.tapestry.Workbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class NewTapestrySupportWizardTest {

	/** Clicks radio button index of the group, as a user would. */
	static void choose(SelectionButtonDialogFieldGroup group, int index) {
		// Sets all three buttons so that only index stays on, then calls dialogFieldChanged so the
		// page reacts as it would to a click; a group with more than three buttons keeps the
		// others as they were.
		for (int i = 0; i < 3; i++)
			group.setSelection(i, i == index);
		group.dialogFieldChanged();
	}

	/**
	 * Answer for the wizard dialog: picks library policy 0, 1 or 2 on the main page, then presses
	 * Finish.
	 */
	static Consumer<Dialog> finishWithLibraryPolicy(int policy) {
		return dialog -> {
			choose(((NewTapestrySupportMainWizardPage) currentPage(dialog)).fTapestryLibraryChooseDF, policy);
			press(IDialogConstants.FINISH_ID).accept(dialog);
		};
	}

	@Test
	void finishMakesATapestryProject() throws Exception {
		IProject project = webProject("shop", null);
		// Runs from the Project Explorer view with the project selected, and presses Finish
		// without changing any field.
		List<Dialog> dialogs = runAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(IPageLayout.ID_PROJECT_EXPLORER), project, press(IDialogConstants.FINISH_ID));
		// Only the wizard opened; a second dialog would mean a prompt or an error after Finish.
		assertEquals(1, dialogs.size());
		// With no name typed, the application file and the servlet take the project's name, here
		// shop, and the servlet is mapped to /app.
		assertTrue(read(project.getFile("WebRoot/WEB-INF/shop.application")).contains("<application name=\"shop\""));
		String webXml = read(project.getFile("WebRoot/WEB-INF/web.xml"));
		assertTrue(webXml.contains("<servlet-name>shop</servlet-name>"));
		assertTrue(webXml.contains("<servlet-class>org.apache.tapestry.ApplicationServlet</servlet-class>"));
		assertTrue(webXml.contains("<url-pattern>/app</url-pattern>"));
		assertTrue(project.getFile("WebRoot/WEB-INF/lib/tapestry-3.0.3.jar").exists());
		assertTrue(project.getFile("WebRoot/WEB-INF/lib/ognl-2.6.3.jar").exists());
		assertTrue(project.hasNature(TapestryNature.ID));
		assertTrue(read(project.getFile("WebRoot/Home.page")).contains("<page-specification"));
		assertTrue(read(project.getFile("WebRoot/Home.html")).contains("<title>Home</title>"));
	}

	@Test
	void mainPageRules() throws Exception {
		// The servlet Dup in web.xml and the file Existing.application set up the duplicate-name
		// and file-exists errors recorded below.
		IProject project = webProject("rules", webXml("Dup", "com.example.Other"));
		Workbench.write(project.getFile("WebRoot/WEB-INF/Existing.application"), "<application/>");
		List<String> seen = new ArrayList<>();
		// Each entry is whether Finish is enabled, then the error message or, when there is none,
		// the page message.
		Consumer<NewTapestrySupportMainWizardPage> record = page -> seen.add(page.getWizard().canFinish() + " "
				+ (page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage()));
		runAction(null, project, dialog -> {
			NewTapestrySupportMainWizardPage page = (NewTapestrySupportMainWizardPage) currentPage(dialog);
			// A blank name gives the no-application error, and Dup clashes with the servlet in
			// web.xml.
			page.fApplicationNameDF.setText("  ");
			record.accept(page);
			page.fApplicationNameDF.setText("Dup");
			record.accept(page);
			page.fApplicationNameDF.setText("Existing");
			// With overwrite policy 2 the existing application file is an error; policy 1 clears
			// it, leaving no message.
			choose(page.fOverwritePolicyChooseDF, 2);
			record.accept(page);
			choose(page.fOverwritePolicyChooseDF, 1);
			record.accept(page);
			// Library policy 2 keeps Finish enabled but warns that no jars will be copied.
			choose(page.fTapestryLibraryChooseDF, 2);
			record.accept(page);
			dialog.close();
		});
		// This project's classpath already holds the framework container, so policy 2 gives the
		// already-has-library warning instead.
		IProject withFramework = webProject("framework", null, JavaCore.newContainerEntry(TapestryFrameworkContainer.PATH));
		runAction(null, withFramework, dialog -> {
			NewTapestrySupportMainWizardPage page = (NewTapestrySupportMainWizardPage) currentPage(dialog);
			choose(page.fTapestryLibraryChooseDF, 2);
			record.accept(page);
			dialog.close();
		});
		// Six entries in order: five from the rules project, then one from the framework project.
		assertEquals(Arrays.asList(
				"false " + TapestryMessages.getString("support.error.noapplicationdefined"),
				"false " + TapestryMessages.getString("support.error.duplicateServletName", "Dup"),
				"false " + TapestryMessages.getString("support.error.appFileExists", "/rules/WebRoot/WEB-INF/Existing.application"),
				"true null",
				"true " + TapestryMessages.getString("support.warning.nocopyjars"),
				"true " + TapestryMessages.getString("support.warning.alreadyhastaplib")), seen);
	}

	@Test
	void frameworkLibraryPolicyAddsAResolvingContainer() throws Exception {
		IProject project = webProject("policy1", null);
		runAction(null, project, finishWithLibraryPolicy(1));
		IJavaProject javaProject = JavaCore.create(project);
		// Policy 1 puts the framework container on the raw classpath, and findType shows that the
		// container resolves to the Tapestry classes.
		assertTrue(Arrays.stream(javaProject.getRawClasspath()).anyMatch(e -> e.getPath().equals(TapestryFrameworkContainer.PATH)));
		assertTrue(javaProject.findType("org.apache.tapestry.ApplicationServlet") != null);
		// No jars are copied under this policy, so there is no lib folder.
		assertFalse(project.getFolder("WebRoot/WEB-INF/lib").exists());
	}

	@Test
	void noLibraryPolicyAddsNoJars() throws Exception {
		IProject project = webProject("policy2", null);
		runAction(null, project, finishWithLibraryPolicy(2));
		assertFalse(project.getFolder("WebRoot/WEB-INF/lib").exists());
		// Policy 2 leaves only the src entry on the classpath, yet the nature is still added.
		assertEquals(1, JavaCore.create(project).getRawClasspath().length);
		assertTrue(project.hasNature(TapestryNature.ID));
	}

	/** Answer 0 installs the other jars and keeps the existing one, 1 overwrites it, 2 installs nothing. */
	@Test
	void conflictingJarsAsTheUserAnswers() throws Exception {
		for (int answer = 0; answer < 3; answer++) {
			IProject project = webProject("conflict" + answer, null);
			IFile existing = project.getFile("WebRoot/WEB-INF/lib/tapestry-3.0.3.jar");
			// An existing tapestry jar holding the text old makes the conflict prompt open after
			// Finish; the second answer presses button number answer on it.
			Workbench.write(existing, "old");
			List<Dialog> dialogs = runAction(null, project, press(IDialogConstants.FINISH_ID), press(answer));
			assertInstanceOf(MessageDialog.class, dialogs.get(1));
			// ognl is copied unless nothing is installed (answer 2); the old jar's text changes
			// only when it is overwritten (answer 1).
			assertEquals(answer != 2, project.getFile("WebRoot/WEB-INF/lib/ognl-2.6.3.jar").exists());
			assertEquals(answer == 1, !"old".equals(read(existing)));
			// The nature is added whichever answer is given.
			assertTrue(project.hasNature(TapestryNature.ID));
		}
	}

	@Test
	void configurationErrorShowsItsDialogAndStops() throws Exception {
		IProject project = webProject("readonly", webXml("Other", "com.example.Other"));
		IFile webXml = project.getFile("WebRoot/WEB-INF/web.xml");
		ResourceAttributes attributes = webXml.getResourceAttributes();
		// A read-only web.xml makes the configuration step fail after Finish; its error dialog is
		// answered with OK.
		attributes.setReadOnly(true);
		webXml.setResourceAttributes(attributes);
		List<Dialog> dialogs = runAction(null, project, press(IDialogConstants.FINISH_ID), press(IDialogConstants.OK_ID));
		assertInstanceOf(ErrorDialog.class, dialogs.get(1));
		// The failure stops the work before any jar is copied or the nature is added.
		assertFalse(project.getFolder("WebRoot/WEB-INF/lib").exists());
		assertFalse(project.hasNature(TapestryNature.ID));
	}
}
