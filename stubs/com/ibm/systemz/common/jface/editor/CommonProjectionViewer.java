// Stand-in for the maker's common editor framework (not available): the editor's source viewer,
// with folding and custom tab stops (Tab moves to the next stop column, filling with blanks).
package com.ibm.systemz.common.jface.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class CommonProjectionViewer extends ProjectionViewer {
	/** 1-based columns, ascending. */
	private final List<Integer> tabStops = new ArrayList<Integer>();

	public CommonProjectionViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
	}

	/**
	 * Reads the tab stops (space-separated column numbers) from the store key, now and whenever it
	 * changes, and makes Tab move to them.
	 */
	public void setCustomTabStops(final IPreferenceStore store, final String key) {
		loadTabStops(store.getString(key));
		final IPropertyChangeListener listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (key.equals(event.getProperty())) {
					loadTabStops(store.getString(key));
				}
			}
		};
		store.addPropertyChangeListener(listener);
		getTextWidget().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				store.removePropertyChangeListener(listener);
			}
		});
		prependVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				if (event.doit && event.character == SWT.TAB && event.stateMask == 0 && isEditable()) {
					event.doit = !tabToNextStop();
				}
			}
		});
	}

	private void loadTabStops(String value) {
		tabStops.clear();
		for (String s : value.trim().split("\\s+")) { //$NON-NLS-1$
			try {
				tabStops.add(Integer.valueOf(s));
			} catch (NumberFormatException e) {
				// skip what is not a column number
			}
		}
	}

	/**
	 * Collapse folds the innermost expanded region at the selection, the one starting last: the outline's regions nest, and
	 * a last child ends where its parent ends, which ProjectionViewer's own choice cannot tell apart.
	 */
	@Override
	public void doOperation(int operation) {
		if (operation != COLLAPSE || !isProjectionMode()) {
			super.doOperation(operation);
			return;
		}
		Point selection = getSelectedRange();
		ProjectionAnnotation innermost = null;
		int start = -1;
		for (Iterator<Annotation> it = getProjectionAnnotationModel().getAnnotationIterator(); it.hasNext();) {
			ProjectionAnnotation annotation = (ProjectionAnnotation) it.next();
			Position position = getProjectionAnnotationModel().getPosition(annotation);
			if (!annotation.isCollapsed() && position != null && position.getOffset() > start && (position.overlapsWith(selection.x, selection.y)
					|| selection.y == 0 && position.getOffset() + position.getLength() == selection.x)) {
				innermost = annotation;
				start = position.getOffset();
			}
		}
		if (innermost != null) {
			getProjectionAnnotationModel().collapse(innermost);
			revealRange(selection.x, selection.y);
		}
	}

	/** Inserts blanks up to the next tab stop; false when there is none after the caret. */
	private boolean tabToNextStop() {
		IDocument document = getDocument();
		Point selection = getSelectedRange();
		if (document == null) {
			return false;
		}
		try {
			int line = document.getLineOfOffset(selection.x);
			if (selection.y > 0 && document.getLineOfOffset(selection.x + selection.y) != line) {
				return false; // multi-line selections keep the normal Tab (shift right)
			}
			int column = selection.x - document.getLineOffset(line);
			for (int stop : tabStops) {
				if (stop - 1 > column) {
					String blanks = " ".repeat(stop - 1 - column); //$NON-NLS-1$
					StyledText text = getTextWidget();
					int start = text.getSelectionRange().x;
					text.insert(blanks);
					text.setCaretOffset(start + blanks.length());
					return true;
				}
			}
		} catch (BadLocationException e) {
			// fall back to the normal Tab
		}
		return false;
	}
}
