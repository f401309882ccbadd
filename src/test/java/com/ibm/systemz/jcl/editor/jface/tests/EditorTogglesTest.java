package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.ibm.systemz.common.jface.editor.actions.FindAllAction;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Hex edit, show selected element only, find all, folding, ruler click. */
public class EditorTogglesTest {

	@Test
	public void editorToggles() throws Exception {
		JclEditor editor = TestUtil.open("TOGGLES.jcl", TestUtil.SAMPLE);
		IDocument doc = TestUtil.document(editor);
		StyledText text = editor.getViewer().getTextWidget();

		// folding, as soon as the file is open: the job, STEP2, DD1 (with the INCLUDE) and SYSIN (with its data)
		ProjectionViewer viewer = (ProjectionViewer) editor.getViewer();
		TestUtil.waitUntil(() -> count(viewer.getProjectionAnnotationModel()) == 4, 3000);
		assertEquals(4, count(viewer.getProjectionAnnotationModel()));
		editor.getAction(JclEditor.FOLDING_COLLAPSE_ALL_ACTION).run();
		assertEquals(2, text.getLineCount()); // the JOB line and the empty end
		editor.getAction(JclEditor.FOLDING_EXPAND_ALL_ACTION).run();
		assertEquals(doc.get(), text.getText());
		// the innermost region at the caret: the last step (lines 4-9), its last DD (7-9), both ending where the job ends
		for (int[] fold : new int[][] { { 4, 5 }, { 7, 2 } }) {
			editor.selectAndReveal(doc.getLineOffset(fold[0]) + 3, 0);
			editor.getAction(JclEditor.FOLDING_COLLAPSE_ACTION).run();
			assertEquals(doc.getNumberOfLines() - fold[1], text.getLineCount());
			editor.getAction(JclEditor.FOLDING_EXPAND_ACTION).run();
			assertEquals(doc.get(), text.getText());
		}

		int step1 = doc.getLineOffset(3);
		editor.selectAndReveal(step1 + 3, 2);
		IHandlerService commands = editor.getSite().getService(IHandlerService.class);
		commands.executeCommand("com.ibm.systemz.common.editor.jface.toggle.show.selected.only.cmd", null);
		assertTrue(editor.showsHighlightRangeOnly());
		assertEquals("//STEP1    EXEC MYPROC,LIB=MY.LOAD\n", text.getText());
		commands.executeCommand("com.ibm.systemz.common.editor.jface.toggle.show.selected.only.cmd", null);
		assertFalse(editor.showsHighlightRangeOnly());
		assertEquals(doc.get(), text.getText());

		editor.selectAndReveal(TestUtil.SAMPLE.indexOf("DD"), 2);
		editor.getAction(JclEditor.FIND_ALL_ACTION).run();
		assertEquals(3, findAll(editor)); // DD1, DD (twice)
		editor.selectAndReveal(0, 0);
		editor.getAction(JclEditor.FIND_ALL_ACTION).run();
		assertEquals(0, findAll(editor));

		// a click in the ruler selects the clicked line (it has no annotation)
		Control column = ((Composite) ((IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class)).getControl())
				.getChildren()[0];
		Event click = new Event();
		click.button = 1;
		click.y = text.getLinePixel(2) + 2;
		column.notifyListeners(SWT.MouseDown, click);
		column.notifyListeners(SWT.MouseUp, click);
		Point line = new Point(doc.getLineOffset(2), doc.getLineLength(2) - 1);
		TestUtil.waitUntil(() -> line.equals(editor.getViewer().getSelectedRange()), 2000); // after the double-click time
		assertEquals(line, editor.getViewer().getSelectedRange());

		// hex edit on: an editor opened then shows the caret line (as it is after the move) below the text
		editor.getAction(JclEditor.HEX_EDIT_ACTION).run();
		JclEditor hexEditor = TestUtil.open("TOGGLES.jcl", TestUtil.SAMPLE);
		StyledText caretText = hexEditor.getViewer().getTextWidget();
		StyledText hex = null;
		for (Composite c = caretText.getParent(); hex == null; c = c.getParent()) {
			hex = TestUtil.controls(c, StyledText.class).stream().filter(t -> t != caretText).findFirst().orElse(null);
		}
		caretText.invokeAction(ST.LINE_DOWN);
		assertEquals(TestUtil.SAMPLE.split("\n")[1], hex.getText().split("\n")[0]);
		hexEditor.getAction(JclEditor.HEX_EDIT_ACTION).run();
		assertFalse(hex.isVisible());
		assertFalse(PreferencePagesTest.STORE.getBoolean(IPreferenceConstants.P_HEX_EDIT));
	}

	private static int findAll(JclEditor editor) {
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		int n = 0;
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			n += FindAllAction.TYPE.equals(it.next().getType()) ? 1 : 0;
		}
		return n;
	}

	private static int count(IAnnotationModel model) {
		int n = 0;
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}
}
