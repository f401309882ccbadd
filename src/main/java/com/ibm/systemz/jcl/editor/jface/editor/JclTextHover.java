/*
 * Builds hover text by walking the viewer's annotation model and joining, one per line, the texts
 * of the live annotations whose position covers the hover offset. getHoverRegion reports a
 * zero-length region at the offset, so getHoverInfo tests only that single offset.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import java.util.Iterator;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the messages of the annotations (parser problems, markers) at the hover offset.
 */
public class JclTextHover implements ITextHover {

	public JclTextHover(JclSourceViewerConfiguration configuration, ISourceViewer sourceViewer, String contentType) {
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		StringBuilder info = new StringBuilder();
		// The cast needs the viewer to be an ISourceViewer; when it has no annotation model, the
		// result is null.
		IAnnotationModel model = ((ISourceViewer) textViewer).getAnnotationModel();
		if (model != null) {
			Iterator<Annotation> it = model.getAnnotationIterator();
			while (it.hasNext()) {
				Annotation annotation = it.next();
				Position position = model.getPosition(annotation);
				String text = annotation.getText();
				// quick diff annotations ("n changed lines") are the line number ruler's, not messages
				if (!annotation.isMarkedDeleted() && position != null && text != null && text.length() > 0
						&& !annotation.getType().startsWith("org.eclipse.ui.workbench.texteditor.quickdiff") //$NON-NLS-1$
						&& covers(position, hoverRegion.getOffset())) {
					if (info.length() > 0) {
						info.append('\n');
					}
					info.append(text);
				}
			}
		}
		// Null rather than an empty string, so no hover appears.
		return info.length() > 0 ? info.toString() : null;
	}

	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		return new Region(offset, 0);
	}

	private static boolean covers(Position position, int offset) {
		// Both ends are inclusive: a position at offset 10 with length 4 matches offsets 10
		// through 14, so a caret just after an annotation still shows its text.
		return position.getOffset() <= offset && offset <= position.getOffset() + position.getLength();
	}
}
