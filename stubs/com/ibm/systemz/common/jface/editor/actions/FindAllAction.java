// Stand-in for the maker's common editor framework (not available): highlights every occurrence of
// the selected text with annotations of type TYPE (registered in plugin.xml); an empty selection
// clears them.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class FindAllAction extends TextEditorAction {

	public static final String TYPE = "com.ibm.systemz.jcl.editor.jface.findall"; //$NON-NLS-1$

	public FindAllAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null);
		setEnabled(true);
	}

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null || !(editor.getSelectionProvider().getSelection() instanceof ITextSelection)) {
			return;
		}
		String text = ((ITextSelection) editor.getSelectionProvider().getSelection()).getText();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		if (document == null || model == null) {
			return;
		}
		List<Annotation> old = new ArrayList<Annotation>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			if (TYPE.equals(annotation.getType())) {
				old.add(annotation);
			}
		}
		Map<Annotation, Position> found = new HashMap<Annotation, Position>();
		if (text != null && !text.isEmpty()) {
			String content = document.get();
			for (int i = content.indexOf(text); i >= 0; i = content.indexOf(text, i + text.length())) {
				found.put(new Annotation(TYPE, false, text), new Position(i, text.length()));
			}
		}
		((IAnnotationModelExtension) model).replaceAnnotations(old.toArray(new Annotation[0]), found);
	}
}
