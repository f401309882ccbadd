// Stand-in for the maker's common editor framework (not available): ties an editor's annotations to its
// reconciling strategy; tracks the editor input.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractAnnotationAndMarkerManager {

	protected final ITextEditor editor;
	protected final ReconcilingStrategy strategy;
	protected IEditorInput editorInput;

	protected AbstractAnnotationAndMarkerManager(ITextEditor editor, ReconcilingStrategy strategy) {
		this.editor = editor;
		this.strategy = strategy;
	}

	public void setEditorInput(IEditorInput input) {
		editorInput = input;
	}

	public void dispose() {
		editorInput = null;
	}
}
