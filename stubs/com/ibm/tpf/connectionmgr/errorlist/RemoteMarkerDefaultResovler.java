// Stand-in for the host IDE's error list (not available): base of the marker resolvers that open the
// file a validation marker refers to in the JCL editor.
package com.ibm.tpf.connectionmgr.errorlist;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import java.io.File;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

@SuppressWarnings("rawtypes")
public abstract class RemoteMarkerDefaultResovler {

	/** Opens the file the marker with these attributes refers to. */
	public abstract void openFileForMarker(Map markerAttributes);

	/** The workspace file the marker refers to, or null. */
	public abstract IFile getIFileFromMarkerAttributes(Map markerAttributes);

	/** Opens the file and selects the marker's line. */
	protected void openFileAtSpecificLine(IRemoteFile file, Map markerAttributes) {
		ITextEditor editor = open(file.getAbsolutePath());
		Object line = markerAttributes.get(IMarker.LINE_NUMBER);
		if (editor != null && line instanceof Integer) {
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			try {
				IRegion region = document.getLineInformation((Integer) line - 1);
				editor.selectAndReveal(region.getOffset(), region.getLength());
			} catch (BadLocationException e) {
				// the file changed since validation: it stays open without a selection
			}
		}
	}

	protected void openLocalFile(String fileName) {
		open(fileName);
	}

	protected void showFileErrorMsg(String fileName) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MessageDialog.openError(window == null ? null : window.getShell(), Messages.OpenFile_TITLE,
				NLS.bind(Messages.OpenFile_ERROR, fileName));
	}

	/** Opens a file of the local file system (in the workspace or not) in the JCL editor. */
	private ITextEditor open(String fileName) {
		if (fileName == null || !new File(fileName).isFile()) {
			showFileErrorMsg(fileName);
			return null;
		}
		IPath location = Path.fromOSString(fileName);
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
		IEditorInput input = file != null ? new FileEditorInput(file) : new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(location));
		try {
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, JclEditor.JCL_EDITOR_ID, true);
			return editor == null ? null : editor.getAdapter(ITextEditor.class);
		} catch (PartInitException e) {
			showFileErrorMsg(fileName);
			return null;
		}
	}
}
