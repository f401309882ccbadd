package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Moves the caret to the start of the next (or previous) JCL statement, as the editor's token
 * scanner finds them (comments, continuation lines and in-stream data are skipped).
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
			int offset = scanner.findStatement(document, viewer.getSelectedRange().x, next);
			if (offset >= 0) {
				viewer.setSelectedRange(offset, 0);
				viewer.revealRange(offset, 0);
			}
		} catch (BadLocationException e) {
			// the document changed under the walk: leave the caret where it is
		}
	}
}
