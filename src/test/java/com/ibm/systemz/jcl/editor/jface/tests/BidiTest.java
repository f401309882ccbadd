package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.line;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Bidi support switched on by -Djcl.bidi=true. */
public class BidiTest {

	static final String LRM = "\u200E";

	@After
	public void bidiOff() {
		System.clearProperty("jcl.bidi");
	}

	@Test
	public void marksNumbersAndEditsCommentRightToLeft() throws Exception {
		System.setProperty("jcl.bidi", "true");
		String numbered = pad("//MYJOB    JOB CLASS=A", 72) + "00000100";
		String hebrew = "\u05E9\u05DC\u05D5\u05DD \u05E2\u05D5\u05DC\u05DD";
		JclEditor editor = TestUtil.open("BIDI.jcl", numbered + "\n//* " + hebrew + "\n");
		IDocument doc = TestUtil.document(editor);
		assertEquals(pad("//MYJOB    JOB CLASS=A", 72) + LRM + "00000100", line(doc, 0));
		// the comment line without its //* , right to left, columns kept by the padding to 69
		StyledText field = InlineEditTest.edit(editor, 1, 6);
		assertEquals(SWT.RIGHT_TO_LEFT, field.getOrientation());
		assertEquals(" ".repeat(59) + hebrew + " ", field.getText());
		assertEquals(61, field.getCaretOffset());
		Event e = new Event();
		e.character = '\u05D0'; // typed over the character after the caret
		field.notifyListeners(SWT.KeyDown, e);
		String edited = "\u05E9\u05DC\u05D0\u05DD \u05E2\u05D5\u05DC\u05DD";
		// copy gives the left-to-right text, commit writes it back left to right
		InlineEditTest.menu(field, 4);
		InlineEditTest.menu(field, 0);
		assertEquals(pad(" " + edited, 69), InlineEditTest.clipboard(null));
		InlineEditTest.key(field, SWT.CR);
		assertEquals(pad("//* " + edited, 72), line(doc, 1));
		// a caret inside //* starts at the comment text
		field = InlineEditTest.edit(editor, 1, 1);
		assertEquals(68, field.getCaretOffset());
		InlineEditTest.key(field, SWT.ESC);
		// a statement line stays left to right; the marked numbers stay behind column 72
		field = InlineEditTest.edit(editor, 0, 6);
		assertEquals(SWT.LEFT_TO_RIGHT, field.getOrientation());
		field.setText("//MYJOB    JOB CLASS=B");
		InlineEditTest.key(field, SWT.CR);
		assertEquals(pad("//MYJOB    JOB CLASS=B", 72) + LRM + "00000100", line(doc, 0));
	}

	@Test
	public void lrmOnlyBeforeUnmarkedNumbers() throws Exception {
		System.setProperty("jcl.bidi", "true");
		String text = pad("//A DD X", 72) + LRM + "00000100\n" + pad("//B DD Y", 72) + "SEQ00200\n//C DD Z\n";
		assertEquals(text, TestUtil.document(TestUtil.open("BIDI.jcl", text)).get());
		// a line that fails the marking (73 long with two marks) leaves later edits noticed
		text = pad("//D DD W", 72) + "00000300\n//E" + LRM + "DD" + LRM + pad(" W", 66) + "\n";
		JclEditor editor = TestUtil.open("BIDI.jcl", text);
		TestUtil.document(editor).replace(0, 0, "X");
		assertTrue(editor.isDirty());
		System.clearProperty("jcl.bidi");
		String numbered = pad("//D DD W", 72) + "00000300\n";
		assertEquals(numbered, TestUtil.document(TestUtil.open("BIDI.jcl", numbered)).get());
	}
}
