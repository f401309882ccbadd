package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;

import java.util.ResourceBundle;

import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Base of the JCL editor actions that work on the text of an editor. The editor is not known when
 * the action is created: it is set with setEditor (the editor's action contributor does this when
 * the editor becomes active).
 */
public abstract class AbstractJclEditorTextAction extends TextEditorAction {

	/** The editor's reconciling strategy, giving access to the parse controller. */
	protected ReconcilingStrategy strategy;

	protected AbstractJclEditorTextAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy) {
		super(bundle, prefix, null);
		this.strategy = (ReconcilingStrategy) strategy;
	}

	public void dispose() {
		setEditor(null);
		strategy = null;
	}
}
