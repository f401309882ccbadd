// Stand-in for the maker's common editor framework (not available): the folding regions of the
// editor's viewer, one per JCL outline element (JOB, PROC, EXEC, DD) that spans several lines, from
// its statement to the next element not inside it; renewed half a second after a change, keeping
// the regions (and their collapsed state) that did not move.
package com.ibm.systemz.common.jface.editor;

import com.ibm.ftt.language.jcl.outline.JclElement;
import com.ibm.ftt.language.jcl.outline.JclOutlineParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Display;

class OutlineFolding implements Runnable {

	private final ProjectionViewer viewer;

	OutlineFolding(ProjectionViewer viewer) {
		this.viewer = viewer;
		viewer.addTextListener(new ITextListener() {
			public void textChanged(TextEvent event) {
				schedule();
			}
		});
		viewer.addTextInputListener(new ITextInputListener() {
			public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput) {
			}

			public void inputDocumentChanged(IDocument oldInput, IDocument newInput) {
				schedule();
			}
		});
		schedule();
	}

	private void schedule() {
		if (viewer.getTextWidget() != null && !viewer.getTextWidget().isDisposed()) {
			Display display = viewer.getTextWidget().getDisplay();
			display.timerExec(-1, this);
			display.timerExec(500, this);
		}
	}

	@Override
	public void run() {
		ProjectionAnnotationModel model = viewer.getProjectionAnnotationModel();
		IDocument document = viewer.getDocument();
		if (model == null || document == null || viewer.getTextWidget() == null || viewer.getTextWidget().isDisposed()) {
			return;
		}
		List<Position> wanted = new ArrayList<Position>();
		try {
			collect(new JclOutlineParser().parse(null, document.get()), document.getLength(), document, wanted);
		} catch (BadLocationException e) {
			return;
		}
		List<Annotation> deleted = new ArrayList<Annotation>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			if (!wanted.remove(model.getPosition(annotation))) {
				deleted.add(annotation);
			}
		}
		Map<Annotation, Position> added = new HashMap<Annotation, Position>();
		for (Position position : wanted) {
			added.put(new ProjectionAnnotation(), position);
		}
		model.modifyAnnotations(deleted.toArray(new Annotation[0]), added, null);
	}

	/** Regions of the elements (in document order), the last one ending at end. */
	private static void collect(Object[] elements, int end, IDocument document, List<Position> regions)
			throws BadLocationException {
		for (int i = 0; i < elements.length; i++) {
			JclElement element = (JclElement) elements[i];
			int start = document.getLineInformationOfOffset(element.getOffset()).getOffset();
			int stop = i + 1 < elements.length ? ((JclElement) elements[i + 1]).getOffset() : end;
			int last = document.getLineOfOffset(stop);
			if (document.getLineOffset(last) == stop) {
				last--; // stop starts a line that is not part of the region
			}
			if (last > document.getLineOfOffset(start)) {
				regions.add(new Position(start, stop - start));
			}
			collect(element.getChildren(null), stop, document, regions);
		}
	}
}
