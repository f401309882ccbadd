// Stand-in for the maker's common editor framework (not available): shows only the selected lines
// of the editor (its highlight range) or the whole text again.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class ToggleShowHighlightedRangeOnlyAction extends TextEditorAction {

	public ToggleShowHighlightedRangeOnlyAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null, IAction.AS_CHECK_BOX);
		setEnabled(true);
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null) {
			return;
		}
		boolean show = !editor.showsHighlightRangeOnly();
		if (show && editor.getSelectionProvider().getSelection() instanceof ITextSelection) {
			ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			try {
				int start = document.getLineOffset(selection.getStartLine());
				int endLine = selection.getEndLine();
				int end = document.getLineOffset(endLine) + document.getLineLength(endLine);
				// the editor shows the highlight range as the visible text only once this is on
				editor.showHighlightRangeOnly(true);
				editor.setHighlightRange(start, end - start, true);
			} catch (BadLocationException e) {
				return;
			}
		} else if (!show) {
			editor.resetHighlightRange(); // while still on: shows the whole text again
			editor.showHighlightRangeOnly(false);
		}
		setChecked(editor.showsHighlightRangeOnly());
	}
}
