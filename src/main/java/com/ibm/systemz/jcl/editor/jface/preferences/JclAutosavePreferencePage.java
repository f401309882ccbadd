/*
 * Autosave preference page for the JCL editor: it binds the inherited page to the JCL plugin's
 * preference store and help ID, and pushes new settings to the autosave controller registered
 * under the JCL editor ID.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.systemz.common.editor.preferences.AbstractAutosavePreferencePage;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class JclAutosavePreferencePage extends AbstractAutosavePreferencePage
{  
	public JclAutosavePreferencePage()
	{
		super();
	}
  protected boolean updateAutoSaveController(boolean onFocusLost, int timeoutInterval)
  {
    //
    // update model autosave control
    //
    IAutoSaveController autosaveController = CommonNavigatorPlugin.getAutoSaveController("com.ibm.systemz.jcl.editor.jface.editor.JclEditorID"); //$NON-NLS-1$
    // No controller may be registered for that editor ID; the return value reports whether the
    // settings reached one.
    if (autosaveController != null)
    {
      autosaveController.applyPreferenceUpdates(onFocusLost, timeoutInterval);
      return true;
    }
    return false;
  }
  
  protected IPreferenceStore getEditorPreferenceStore()
  {
    JclJFacePlugin plugin = JclJFacePlugin.getDefault();
    // Reads and writes go to the JCL plugin's store.
    return plugin.getPreferenceStore();
  }
 
  protected String getHelpId() {
  	return "com.ibm.systemz.jcl.editor.cshelp.JclAutosavePreferencePage"; //$NON-NLS-1$
  }
}
