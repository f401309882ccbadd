// Stand-in for the maker's common editor framework (not available): base of the sequence number
// actions, rewriting every line of the editor's document in one undoable change.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public abstract class AbstractSeqnumAction extends TextEditorAction {

	protected AbstractSeqnumAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null);
		setEnabled(true);
	}

	/** The new text of the given line (0-based). */
	protected abstract String edit(String text, int line);

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		IRewriteTarget target = editor.getAdapter(IRewriteTarget.class);
		if (target != null) {
			target.beginCompoundChange();
		}
		try {
			int lines = document.getNumberOfLines();
			if (lines > 1 && document.getLineLength(lines - 1) == 0) {
				lines--; // the empty end after the last line break is no record
			}
			for (int line = lines - 1; line >= 0; line--) {
				IRegion region = document.getLineInformation(line);
				String text = document.get(region.getOffset(), region.getLength());
				String edited = edit(text, line);
				if (!edited.equals(text)) {
					document.replace(region.getOffset(), region.getLength(), edited);
				}
			}
		} catch (BadLocationException e) {
			// lines are walked from the end, so offsets stay valid
		} finally {
			if (target != null) {
				target.endCompoundChange();
			}
		}
	}
}
