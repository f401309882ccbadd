// Stand-in for the maker's common editor framework (not available): turns parser messages into annotations on
// the editor's annotation model; each parse's annotations replace the previous parse's at once.
package com.ibm.systemz.common.jface.editor.parse;

import java.util.LinkedHashMap;
import java.util.Map;

import lpg.runtime.IMessageHandler;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class DelegateMessageHandler implements IMessageHandler {

	protected ITextEditor editor;
	private volatile IAnnotationModel annotationModel;
	private Map<Annotation, Position> pending = new LinkedHashMap<Annotation, Position>();
	private Annotation[] shown = new Annotation[0];

	public DelegateMessageHandler(ITextEditor editor) {
		this.editor = editor;
	}

	/** The most annotations one parse may add. */
	public abstract int getMaximumNumberOfProblemsSupported();

	public void setEditorInput(IEditorInput input) {
		setAnnotationModel(input == null ? null : editor.getDocumentProvider().getAnnotationModel(input));
	}

	synchronized void setAnnotationModel(IAnnotationModel model) {
		if (model != annotationModel) {
			removeShown();
			annotationModel = model;
		}
	}

	/** Collects an annotation of the running parse; shown when the parse ends. */
	protected synchronized void addAnnotation(Annotation annotation, Position position) {
		if (pending.size() < getMaximumNumberOfProblemsSupported()) {
			pending.put(annotation, position);
		}
	}

	protected void handleSimpleMessage(String message, int startOffset, int endOffsetInclusive, int colBegin,
			int colEnd, int lineBegin, int lineEnd, String annotationType) {
		addAnnotation(new Annotation(annotationType, false, message),
				new Position(startOffset, Math.max(0, endOffsetInclusive - startOffset + 1)));
	}

	/** Starts a parse: drops what was collected. */
	synchronized void clearMessages() {
		pending = new LinkedHashMap<Annotation, Position>();
	}

	/** Ends a parse: the collected annotations replace the ones shown. */
	synchronized void showMessages() {
		IAnnotationModel model = annotationModel;
		Map<Annotation, Position> added = pending;
		pending = new LinkedHashMap<Annotation, Position>();
		if (model != null) {
			((IAnnotationModelExtension) model).replaceAnnotations(shown, added);
		}
		shown = added.keySet().toArray(new Annotation[0]);
	}

	private void removeShown() {
		if (annotationModel != null) {
			for (Annotation annotation : shown) {
				annotationModel.removeAnnotation(annotation);
			}
		}
		shown = new Annotation[0];
	}

	public synchronized void dispose() {
		removeShown();
		annotationModel = null;
	}
}
