/*
 * Opens a workspace file named in a marker's attribute map in the JCL editor and selects the
 * marked character range. openFileForMarker reads lineNumber, sourceFileName, charStart and
 * charEnd from the map and maps the absolute path to a workspace file. It calls showFileErrorMsg
 * when no workspace file matches or the editor cannot be opened. getIFileFromMarkerAttributes does
 * the same path-to-file mapping without opening anything.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.tpf.connectionmgr.errorlist.RemoteMarkerDefaultResovler;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class LocalMarkerResolver extends RemoteMarkerDefaultResovler
{

	 public static final String ID = "com.ibm.systemz.jcl.editor.jface.action.LocalMarkerResolver";//$NON-NLS-1$
	
	public void openFileForMarker(Map markerAttributes)
	{

		int lineNumber = 0;
		
		// A missing lineNumber leaves the value at 0, so the marker is not opened.
		if(markerAttributes.get("lineNumber") != null)
		 lineNumber = ((Integer)markerAttributes.get("lineNumber")).intValue();
		
		if(lineNumber > 0) //only open if there is a line number associated with this marker
		{	
			String absoluteFileName = (String)markerAttributes.get("sourceFileName");
			
			int charStart = ((Integer)markerAttributes.get("charStart")).intValue();
			int charEnd = ((Integer)markerAttributes.get("charEnd")).intValue();
			
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage activePage = activeWindow.getActivePage();
			// getFileForLocation gives null when the absolute path lies in no workspace project,
			// and that ends the method after the error message.
			IFile fileToOpen = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(absoluteFileName));
			if (fileToOpen == null) {
				showFileErrorMsg(absoluteFileName);
				return;
			}
			//open marker in the JCL editor
			try {
				IEditorInput ei = new FileEditorInput(fileToOpen);
				// Opens the file with the JCL editor ID instead of the file's default editor; true
				// activates the editor.
				IEditorPart editor = activePage.openEditor(ei,"com.ibm.systemz.jcl.editor.jface.editor.JclEditorID",true);
				// selectAndReveal takes an offset and a length, so charStart 100 and charEnd 108
				// select 8 characters.
				if (editor instanceof ITextEditor)
				{
					((ITextEditor)editor).selectAndReveal(charStart, charEnd-charStart);
				}
			} 
			catch (PartInitException e) 
			{
				showFileErrorMsg(absoluteFileName);
				e.printStackTrace();				
			}				
		}
	}
	
	public IFile getIFileFromMarkerAttributes(Map markerAttributes)
	{
		// A null map yields null; otherwise the result is null whenever the path maps to no
		// workspace file.
		if(markerAttributes == null) return null;
		String absoluteFileName =  (String)markerAttributes.get("sourceFileName");
		IFile fileToOpen = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(absoluteFileName));
		return fileToOpen;
	}

}
