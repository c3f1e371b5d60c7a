/*
 * Collects the settings for adding Tapestry support to a web project: an application name, a
 * library policy, an overwrite policy and an application file template. The constructor builds the
 * dialog fields and seeds them from the shared TapestrySupportCreationData, and createControl lays
 * them out. After that, each edit reaches the Adapter, which copies the chosen value into the
 * creation data and reruns validate. validate returns the first sub-result whose code equals
 * IStatus.ERROR, and otherwise combines the results through Util.mostSevere. updateStatus then
 * shows the status and marks the page complete unless it is an error.
 */
package com.privavik.eclipse.tapestry.capability;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.tapestry.TapestryMessages;
import com.iw.plugins.spindle.UIPlugin;
import com.iw.plugins.spindle.ui.widgets.PreferenceTemplateSelector;
import com.iw.plugins.spindle.ui.wizards.project.TapestryProjectInstaller;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Main wizard page for adding Tapestry support to a web project.
 */
public class NewTapestrySupportMainWizardPage extends WizardPage
{

  /**
   * Also keys the title and description lookups, for example "wizard.title.NEW_TAPESTRYSUPPORT".
   */
  protected static String PAGE_NAME = "NEW_TAPESTRYSUPPORT";

  public static final IStatus OK_STATUS = new StatusInfo();

  protected StringDialogField fApplicationNameDF;

  protected SelectionButtonDialogFieldGroup fTapestryLibraryChooseDF;

  protected SelectionButtonDialogFieldGroup fOverwritePolicyChooseDF;

  protected PreferenceTemplateSelector fApplicationTemplateSelector;

  /**
   * Data block handed in by the caller; the page writes every user choice into it, so the caller
   * sees the edits.
   */
  private TapestrySupportCreationData fCreationData;

  private Adapter fAdapter = new Adapter();

  /**
   * While true, updateStatus returns at once and leaves the status line and page completion alone.
   */
  private boolean fIsStatusUpdateDisabled;

  private IStatus fCurrentStatus;

  /**
   * Servlet names already in use; validateApplicationName rejects an application name found in
   * this set.
   */
  private Set fPreExistingServletNames;

