// Stand-in for the maker's common editor framework (not available): links an editor's annotations to
// markers. Here DelegateMessageHandler shows the parse annotations, so this keeps nothing.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractAnnotationAndMarkerManager {

	protected AbstractAnnotationAndMarkerManager(ITextEditor editor, ReconcilingStrategy strategy) {
	}

	public void setEditorInput(IEditorInput input) {
	}

	public void dispose() {
	}
}
