// Stand-in for the maker's common editor framework (not available): save action removing the
// trailing blanks and tabs of every line of the editor's document.
package com.ibm.systemz.common.jface.editor.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.ITextEditor;

public class RemoveTrailingWhitespaceOperation {

	private final ITextEditor editor;

	public RemoveTrailingWhitespaceOperation(ITextEditor editor) {
		this.editor = editor;
	}

	public void run(IProgressMonitor monitor) {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		int lines = document.getNumberOfLines();
		monitor.beginTask("", lines); //$NON-NLS-1$
		try {
			for (int line = lines - 1; line >= 0 && !monitor.isCanceled(); line--) {
				IRegion region = document.getLineInformation(line);
				int end = region.getOffset() + region.getLength();
				int i = keptEnd(document, region);
				if (i < end) {
					document.replace(i, end - i, ""); //$NON-NLS-1$
				}
				monitor.worked(1);
			}
		} catch (BadLocationException e) {
			// lines are walked from the end, so offsets stay valid
		}
	}

	/** The offset where the line's kept text ends: before its trailing blanks and tabs. */
	protected int keptEnd(IDocument document, IRegion region) throws BadLocationException {
		int i = region.getOffset() + region.getLength();
		while (i > region.getOffset() && Character.isWhitespace(document.getChar(i - 1))) {
			i--;
		}
		return i;
	}
}
