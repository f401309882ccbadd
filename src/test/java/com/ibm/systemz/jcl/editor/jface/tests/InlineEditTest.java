package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.line;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.pad;
import static org.junit.Assert.assertEquals;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Inline edit of the caret line in a one-line field. */
public class InlineEditTest {

	/** Puts the caret on the line and runs Inline Edit; returns the visible field. */
	static StyledText edit(JclEditor editor, int line, int column) throws Exception {
		TestUtil.waitUntil(() -> false, 300); // late focus events of a field closed before
		editor.selectAndReveal(TestUtil.document(editor).getLineOffset(line) + column, 0);
		editor.getAction(JclEditor.INLINE_EDIT_ACTION).run();
		return field();
	}

	static StyledText field() {
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.isVisible() && (shell.getStyle() & SWT.TOOL) != 0 && shell.getChildren()[0] instanceof StyledText)
				return (StyledText) shell.getChildren()[0];
		return null;
	}

	static void key(StyledText field, int keyCode) {
		Event e = new Event();
		e.keyCode = keyCode;
		field.notifyListeners(SWT.KeyDown, e);
	}

	static void menu(StyledText field, int item) {
		field.getMenu().getItems()[item].notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void editsCaretLineInField() throws Exception {
		String numbered = pad("//STEP3    EXEC PGM=IEFBR14", 72) + "00000100";
		JclEditor editor = TestUtil.open("INLINE.jcl", TestUtil.SAMPLE + numbered + "\n//* OLD NOTE\n");
		IDocument doc = TestUtil.document(editor);
		StyledText field = edit(editor, 2, 4);
		assertEquals("//         SET HLQ=TEST", field.getText());
		assertEquals(4, field.getCaretOffset());
		field.setText("//         SET HLQ=PROD");
		key(field, SWT.CR);
		assertEquals(null, field());
		assertEquals(pad("//         SET HLQ=PROD", 72), line(doc, 2));
		// a numbered line: the field holds columns 1-72 (trailing blanks cut), 73-80 are kept
		field = edit(editor, 10, 0);
		assertEquals("//STEP3    EXEC PGM=IEFBR14", field.getText());
		field.setText("//STEP3    EXEC PGM=SORT");
		key(field, SWT.CR);
		assertEquals(pad("//STEP3    EXEC PGM=SORT", 72) + "00000100", line(doc, 10));
		// Esc discards
		String before = doc.get();
		field = edit(editor, 4, 0);
		field.setText("//CHANGED");
		key(field, 'x');
		key(field, SWT.ESC);
		assertEquals(null, field());
		assertEquals(before, doc.get());
		// a comment line is written back as shown in the field
		field = edit(editor, 11, 0);
		assertEquals("//* OLD NOTE", field.getText());
		field.setText("//* NEW NOTE");
		key(field, SWT.CR);
		assertEquals(pad("//* NEW NOTE", 72), line(doc, 11));
	}

	@Test
	public void upDownAndFocusLossCommit() throws Exception {
		JclEditor editor = TestUtil.open("INLINE.jcl", TestUtil.SAMPLE);
		IDocument doc = TestUtil.document(editor);
		StyledText field = edit(editor, 3, 0);
		field.setText("//STEP1    EXEC OTHER");
		key(field, SWT.ARROW_DOWN);
		assertEquals(pad("//STEP1    EXEC OTHER", 72), line(doc, 3));
		assertEquals("//STEP2    EXEC PGM=IEFBR14", field.getText());
		field.setText("//STEP2    EXEC PGM=B");
		key(field, SWT.ARROW_UP);
		assertEquals(pad("//STEP2    EXEC PGM=B", 72), line(doc, 4));
		assertEquals(pad("//STEP1    EXEC OTHER", 72), field.getText());
		// at the first line Up does nothing
		field = edit(editor, 0, 0);
		key(field, SWT.ARROW_UP);
		assertEquals(line(doc, 0), field.getText());
		// a typed key makes focus loss commit
		field.setText("//MYJOB    JOB CLASS=B");
		key(field, 'b');
		field.notifyListeners(SWT.FocusOut, new Event());
		assertEquals(pad("//MYJOB    JOB CLASS=B", 72), line(doc, 0));
	}

	@Test
	public void contextMenuAndPasteCases() throws Exception {
		StyledText field = edit(TestUtil.open("INLINE.jcl", TestUtil.SAMPLE), 2, 0);
		menu(field, 4); // select all
		menu(field, 0); // copy
		assertEquals("//         SET HLQ=TEST", clipboard(null));
		field.setSelection(19, 23);
		menu(field, 1); // cut
		assertEquals("TEST", clipboard(null));
		assertEquals("//         SET HLQ=", field.getText());
		// 1: the pasted text fits over blank columns, which it overwrites
		field.setText("//         SET HLQ=TEST");
		paste(field, 3, "ABC");
		assertEquals("// ABC     SET HLQ=TEST", field.getText());
		assertEquals(6, field.getCaretOffset());
		// 2: pasted text and the rest of the line fit: inserted, padded to the limit
		paste(field, 15, "X=1,");
		assertEquals(pad("// ABC     SET X=1,HLQ=TEST", 72), field.getText());
		// 3: too long: cut at the limit
		field.setText("//A");
		paste(field, 3, "B".repeat(80));
		assertEquals("//A" + "B".repeat(69), field.getText());
	}

	static void paste(StyledText field, int caret, String text) {
		clipboard(text);
		field.setSelection(caret);
		menu(field, 2);
	}

	static String clipboard(String text) {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			if (text != null)
				clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}
}
