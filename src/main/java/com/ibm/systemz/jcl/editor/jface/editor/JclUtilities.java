package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

/**
 * JCL margin lines: before the operation column, before the continuation column 72 and after
 * column 72 (area R, the sequence number area follows). Each is shown when its preference is on
 * and follows preference changes while the viewer lives.
 */
public class JclUtilities {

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
		final ToggleableMarginPainter operation = createPainter(viewer, color, store.getInt(IPreferenceConstants.P_OPERATION_COLUMN) - 1);
		final ToggleableMarginPainter continuation = createPainter(viewer, color, 71);
		final ToggleableMarginPainter areaR = createPainter(viewer, color, 72);
		final Vector<ToggleableMarginPainter> painters = new Vector<ToggleableMarginPainter>(3);
		painters.add(operation);
		painters.add(continuation);
		painters.add(areaR);
		final Runnable update = new Runnable() {
			public void run() {
				operation.setMarginRulerColumn(store.getInt(IPreferenceConstants.P_OPERATION_COLUMN) - 1);
				operation.setVisible(store.getBoolean(IPreferenceConstants.P_OPERATION_MARGIN));
				continuation.setVisible(store.getBoolean(IPreferenceConstants.P_CONTINUATION_MARGIN));
				areaR.setVisible(store.getBoolean(IPreferenceConstants.P_AREA_R_MARGIN));
			}
		};
		update.run();

		final IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				String key = event.getProperty();
				if (key.equals(IPreferenceConstants.P_OPERATION_MARGIN) || key.equals(IPreferenceConstants.P_OPERATION_COLUMN)
						|| key.equals(IPreferenceConstants.P_CONTINUATION_MARGIN) || key.equals(IPreferenceConstants.P_AREA_R_MARGIN)) {
					update.run();
				}
			}
		};
		store.addPropertyChangeListener(preferenceListener);
		viewer.getTextWidget().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				store.removePropertyChangeListener(preferenceListener);
			}
		});
		return painters;
	}

	private ToggleableMarginPainter createPainter(TextViewer viewer, Color color, int column) {
		ToggleableMarginPainter painter = new ToggleableMarginPainter(viewer);
		painter.setMarginRulerColor(color);
		painter.setMarginRulerColumn(column);
		return painter;
	}
}
