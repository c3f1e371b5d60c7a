/*
 * Template selection page for file generation, configured wholly by BaseTemplateSelectionPage
 * under the name "FileGeneration".
 */
package com.privavik.eclipse.tapestry.capability;

import com.iw.plugins.spindle.ui.wizards.project.BaseTemplateSelectionPage;

public class NewTapestrySupportTemplateWizardPage extends
    BaseTemplateSelectionPage {

  public NewTapestrySupportTemplateWizardPage() {
    super("FileGeneration");
  }
}
