// Stand-in for the host's navigator plug-in (not available): looks up the autosave controller of
// an editor id. The only controller here is the JCL editor's, created on first request.
package com.ibm.etools.common.navigator.core;

import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.systemz.jcl.editor.jface.editor.JCLEditorAutosaveController;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

public class CommonNavigatorPlugin {
	private static IAutoSaveController jclController;

	/** Returns the controller for the editor id, or null when none exists for it. */
	public static synchronized IAutoSaveController getAutoSaveController(String editorId) {
		if (!JclEditor.JCL_EDITOR_ID.equals(editorId)) {
			return null;
		}
		if (jclController == null) {
			jclController = new JCLEditorAutosaveController();
		}
		return jclController;
	}
}
