package com.ibm.systemz.jcl.editor.ui;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the member an INCLUDE statement brings in, in the given editor (the JCL editor when none is given).
 */
public class OpenIncludeProviderManager {

	private static final String JCL_EDITOR_ID = "com.ibm.systemz.jcl.editor.jface.editor.JclEditorID"; //$NON-NLS-1$

	/**
	 * Opens an include file outside the workspace. parseFile is the file holding the INCLUDE.
	 */
	public static void openCopybookFile(IPath path, IFile parseFile, IEditorDescriptor descriptor) throws PartInitException {
		IDE.openEditor(page(), EFS.getLocalFileSystem().getStore(path).toURI(), editorId(descriptor), true);
	}

	/**
	 * One action opening the workspace include file.
	 */
	public static IAction[] getOpenIncludeFileActions(IFile file, IFile parseFile, IEditorDescriptor descriptor) {
		return new IAction[] { new Action("Open " + file.getName()) { //$NON-NLS-1$
			@Override
			public void run() {
				try {
					IDE.openEditor(page(), file, editorId(descriptor));
				} catch (PartInitException e) {
					ILog.of(OpenIncludeProviderManager.class).error(e.getLocalizedMessage(), e);
				}
			}
		} };
	}

	private static String editorId(IEditorDescriptor descriptor) {
		return descriptor != null ? descriptor.getId() : JCL_EDITOR_ID;
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
