package com.ibm.systemz.jcl.editor.ui;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.systemz.jcl.editor.jface.Messages;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the member an INCLUDE statement brings in, in the given editor.
 */
public class OpenIncludeProviderManager {

	/**
	 * Opens an include file outside the workspace. parseFile is the file holding the INCLUDE.
	 */
	public static void openCopybookFile(IPath path, IFile parseFile, IEditorDescriptor descriptor) throws PartInitException {
		IDE.openEditor(page(), EFS.getLocalFileSystem().getStore(path).toURI(), descriptor.getId(), true);
	}

	/**
	 * One action opening the workspace include file.
	 */
	public static IAction[] getOpenIncludeFileActions(IFile file, IFile parseFile, IEditorDescriptor descriptor) {
		return new IAction[] { new Action(NLS.bind(Messages.OpenIncludeProviderManager_OPEN, file.getName())) {
			@Override
			public void run() {
				try {
					IDE.openEditor(page(), file, descriptor.getId());
				} catch (PartInitException e) {
					LogUtil.log(IStatus.ERROR, e.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", e); //$NON-NLS-1$
				}
			}
		} };
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
