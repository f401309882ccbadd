// Stand-in for the maker's common editor framework (not available): save action cutting every line
// of the editor's document to the maximum line length.
package com.ibm.systemz.common.jface.editor.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.ITextEditor;

public class TruncateLineOverflowOperation {

	private final ITextEditor editor;
	private int maxLineLength = Integer.MAX_VALUE;

	public TruncateLineOverflowOperation(ITextEditor editor) {
		this.editor = editor;
	}

	public void setMaxLineLength(int maxLineLength) {
		this.maxLineLength = maxLineLength;
	}

	public void run(IProgressMonitor monitor) {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		int lines = document.getNumberOfLines();
		monitor.beginTask("", lines); //$NON-NLS-1$
		try {
			for (int line = lines - 1; line >= 0 && !monitor.isCanceled(); line--) {
				IRegion region = document.getLineInformation(line);
				if (region.getLength() > maxLineLength) {
					document.replace(region.getOffset() + maxLineLength, region.getLength() - maxLineLength, ""); //$NON-NLS-1$
				}
				monitor.worked(1);
			}
		} catch (BadLocationException e) {
			// lines are walked from the end, so offsets stay valid
		}
	}
}
