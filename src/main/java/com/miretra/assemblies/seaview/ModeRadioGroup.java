/*
 * Keeps a two-button radio group in step with the "show as module" setting of each project that
 * loads. Button 0 is selected when the project is not shown as a module, and button 1 when it is.
 * For a ModuleNode project with no origin, the setting is first reset to the language pack's
 * default. Any exception is swallowed, which leaves the setting or selection unchanged. All other
 * project events are ignored.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.RadioGroupConfig;
import com.miretra.widgets.perspective.Perspective;

public class ModeRadioGroup extends RadioGroup implements ProjectListener {

  public ModeRadioGroup(RadioGroupConfig pref) {
    super(pref);
  }

  public void projectOpened(ProjectModel proj) {
    ;
  }

  public void projectLoaded(ProjectModel proj) {
    // Only origin-less ModuleNode projects take the language pack default; other projects keep
    // their stored setting.
    if (proj instanceof ModuleNode && ((ModuleNode) proj).getOrigin() == null) {
      try {
        proj.getSettings().setShowAsModule(proj.getLanguagePack()
            .isShowModuleIcon());
      } catch (Exception e) {
      }
    }
    try {
      if (!proj.getSettings().isShowAsModule()) {
        getButton(0).setSelected(true);
      } else {
        getButton(1).setSelected(true);
      }
    } catch (Exception e) {
    }
  }

  public void projectCompared(ProjectModel proj, Snapshot snap) {
    ;
  }

  public void projectDecorated(ProjectModel proj) {
    ;
  }

  public void projectUnloaded(ProjectModel proj) {
    ;
  }

  public void projectUpdated(ProjectModel proj) {
    ;
  }

  public void projectClosed(ProjectModel proj) {
    ;
  }

  public void projectPerspectiveChanged(Perspective persp) {
    ;
  }

}
