package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.editor.AbstractAutosaveController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This is the Autosave contoller for JCL Editor and the actual code which saves/restores 
 * comes from {@link AbstractAutosaveController} This class just provides bridge between 
 * {@link AbstractAutosaveController} and JCL Editor. 
 */
public class JCLEditorAutosaveController extends AbstractAutosaveController {

	@Override
	protected String getBackupLocation() {
		// Backups are kept in the plug-in's state location as an OS path.
		return JclJFacePlugin.getDefault().getStateLocation().toOSString();
	}

	@Override
	protected IPreferenceStore getEditorPreferenceStore() {
		return JclJFacePlugin.getDefault().getPreferenceStore();
	}	

	/**
	 * Returns the {@link JclEditor}s open in the workbench if any
	 * @return the open JCL editors
	 */
	protected List<IEditorPart> getOpenSystemTextEditors() {
		// Collects JclEditor instances from every workbench page.
		List<IEditorPart> editorList = new ArrayList<IEditorPart>(5);
		List<IWorkbenchPage> pages = getWorkbenchPages();
		for (int x=0;x<pages.size();x++){
			IEditorReference[] editorRefs = pages.get(x).getEditorReferences();
			if (editorRefs != null){
				for (int refsIdx=0; refsIdx < editorRefs.length;refsIdx++){
					// getEditor(false) does not restore editors that have not been materialized
					// yet, so those are left out.
					IEditorPart editor = editorRefs[refsIdx].getEditor(false);
					if (editor!= null && editor instanceof JclEditor){
						editorList.add(editor);
					}
				}
			}
		}	
		return editorList;
	}	

}
