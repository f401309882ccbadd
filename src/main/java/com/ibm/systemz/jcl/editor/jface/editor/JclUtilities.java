package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

/**
 * JCL margin lines: before the operation column, before the continuation column 72 and after
 * column 72 (area R, the sequence number area follows). Each is shown when its preference is on
 * and follows preference changes while the viewer lives.
 */
public class JclUtilities {

	private static final String OPERATION_MARGIN = "com.ibm.systemz.jcl.editor.jface.operation.margin"; //$NON-NLS-1$
	private static final String OPERATION_COLUMN = "com.ibm.systemz.jcl.editor.jface.operation.column"; //$NON-NLS-1$
	private static final String CONTINUATION_MARGIN = "com.ibm.systemz.jcl.editor.jface.continuation.margin"; //$NON-NLS-1$
	private static final String AREA_R_MARGIN = "com.ibm.systemz.jcl.editor.jface.arear.margin"; //$NON-NLS-1$

	private static final JclUtilities instance = new JclUtilities();

	public static JclUtilities getInstance() {
		return instance;
	}

	/**
	 * Adds the three margin painters to the viewer; the caller disposes them.
	 *
	 * @param fontKey the font registry key of the viewer's font (unused: a MarginPainter measures
	 *        the columns again when the widget's font changes)
	 */
	public Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer, ColorManager colorManager, String fontKey) {
		final IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		Color color = colorManager.getColor(PreferenceConverter.getColor(EditorsUI.getPreferenceStore(),
				AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLOR));
		final ToggleableMarginPainter operation = createPainter(viewer, color, store.getInt(OPERATION_COLUMN) - 1);
		final ToggleableMarginPainter continuation = createPainter(viewer, color, 71);
		final ToggleableMarginPainter areaR = createPainter(viewer, color, 72);
		final Vector<ToggleableMarginPainter> painters = new Vector<ToggleableMarginPainter>(3);
		painters.add(operation);
		painters.add(continuation);
		painters.add(areaR);
		final Runnable update = () -> {
			operation.setMarginRulerColumn(store.getInt(OPERATION_COLUMN) - 1);
			operation.setVisible(store.getBoolean(OPERATION_MARGIN));
			continuation.setVisible(store.getBoolean(CONTINUATION_MARGIN));
			areaR.setVisible(store.getBoolean(AREA_R_MARGIN));
		};
		update.run();

		final IPropertyChangeListener preferenceListener = event -> {
			String key = event.getProperty();
			if (key.equals(OPERATION_MARGIN) || key.equals(OPERATION_COLUMN) || key.equals(CONTINUATION_MARGIN)
					|| key.equals(AREA_R_MARGIN)) {
				update.run();
			}
		};
		store.addPropertyChangeListener(preferenceListener);
		viewer.getTextWidget().addDisposeListener(e -> store.removePropertyChangeListener(preferenceListener));
		return painters;
	}

	private ToggleableMarginPainter createPainter(TextViewer viewer, Color color, int column) {
		ToggleableMarginPainter painter = new ToggleableMarginPainter(viewer);
		painter.setMarginRulerColor(color);
		painter.setMarginRulerColumn(column);
		return painter;
	}
}
