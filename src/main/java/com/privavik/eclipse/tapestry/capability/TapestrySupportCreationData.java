/*
 * Install data extended with the web project it serves, so wizard pages can reach both the web
 * project and its underlying workspace project.
 */
package com.privavik.eclipse.tapestry.capability;

import com.privavik.eclipse.j2eedt.core.WebProject;
import com.iw.plugins.spindle.ui.wizards.project.TapestryProjectInstallData;

public class TapestrySupportCreationData extends TapestryProjectInstallData
{

  private WebProject webProject;

  public TapestrySupportCreationData()
  {
  }

  public TapestrySupportCreationData(WebProject webProject)
  {
    setWebProject(webProject);
  }

  public WebProject getWebProject()
  {
    return webProject;
  }

  public void setWebProject(WebProject webProject)
  {
    this.webProject = webProject;
    // Keeps the inherited project in step with the web project; validateApplicationName resolves
    // the application file through getProject.
    this.setProject(webProject.getProject());
  }
  
}
