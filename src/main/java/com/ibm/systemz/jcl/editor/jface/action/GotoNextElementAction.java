package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Moves the caret to the start of the next (or previous) JCL statement: a line starting with
 * "//" that is neither a comment ("//*") nor the continuation of the statement above. Works on
 * the text viewer of the editor's token scanner.
 */
public class GotoNextElementAction extends ResourceAction {

	private JclTokenScanner scanner;
	private boolean next;

	public GotoNextElementAction(ResourceBundle bundle, String prefix, JclTokenScanner scanner, boolean next) {
		super(bundle, prefix);
		this.scanner = scanner;
		this.next = next;
	}

	@Override
	public void run() {
		ITextViewer viewer = scanner == null ? null : scanner.getTextViewer();
		IDocument document = viewer == null ? null : viewer.getDocument();
		if (document == null) {
			return;
		}
		try {
			int caretLine = document.getLineOfOffset(viewer.getSelectedRange().x);
			int target = -1;
			boolean continued = false;
			boolean quoted = false;
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				String text = document.get(region.getOffset(), region.getLength());
				if (!text.startsWith("//") || text.startsWith("//*")) { //$NON-NLS-1$ //$NON-NLS-2$
					if (!text.startsWith("//*")) { //$NON-NLS-1$
						continued = quoted = false; // data or delimiter lines end a statement
					}
					continue;
				}
				if (!continued) {
					if (next && line > caretLine) {
						target = line;
						break;
					}
					if (!next && line < caretLine) {
						target = line;
					}
				}
				// read the operand field (columns 1-71) to see whether the statement goes on
				int end = Math.min(text.length(), 71);
				int i = 2;
				if (!continued) {
					i = skip(text, skip(text, skip(text, i, end, false), end, true), end, false);
				}
				i = skip(text, i, end, true);
				char last = ' ';
				for (; i < end && (quoted || text.charAt(i) != ' '); i++) {
					last = text.charAt(i);
					if (last == '\'') {
						quoted = !quoted;
					}
				}
				continued = quoted || last == ',' || (text.length() > 71 && text.charAt(71) != ' ');
			}
			if (target >= 0) {
				int offset = document.getLineOffset(target);
				viewer.setSelectedRange(offset, 0);
				viewer.revealRange(offset, 0);
			}
		} catch (BadLocationException e) {
			// the document changed under the walk: leave the caret where it is
		}
	}

	/** Skips blanks (or non-blanks) from index i, returning the first index that is not one. */
	private static int skip(String text, int i, int end, boolean blanks) {
		while (i < end && (text.charAt(i) == ' ') == blanks) {
			i++;
		}
		return i;
	}
}
