// Stand-in for the maker's common editor framework (not available): a double click selects the
// word under the mouse. Letters and digits always belong to a word; the flags add '-', '.', the
// national characters $ # @ and '&' (JCL symbols).
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

public class DoubleClickStrategy implements ITextDoubleClickStrategy {
	private final boolean hyphen;
	private final boolean period;
	private final boolean national;
	private final boolean ampersand;

	public DoubleClickStrategy(boolean hyphen, boolean period, boolean national, boolean ampersand) {
		this.hyphen = hyphen;
		this.period = period;
		this.national = national;
		this.ampersand = ampersand;
	}

	private boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || (hyphen && c == '-') || (period && c == '.')
				|| (national && (c == '$' || c == '#' || c == '@')) || (ampersand && c == '&');
	}

	public void doubleClicked(ITextViewer viewer) {
		int offset = viewer.getSelectedRange().x;
		IDocument document = viewer.getDocument();
		try {
			IRegion line = document.getLineInformationOfOffset(offset);
			int start = offset;
			while (start > line.getOffset() && isWordPart(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			int lineEnd = line.getOffset() + line.getLength();
			while (end < lineEnd && isWordPart(document.getChar(end))) {
				end++;
			}
			if (end > start) {
				viewer.setSelectedRange(start, end - start);
			}
		} catch (BadLocationException e) {
			// offset outside the document: leave the selection
		}
	}

	/** Nothing to release; kept for the configuration's dispose. */
	public void dispose() {
	}
}
