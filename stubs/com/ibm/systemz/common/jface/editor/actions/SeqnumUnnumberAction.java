// Stand-in for the maker's common editor framework (not available): clears the sequence numbers in
// columns 73-80 of every line (trailing blanks are dropped).
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class SeqnumUnnumberAction extends TextEditorAction {

	public SeqnumUnnumberAction(ResourceBundle bundle, String prefix) {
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
			for (int line = document.getNumberOfLines() - 1; line >= 0; line--) {
				IRegion region = document.getLineInformation(line);
				if (region.getLength() <= 72) {
					continue;
				}
				String text = document.get(region.getOffset(), region.getLength());
				String cleared = (text.substring(0, 72) + "        " //$NON-NLS-1$
						+ (text.length() > 80 ? text.substring(80) : "")).replaceAll("\\s+$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (!cleared.equals(text)) {
					document.replace(region.getOffset(), region.getLength(), cleared);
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
