/*
 * A single wizard page whose three-choice radio group decides how Tapestry libraries reach the web
 * project, stored in the shared TapestrySupportCreationData as policy 0, 1 or 2. Radio changes
 * reach notifyDialogFieldChanged through the inner Adapter, which stores the policy and
 * revalidates. Validation builds a TapestryProjectInstaller to check whether the project already
 * carries the framework library. Validation produces only warnings, so the page stays complete
 * while the status line shows the message.
 */
package com.privavik.eclipse.tapestry.capability;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.iw.plugins.spindle.ui.wizards.project.TapestryProjectInstaller;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MinimalTapestrySupportMainWizardPage extends WizardPage {
	protected static String PAGE_NAME = "NEW_TAPESTRYSUPPORT";   //$NON-NLS-1$
	protected SelectionButtonDialogFieldGroup fTapestryLibraryChooseDF;
	
	
	private TapestrySupportCreationData fCreationData;
	private Adapter fAdapter = new Adapter();
	private boolean fIsStatusUpdateDisabled;
	private IStatus fCurrentStatus;	
	
	public MinimalTapestrySupportMainWizardPage(TapestrySupportCreationData creationData) {
		super(PAGE_NAME);
		
		fCreationData = creationData;
		// The application name defaults to the web project's name after Util.trimString.
		fCreationData.setApplicationName(Util.trimString(fCreationData.getWebProject().getName()));
		
		setTitle(TapestryMessages.getString("wizard.title." + PAGE_NAME)); //$NON-NLS-1$
		setDescription(TapestryMessages.getString("wizard.description." + PAGE_NAME)); //$NON-NLS-1$
				
		// Button order matches the policy numbers: index 0 copies libraries, 1 uses the framework
		// library and 2 adds nothing. The last argument lays the buttons out in three columns.
		fTapestryLibraryChooseDF =new SelectionButtonDialogFieldGroup(SWT.RADIO,new String[]{TapestryMessages.getString("support.add2webinfLib"),TapestryMessages.getString("support.useTapestryFramework"),TapestryMessages.getString("support.dontAddTapestry")},3);//$NON-NLS-1$
		
		fTapestryLibraryChooseDF.setLabelText(TapestryMessages.getString("support.tapestrylibraries")); //$NON-NLS-1$
		// Policy 0 is forced as the default, replacing whatever the creation data held, and its
		// radio button is selected to match.
		fCreationData.setTapestryLibraryPolicy(0);
		fTapestryLibraryChooseDF.setSelection(fCreationData.getTapestryLibraryPolicy(),true);
		
		
		// The listener is registered after the initial selection, so that selection is not
		// reported through fAdapter while the page has no control yet.
		fTapestryLibraryChooseDF.setDialogFieldListener(fAdapter);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		
		Composite composite= new Composite(parent, SWT.NONE);
		// The separators and the radio group each span all four grid columns.
		int nColumns= 4;
		GridLayout layout= new GridLayout(nColumns, false);
		composite.setLayout(layout);
				
						
		createBlankSeparator(composite, nColumns);

		// create UI elements
		createTapestryLibsControls(composite, nColumns);

		createBlankSeparator(composite, nColumns);
		
		// Validation must follow setControl: validateLibChoice passes getShell() to the installer,
		// and DialogPage takes the shell from the page control.
		setControl(composite);
		
		// trigger validation
		notifyDialogFieldChanged(fTapestryLibraryChooseDF);
		setPageComplete(!validate().matches(IStatus.ERROR));
	}
	
	protected void createTapestryLibsControls(Composite composite, int nColumns) {
		fTapestryLibraryChooseDF.doFillIntoGrid(composite, nColumns);
	}

	protected void createSeparator(Composite composite, int nColumns) {
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}

	protected void createBlankSeparator(Composite composite, int nColumns) {
		new Separator(SWT.HORIZONTAL).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}
		
	// ---- initialization & validation ---------------------------------------------------

	public void init(IStructuredSelection selection) {
	}

	public void notifyDialogFieldChanged(DialogField field) {
		if (field == fTapestryLibraryChooseDF) {
			// The first selected index wins. If no button is selected, the stored policy is left
			// unchanged.
			if( fTapestryLibraryChooseDF.isSelected(0))
				fCreationData.setTapestryLibraryPolicy(0);
			else if (fTapestryLibraryChooseDF.isSelected(1))
				fCreationData.setTapestryLibraryPolicy(1);
			else if (fTapestryLibraryChooseDF.isSelected(2))
				fCreationData.setTapestryLibraryPolicy(2);		
		}
		// Revalidation runs for every field, not only for the library group.
		updateStatus(validate());
		
	}

	public void notifyChangeControlPressed(DialogField field) {
		System.out.println("notifyChangeControlPressed");
	}
	
	protected IStatus validate() {
		return validateLibChoice();
	}

	
	protected IStatus validateLibChoice() {
		IStatus leaveOK = StatusInfo.OK_STATUS;
		TapestryProjectInstaller installer =
			new TapestryProjectInstaller(fCreationData, getShell());
		if(installer.projectHasTapestryFrameworkLibrary())
			leaveOK = new StatusInfo(IStatus.WARNING,TapestryMessages.getString("support.warning.alreadyhastaplib"));//$NON-NLS-1$
		// The already-has-library warning is returned at once, so with the library present, policy
		// 2 never yields the no-copy warning. Example: with no library, policy 2 gives a WARNING
		// with nocopyjars, and policy 0 or 1 gives OK.
		if (!leaveOK.isOK())
			return leaveOK;
		switch (fCreationData.getTapestryLibraryPolicy()) {
			case 2: {
				leaveOK = new StatusInfo(IStatus.WARNING,TapestryMessages.getString("support.warning.nocopyjars"));//$NON-NLS-1$
				break;
			}
		}		
		return leaveOK;
	}	

	protected void updateStatus(IStatus status) {
		// While fIsStatusUpdateDisabled is true, the stored status, page completion and status
		// line all stay as they were.
		if (fIsStatusUpdateDisabled) {
			return;
		}	
		fCurrentStatus= status;
		// Only ERROR blocks completion. The WARNING results from validateLibChoice leave the page
		// complete but are still shown on the status line.
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}

	/**
	 * Forwards dialog-field events to the page's notify methods, while selection-changed events
	 * only trigger revalidation.
	 */
	class Adapter implements IDialogFieldListener, ISelectionChangedListener {
		
		// -------- IDialogFieldListener
		public void changeControlPressed(DialogField field) {
			notifyChangeControlPressed(field);
		}

		public void dialogFieldChanged(DialogField field) {
			notifyDialogFieldChanged(field);
		}
		
		public void selectionChanged(SelectionChangedEvent event) {
			updateStatus(validate());
		}		
	}

	

}
