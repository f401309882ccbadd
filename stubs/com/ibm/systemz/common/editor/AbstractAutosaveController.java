// Stand-in for the maker's common editor framework (not available): backs up the text of dirty
// editors into files under getBackupLocation(), every N seconds and, if wanted, when an editor
// loses the focus. A backup is deleted when its editor is saved, reverted or closed, so backups
// are left only by a session that ended abnormally; the editor offers them when it opens the file.
package com.ibm.systemz.common.editor;

import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.systemz.common.editor.preferences.AbstractAutosavePreferencePage;
import com.ibm.systemz.common.jface.Tracer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractAutosaveController implements IAutoSaveController {

	private final Set<IEditorPart> editors = new HashSet<IEditorPart>();
	private final Set<IWorkbenchPage> pages = new HashSet<IWorkbenchPage>();
	private boolean onFocusLost;
	private int interval = -1;

	private final Runnable timer = new Runnable() {
		public void run() {
			if (isEnabled()) {
				for (IEditorPart editor : new ArrayList<IEditorPart>(editors)) {
					backup(editor);
				}
			}
			schedule();
		}
	};

	private final IPropertyListener dirtyListener = new IPropertyListener() {
		public void propertyChanged(Object source, int propId) {
			if (propId == IEditorPart.PROP_DIRTY && !((IEditorPart) source).isDirty()) {
				deleteBackup((IEditorPart) source);
			}
		}
	};

	private final IPartListener partListener = new IPartListener() {
		public void partDeactivated(IWorkbenchPart part) {
			if (onFocusLost && editors.contains(part) && isEnabled()) {
				backup((IEditorPart) part);
			}
		}

		public void partClosed(IWorkbenchPart part) {
			if (editors.remove(part)) {
				part.removePropertyListener(dirtyListener);
				deleteBackup((IEditorPart) part);
			}
		}

		public void partActivated(IWorkbenchPart part) {
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};

	/** Folder (file system path) that holds the backups. */
	protected abstract String getBackupLocation();

	/** Store with the autosave preferences (keys of AbstractAutosavePreferencePage). */
	protected abstract IPreferenceStore getEditorPreferenceStore();

	/** The open editors this controller backs up. */
	protected abstract List<IEditorPart> getOpenSystemTextEditors();

	protected List<IWorkbenchPage> getWorkbenchPages() {
		List<IWorkbenchPage> result = new ArrayList<IWorkbenchPage>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				result.add(page);
			}
		}
		return result;
	}

	/** The backup file of a workspace file (it exists only while a backup is kept). */
	public File getBackupFile(IFile file) {
		String name = URLEncoder.encode(file.getFullPath().toString(), StandardCharsets.UTF_8);
		return new File(new File(getBackupLocation(), "autosave"), name); //$NON-NLS-1$
	}

	public void addEditor(IEditorPart editor) {
		if (interval < 0) {
			IPreferenceStore store = getEditorPreferenceStore();
			onFocusLost = store.getBoolean(AbstractAutosavePreferencePage.P_AUTOSAVE_ON_FOCUS_LOST);
			interval = store.getInt(AbstractAutosavePreferencePage.P_AUTOSAVE_INTERVAL);
		}
		if (editors.add(editor)) {
			editor.addPropertyListener(dirtyListener);
			IWorkbenchPage page = editor.getSite().getPage();
			if (pages.add(page)) {
				page.addPartListener(partListener);
			}
		}
		schedule();
	}

	public void applyPreferenceUpdates(boolean onFocusLost, int interval) {
		this.onFocusLost = onFocusLost;
		this.interval = interval;
		if (isEnabled()) {
			for (IEditorPart editor : getOpenSystemTextEditors()) {
				addEditor(editor);
			}
		}
		schedule();
	}

	private boolean isEnabled() {
		return getEditorPreferenceStore().getBoolean(AbstractAutosavePreferencePage.P_AUTOSAVE);
	}

	private void schedule() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.timerExec(-1, timer);
		if (isEnabled() && interval > 0 && !editors.isEmpty()) {
			display.timerExec(interval * 1000, timer);
		}
	}

	private void backup(IEditorPart editor) {
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		if (!editor.isDirty() || file == null || !(editor instanceof ITextEditor)) {
			return;
		}
		ITextEditor textEditor = (ITextEditor) editor;
		IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
		File backup = getBackupFile(file);
		try {
			Files.createDirectories(backup.getParentFile().toPath());
			Files.writeString(backup.toPath(), document.get(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Tracer.trace(AbstractAutosaveController.class, 1, e.getLocalizedMessage(), e);
		}
	}

	private void deleteBackup(IEditorPart editor) {
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		if (file != null) {
			getBackupFile(file).delete();
		}
	}
}
