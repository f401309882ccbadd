// Stand-in for the maker's common editor framework (not available): on a click in the vertical
// ruler, selects the first annotation on the clicked line, or else the whole line.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.Iterator;
import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ILineDiffInfo;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class RulerAction extends TextEditorAction {

	private final IVerticalRuler ruler;

	public RulerAction(ResourceBundle bundle, String prefix, ITextEditor editor, IVerticalRuler ruler) {
		super(bundle, prefix, editor);
		this.ruler = ruler;
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		int line = ruler == null ? -1 : ruler.getLineOfLastMouseButtonActivity();
		if (editor == null || line < 0) {
			return;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		try {
			IRegion region = document.getLineInformation(line);
			if (model != null) {
				for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
					Annotation annotation = it.next();
					Position position = model.getPosition(annotation);
					// quick diff ranges (the change ruler's) are no marks of the line
					if (position != null && !position.isDeleted() && !(annotation instanceof ILineDiffInfo)
							&& position.overlapsWith(region.getOffset(), Math.max(1, region.getLength()))) {
						editor.selectAndReveal(position.getOffset(), position.getLength());
						return;
					}
				}
			}
			editor.selectAndReveal(region.getOffset(), region.getLength());
		} catch (BadLocationException e) {
			// the clicked line is past the end of the document
		}
	}
}
