/*
 * Stand-in for Spindle: a choice among the templates of one context type (from the stand-in's
 * templates/templates.xml), remembered by name under a preference key.
 */
package com.iw.plugins.spindle.ui.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.iw.plugins.spindle.UIPlugin;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.text.templates.TemplatePersistenceData;
import org.eclipse.text.templates.TemplateReaderWriter;

public class PreferenceTemplateSelector {
	private final String preferenceKey;
	private final IPreferenceStore store;
	private final List<Template> templates = new ArrayList<>();
	private boolean readOnly;
	private ComboViewer viewer;
	private Template selected;

	public PreferenceTemplateSelector(String contextTypeId, String preferenceKey, IPreferenceStore store) {
		this.preferenceKey = preferenceKey;
		this.store = store;
		try (InputStream in = FileLocator.openStream(UIPlugin.getDefault().getBundle(),
				new Path("templates/templates.xml"), false)) {
			for (TemplatePersistenceData data : new TemplateReaderWriter().read(in, null))
				if (contextTypeId.equals(data.getTemplate().getContextTypeId()))
					templates.add(data.getTemplate());
		} catch (IOException e) {
			UIPlugin.getDefault().getLog().log(Status.error("templates/templates.xml", e));
		}
		selected = getRemembered();
	}

	/** The template named by the preference, else the first one. */
	private Template getRemembered() {
		for (Template template : templates)
			if (template.getName().equals(store.getString(preferenceKey)))
				return template;
		return templates.isEmpty() ? null : templates.get(0);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void createControl(Composite parent, int nColumns) {
		new Label(parent, SWT.NONE).setText(UIPlugin.getString("template-selector-label"));
		viewer = new ComboViewer(parent, readOnly ? SWT.READ_ONLY : SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = nColumns - 1;
		viewer.getCombo().setLayoutData(gd);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((Template) element).getName();
			}
		});
		viewer.setInput(templates);
		viewer.addSelectionChangedListener(event -> {
			selected = (Template) event.getStructuredSelection().getFirstElement();
			if (selected != null)
				store.setValue(preferenceKey, selected.getName());
		});
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}

	/** Selects the remembered template, telling the listeners. */
	public void load() {
		Template template = getRemembered();
		viewer.setSelection(template == null ? StructuredSelection.EMPTY : new StructuredSelection(template));
	}

	public IStatus validate() {
		return selected != null ? new Status(IStatus.OK, UIPlugin.PLUGIN_ID, "")
				: new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, IStatus.ERROR,
						UIPlugin.getString("template-selector-none"), null);
	}

	public Template getSelectedTemplate() {
		return selected;
	}
}
