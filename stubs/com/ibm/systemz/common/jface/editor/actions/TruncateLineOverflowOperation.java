// Stand-in for the maker's common editor framework (not available): save action cutting every line
// of the editor's document to the maximum line length (the line walk of RemoveTrailingWhitespaceOperation).
package com.ibm.systemz.common.jface.editor.actions;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.ITextEditor;

public class TruncateLineOverflowOperation extends RemoveTrailingWhitespaceOperation {

	private int maxLineLength = Integer.MAX_VALUE;

	public TruncateLineOverflowOperation(ITextEditor editor) {
		super(editor);
	}

	public void setMaxLineLength(int maxLineLength) {
		this.maxLineLength = maxLineLength;
	}

	@Override
	protected int keptEnd(IDocument document, IRegion region) {
		return region.getOffset() + Math.min(region.getLength(), maxLineLength);
	}
}