  public NewTapestrySupportMainWizardPage(TapestrySupportCreationData dataBlock,
      Set servletNames)
  {

    super(PAGE_NAME);
    this.fCreationData = dataBlock;
    // Seeds the application name from the trimmed web project name, so a project called " shop "
    // starts as "shop".
    fCreationData.setApplicationName(Util
        .trimString(fCreationData.getWebProject().getName()));
    fPreExistingServletNames = servletNames;

    setTitle(TapestryMessages.getString("wizard.title." //$NON-NLS-1$
        + PAGE_NAME));
    setDescription(TapestryMessages.getString("wizard.description." //$NON-NLS-1$
        + PAGE_NAME));

    fApplicationNameDF = new StringDialogField();
    fApplicationNameDF.setLabelText(TapestryMessages
        .getString("support.appname")); //$NON-NLS-1$
    // Sets the text without a change notification; the data is synced later, when createControl
    // calls notifyDialogFieldChanged explicitly.
    fApplicationNameDF.setTextWithoutUpdate(fCreationData.getApplicationName());
    fApplicationNameDF.setDialogFieldListener(fAdapter);

    fTapestryLibraryChooseDF = new SelectionButtonDialogFieldGroup(
        SWT.RADIO,
        new String[]
        {
          TapestryMessages.getString("support.add2webinfLib"), //$NON-NLS-1$
          TapestryMessages.getString("support.useTapestryFramework"), //$NON-NLS-1$
          TapestryMessages.getString("support.dontAddTapestry"), }, //$NON-NLS-1$
        3);
    fTapestryLibraryChooseDF.setLabelText(TapestryMessages
        .getString("support.tapestrylibraries")); //$NON-NLS-1$
    // Forces library policy 0 before selecting the radio, because radio index and policy number
    // match (0 add jars, 1 framework, 2 none).
    fCreationData
        .setTapestryLibraryPolicy(0);
    fTapestryLibraryChooseDF.setSelection(
        fCreationData.getTapestryLibraryPolicy(), true);
    fTapestryLibraryChooseDF.setDialogFieldListener(fAdapter);

    fOverwritePolicyChooseDF = new SelectionButtonDialogFieldGroup(
        SWT.RADIO,
        new String[]
        {
          TapestryMessages.getString("support.overwrite.policy.prompt"), //$NON-NLS-1$
          TapestryMessages.getString("support.overwrite.policy.always"), //$NON-NLS-1$
          TapestryMessages.getString("support.overwrite.policy.never"), }, //$NON-NLS-1$
        3);
    fOverwritePolicyChooseDF.setLabelText(TapestryMessages
        .getString("support.overwrite.policy")); //$NON-NLS-1$
    // Unlike the library policy, the overwrite radio reflects whatever policy the data block
    // already holds, using the same index-equals-policy mapping.
    fOverwritePolicyChooseDF.setSelection(
        fCreationData.getOverwriteFilesPolicy(), true);
    fOverwritePolicyChooseDF.setDialogFieldListener(fAdapter);

    fApplicationTemplateSelector = new PreferenceTemplateSelector(
        "com.iw.plugins.spindle.ui.templateContextType.applicationFile",
        "com.iw.plugins.spindle.ui.templateContextType.applicationFile",
        UIPlugin.getDefault().getPreferenceStore());
    // The selector only lets the user pick a template, not edit one.
    fApplicationTemplateSelector.setReadOnly(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent)
  {
    initializeDialogUnits(parent);

    Composite composite = new Composite(parent, SWT.NULL);

    int nColumns = 4;
    GridLayout layout = new GridLayout(nColumns, false);
    composite.setLayout(layout);

    createApplicationControls(composite, nColumns);

    createSeparator(composite, nColumns);

    createTapestryLibsControls(composite, nColumns);

    createBlankSeparator(composite, nColumns);

    createOverwitePolicyControls(composite, nColumns);

    createBlankSeparator(composite, nColumns);

    createTempateChooserControls(composite, nColumns);

    setControl(composite);

    // Runs after every control exists, so the name is copied into the data and validate and
    // updateStatus run with a visible status line.
    notifyDialogFieldChanged(fApplicationNameDF);

    // Sets completion directly, so it applies even when updateStatus is disabled; warnings still
    // leave the page complete.
    IStatus status = validate();
    setPageComplete(!status.matches(IStatus.ERROR));
  }

  protected void createApplicationControls(Composite composite, int nColumns)
  {
    fApplicationNameDF.doFillIntoGrid(composite, nColumns);
    // Asks for a text box about 40 characters wide, converted to pixels from the current font.
    LayoutUtil.setWidthHint(fApplicationNameDF.getTextControl(null),
        convertWidthInCharsToPixels(40));
  }

  protected void createTapestryLibsControls(Composite composite, int nColumns)
  {
    fTapestryLibraryChooseDF.doFillIntoGrid(composite, nColumns);
  }

  protected void createOverwitePolicyControls(Composite composite, int nColumns)
  {
    fOverwritePolicyChooseDF.doFillIntoGrid(composite, nColumns);
  }

  protected void createTempateChooserControls(Composite composite, int nColumns)
  {
    Group group = new Group(composite, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = nColumns;
    group.setLayout(layout);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    // The group spans 3 of the composite's 4 columns but lays out its own contents in nColumns
    // columns.
    gd.horizontalSpan = 3;
    group.setLayoutData(gd);
    group.setFont(composite.getFont());
    group
        .setText(UIPlugin
            .getString("new-project-wizard-page-template-group-label")); //$NON-NLS-1$

    fApplicationTemplateSelector.createControl(group, nColumns);
    // The listener is added before load(), so any selection made while loading also reaches
    // Adapter.selectionChanged.
    fApplicationTemplateSelector.addSelectionChangedListener(fAdapter);
    fApplicationTemplateSelector.load();
  }

  /**
   * Draws a visible horizontal line one character high across all columns.
   */
  protected void createSeparator(Composite composite, int nColumns)
  {
    (new Separator(SWT.HORIZONTAL | SWT.SEPARATOR)).doFillIntoGrid(composite,
        nColumns, convertHeightInCharsToPixels(1));
  }

  /**
   * Without SWT.SEPARATOR only one character height of empty space is added.
   */
  protected void createBlankSeparator(Composite composite, int nColumns)
  {
    (new Separator(SWT.HORIZONTAL)).doFillIntoGrid(composite, nColumns,
        convertHeightInCharsToPixels(1));
  }

  /**
   * Notifies the page when it's selection has changed
   */
  public void init(IStructuredSelection selection)
  {
  }

  /**
   * Copies the changed field's value into the creation data and revalidates.
   */
  public void notifyDialogFieldChanged(DialogField field)
  {
    if (field == fApplicationNameDF)
    {
      this.fCreationData.setApplicationName(this.fApplicationNameDF.getText());
    }
    else if (field == this.fTapestryLibraryChooseDF)
    {
      // Maps the selected radio index to the same policy number; if no radio is selected, the
      // stored policy stays unchanged.
      if (fTapestryLibraryChooseDF.isSelected(0))
      { // add Jars
        fCreationData
            .setTapestryLibraryPolicy(0);
      }
      else if (fTapestryLibraryChooseDF.isSelected(1))
      { // use Framework
        fCreationData
            .setTapestryLibraryPolicy(1);
      }
      else if (fTapestryLibraryChooseDF.isSelected(2))
      { // dont add Jars
        fCreationData
            .setTapestryLibraryPolicy(2);
      }

    }
    else if (field == fOverwritePolicyChooseDF)
    {
      if (fOverwritePolicyChooseDF.isSelected(0))
      // prompt always
      {
        fCreationData
            .setOverwriteFilesPolicy(0);
      }
      else if (fOverwritePolicyChooseDF.isSelected(1))
      // always over write
      {
        fCreationData
            .setOverwriteFilesPolicy(1);
      }
      else if (fOverwritePolicyChooseDF.isSelected(2))
      // never overwrite
      {
        fCreationData
            .setOverwriteFilesPolicy(2);
      }
    }

    // Every field change, including the name, ends in full revalidation, so the status can't go
    // stale.
    IStatus status = validate();
    updateStatus(status);
  }

  public void notifyChangeControlPressed(DialogField field)
  {
    System.out.println("notifyChangeControlPressed");
  }

  /**
   * Checks run in this order: name, then libraries, then template. The first result whose code
   * equals IStatus.ERROR is returned on its own, and later checks are skipped.
   */
  protected IStatus validate()
  {
    IStatus status = OK_STATUS;

    status = validateApplicationName();
    if (status.getCode() == IStatus.ERROR)
      return status;
    IStatus chained = null;
    // Carries the most severe status so far, so a warning from an earlier check survives later OK
    // results.
    status = Util.mostSevere(OK_STATUS, status);
    chained = status;

    status = validateLibChoice();
    if (status.getCode() == IStatus.ERROR)
      return status;
    status = Util.mostSevere(chained, status);
    chained = status;

    status = fApplicationTemplateSelector.validate();
    if (status.getCode() == IStatus.ERROR)
      return status;
    status = Util.mostSevere(chained, status);
    return status;
  }

  /**
   * Checks that an application name is given, is not already used as a
   * servlet name, and that its application file may be written.
   * 
   * @return the validation status
   */
  protected IStatus validateApplicationName()
  {
    IStatus status = OK_STATUS;
    String application = Util.trimString(fCreationData.getApplicationName());
    if (Util.isNullOrEmpty(application))
    {
      return new StatusInfo(IStatus.ERROR, TapestryMessages
          .getString("support.error.noapplicationdefined")); //$NON-NLS-1$
    }

    // Uses an exact, case-sensitive match on the trimmed name.
    if (fPreExistingServletNames.contains(application))
    {
      return new StatusInfo(IStatus.ERROR, TapestryMessages.getString(
          "support.error.duplicateServletName", application)); //$NON-NLS-1$
    }

    // With context path "WebContent" and name "shop", this resolves to
    // WebContent/WEB-INF/shop.application in the project; an existing file blocks the page only
    // under overwrite policy 2.
    IFile appFile = fCreationData
        .getProject()
        .getFile(
            new Path(fCreationData.getContextPath()).addTrailingSeparator()
                .append("WEB-INF/" + application + ".application"));
    // policy 2: never overwrite
    if (appFile.exists()
        && fCreationData.getOverwriteFilesPolicy() == 2)
    {
      return new StatusInfo(IStatus.ERROR, TapestryMessages.getString(
          "support.error.appFileExists", appFile.getFullPath().toString())); //$NON-NLS-1$
    }

    return status;
  }

  protected IStatus validateLibChoice()
  {
    IStatus status = OK_STATUS;

    // A new installer is built on every validation, so the framework library check reflects the
    // project's state at that moment.
    TapestryProjectInstaller installer = new TapestryProjectInstaller(
        this.fCreationData, getShell());
    if (installer.projectHasTapestryFrameworkLibrary())
    {
      status = new StatusInfo(IStatus.WARNING, TapestryMessages.getString(
          "support.warning.alreadyhastaplib")); //$NON-NLS-1$
    }

    // The warning that a library is already present takes precedence, so the policy 2 warning
    // below is not reached in that case.
    if (!status.isOK())
      return status;
    // proceed
    switch (fCreationData.getTapestryLibraryPolicy())
    {
      // Policies 0 and 1 add no status here; only "don't add" yields a warning, which still lets
      // the page complete.
      case 2: // dont add Jars
        status = new StatusInfo(IStatus.WARNING, TapestryMessages.getString(
            "support.warning.nocopyjars")); //$NON-NLS-1$
        break;
    }
    return status;
  }

  /**
   * Update the status line and the OK button according to the status
   * 
   * @param status
   *          status to apply
   */
  protected void updateStatus(IStatus status)
  {
    if (fIsStatusUpdateDisabled)
      return;
    this.fCurrentStatus = status;
    // Only an error blocks completion; warnings and infos still allow Next or Finish.
    setPageComplete(!status.matches(IStatus.ERROR));
    StatusUtil.applyToStatusLine(this, status);
  }

  /**
   * One instance serves as both the dialog field listener and the template selection listener,
   * forwarding events to the page's notify and validate methods.
   */
  class Adapter implements IStringButtonAdapter, IDialogFieldListener,
      ISelectionChangedListener
  {

    // -------- IStringButtonAdapter --------
    public void changeControlPressed(DialogField field)
    {
      notifyChangeControlPressed(field);
    }

    // -------- IDialogFieldListener --------
    public void dialogFieldChanged(DialogField field)
    {
      notifyDialogFieldChanged(field);
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
      // Template changes update the data block directly instead of passing through
      // notifyDialogFieldChanged, then revalidate in the same way.
      fCreationData.setApplicationFileTemplate(fApplicationTemplateSelector
          .getSelectedTemplate());
      IStatus status = validate();
      updateStatus(status);
    }
  }

}
