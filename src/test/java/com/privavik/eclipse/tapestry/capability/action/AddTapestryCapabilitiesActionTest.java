/*
 * Tests when the action is enabled and which wizard it opens. A web.xml whose servlet is the
 * Tapestry servlet, or a subclass of it, leads to the minimal page, which installs the library and
 * nature only. A project with no web.xml leads to the full page. The action is enabled for a web
 * project or its Java project and disabled otherwise. An empty web root or a web.xml that can't be
 * parsed shows a single message or error dialog, and no wizard opens.
 */
package com.privavik.eclipse.tapestry.capability.action;

import static com.privavik.eclipse.tapestry.Workbench.currentPage;
import static com.privavik.eclipse.tapestry.Workbench.press;
import static com.privavik.eclipse.tapestry.Workbench.runAction;
import static com.privavik.eclipse.tapestry.Workbench.webProject;
import static com.privavik.eclipse.tapestry.Workbench.webXml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.iw.plugins.spindle.core.TapestryFrameworkContainer;
import com.iw.plugins.spindle.core.TapestryNature;
import com.privavik.eclipse.j2eedt.core.WebProject;
import com.privavik.eclipse.tapestry.Workbench;
import com.privavik.eclipse.tapestry.capability.MinimalTapestrySupportMainWizardPage;
import com.privavik.eclipse.tapestry.capability.NewTapestrySupportMainWizardPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

class AddTapestryCapabilitiesActionTest {

	@Test
	void minimalWizardWhenWebXmlHasTheTapestryServlet() throws Exception {
		IProject project = webProject("minimal", webXml("app", "org.apache.tapestry.ApplicationServlet"));
		assertInstanceOf(MinimalTapestrySupportMainWizardPage.class, finish(project));
		assertTrue(project.getFile("WebRoot/WEB-INF/lib/tapestry-3.0.3.jar").exists());
		assertTrue(project.hasNature(TapestryNature.ID));
		// The minimal wizard writes no application file and no home page.
		assertFalse(project.getFile("WebRoot/WEB-INF/minimal.application").exists());
		assertFalse(project.getFile("WebRoot/Home.page").exists());
	}

	/** Runs the action from the window menu and finishes the wizard; returns the wizard's first page. */
	private static Object finish(IProject project) {
		List<Object> pages = new ArrayList<>();
		// Only the wizard dialog is answered; runAction closes any later dialog.
		runAction(null, project, dialog -> {
			pages.add(currentPage(dialog));
			press(IDialogConstants.FINISH_ID).accept(dialog);
		});
		return pages.get(0);
	}

	@Test
	void enablement() throws Exception {
		IProject web = webProject("enabled", null);
		IProject plain = webProject("plain", null);
		IProjectDescription description = plain.getDescription();
		description.setNatureIds(new String[] {JavaCore.NATURE_ID});
		plain.setDescription(description, null);
		IProject closed = webProject("closed", null);
		closed.close(null);
		// In order: a web project and its Java project, which adapts to the project, enable the
		// action; a project without the web nature, a closed project and a text selection disable
		// it.
		assertEquals(List.of(true, true, false, false, false),
				List.of(enabled(new StructuredSelection(web)), enabled(new StructuredSelection(JavaCore.create(web))),
						enabled(new StructuredSelection(plain)), enabled(new StructuredSelection(closed)),
						enabled(new TextSelection(0, 0))));
	}

	private static boolean enabled(ISelection selection) {
		Action action = new Action() {
		};
		// New actions start enabled, so this starts the action disabled, and a true result can
		// only come from selectionChanged.
		action.setEnabled(!action.isEnabled());
		new AddTapestryCapabilitiesActionDelegate().selectionChanged(action, selection);
		return action.isEnabled();
	}

	@Test
	void preRunErrorsOpenNoWizard() throws Exception {
		IProject emptyRoot = webProject("emptyroot", null);
		// An empty web root setting fails the check before the run; its message dialog is answered
		// with OK and no wizard follows.
		new ProjectScope(emptyRoot).getNode(WebProject.PREFERENCE_NODE).put(WebProject.WEB_ROOT_KEY, "");
		List<Dialog> dialogs = runAction(null, emptyRoot, press(IDialogConstants.OK_ID));
		assertEquals(1, dialogs.size());
		assertInstanceOf(MessageDialog.class, dialogs.get(0));

		// An unclosed web-app element can't be parsed, so an error dialog opens instead of the
		// wizard.
		IProject broken = webProject("broken", "<web-app><servlet>");
		dialogs = runAction(null, broken, press(IDialogConstants.OK_ID));
		assertEquals(1, dialogs.size());
		assertInstanceOf(ErrorDialog.class, dialogs.get(0));
	}

	@Test
	void subclassOfTheTapestryServletOpensTheMinimalWizard() throws Exception {
		// The servlet class is a source class of the project extending ApplicationServlet,
		// resolved through the framework container on the classpath.
		IProject project = webProject("subclass", webXml("app", "shop.ShopServlet"),
				JavaCore.newContainerEntry(TapestryFrameworkContainer.PATH));
		Workbench.write(project.getFile("src/shop/ShopServlet.java"),
				"package shop;\npublic class ShopServlet extends org.apache.tapestry.ApplicationServlet {}\n");
		assertInstanceOf(MinimalTapestrySupportMainWizardPage.class, finish(project));
		// the framework library is already there, so no jars are copied
		assertFalse(project.getFolder("WebRoot/WEB-INF/lib").exists());
		assertTrue(project.hasNature(TapestryNature.ID));
	}

	@Test
	void withoutWebXmlTheFullWizardOpens() throws Exception {
		IProject project = webProject("nowebxml", null);
		// Only the WebRoot/WEB-INF folders exist and there is no web.xml; the wizard is closed
		// without finishing.
		project.getFolder("WebRoot").create(true, true, null);
		project.getFolder("WebRoot/WEB-INF").create(true, true, null);
		List<Object> pages = new ArrayList<>();
		runAction(null, project, dialog -> {
			pages.add(currentPage(dialog));
			dialog.close();
		});
		assertInstanceOf(NewTapestrySupportMainWizardPage.class, pages.get(0));
	}
}
