package com.ibm.systemz.jcl.editor.jface.action;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Base of the JCL actions that work either in an editor (set with setEditor by the action
 * contributor) or on a text viewer of their own (the compare viewer sets it with setTextViewer).
 * The action stays enabled without an editor.
 */
public abstract class AbstractJclEditorAction extends TextEditorAction {

	private ITextViewer textViewer;

	protected AbstractJclEditorAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy) {
		super(bundle, prefix, null);
	}

	@Override
	public void update() {
		// enablement does not depend on an editor being set
	}

	public ITextEditor getEditor() {
		return getTextEditor();
	}

	public ITextViewer getTextViewer() {
		return textViewer;
	}

	public void setTextViewer(TextViewer viewer) {
		textViewer = viewer;
	}

	/** The caret offset in the text viewer if one is set, otherwise in the editor. */
	protected int getSelectionOffset() {
		if (textViewer != null) {
			return textViewer.getSelectedRange().x;
		}
		return ((ITextSelection) getEditor().getSelectionProvider().getSelection()).getOffset();
	}

	/** Shows an error on the editor's status line, or on the status line of the active part. */
	protected void setStatusLineErrorMessage(String message) {
		ITextEditor editor = getEditor();
		IEditorStatusLine statusLine = editor == null ? null : editor.getAdapter(IEditorStatusLine.class);
		if (statusLine != null) {
			statusLine.setMessage(true, message, null);
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = window == null ? null : window.getPartService().getActivePart();
		IWorkbenchPartSite site = part == null ? null : part.getSite();
		IStatusLineManager manager = null;
		if (site instanceof IEditorSite) {
			manager = ((IEditorSite) site).getActionBars().getStatusLineManager();
		} else if (site instanceof IViewSite) {
			manager = ((IViewSite) site).getActionBars().getStatusLineManager();
		}
		if (manager != null) {
			manager.setErrorMessage(message);
		}
	}

	public void dispose() {
		setEditor(null);
		textViewer = null;
	}
}
