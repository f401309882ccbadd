// Stand-in for the maker's common editor framework (not available): writes sequence numbers
// 00000100, 00000200, ... into columns 73-80 of every line (short lines are padded to column 72).
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class SeqnumRenumberAction extends TextEditorAction {

	public SeqnumRenumberAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null);
		setEnabled(true);
	}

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
				StringBuilder sb = new StringBuilder(text.length() > 72 ? text.substring(0, 72) : text);
				while (sb.length() < 72) {
					sb.append(' ');
				}
				sb.append(String.format("%08d", (line + 1) * 100)); //$NON-NLS-1$
				if (text.length() > 80) {
					sb.append(text.substring(80));
				}
				if (!sb.toString().equals(text)) {
					document.replace(region.getOffset(), region.getLength(), sb.toString());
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
