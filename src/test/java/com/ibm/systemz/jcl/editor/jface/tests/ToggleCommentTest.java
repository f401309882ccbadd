package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.line;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.custom.CLabel;
import org.junit.After;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Toggle Comment (column 72) and Toggle Comment 2 (//*) on the selected lines. */
public class ToggleCommentTest {

	static JclEditor editor;

	@After
	public void restorePreference() {
		PreferencePagesTest.STORE.setToDefault(IPreferenceConstants.P_TYPING_CONTINUE_COMMENT_CHARACTER);
	}

	/** Opens the text, selects from (line, column) to (line, column) and runs the action. */
	static IDocument run(String text, String action, int l1, int c1, int l2, int c2) throws Exception {
		editor = TestUtil.open("TOGGLE.jcl", text);
		IDocument doc = TestUtil.document(editor);
		int start = doc.getLineOffset(l1) + c1;
		editor.selectAndReveal(start, doc.getLineOffset(l2) + c2 - start);
		editor.getAction(action).run();
		return doc;
	}

	static ITextSelection selection() {
		return (ITextSelection) editor.getSelectionProvider().getSelection();
	}

	static void undo() {
		((ITextOperationTarget) editor.getAdapter(ITextOperationTarget.class)).doOperation(ITextOperationTarget.UNDO);
	}

	@Test
	public void marksAndUnmarksColumn72InOneUndo() throws Exception {
		String[] lines = TestUtil.SAMPLE.split("\n");
		IDocument doc = run(TestUtil.SAMPLE, JclEditor.TOGGLE_COMMENT_ACTION, 1, 2, 3, 5);
		for (int i = 0; i <= 4; i++)
			assertEquals(i % 4 == 0 ? lines[i] : pad(lines[i], 71) + "X", line(doc, i));
		// the selection keeps its columns although the lines got longer
		assertEquals(doc.getLineOffset(1) + 2, selection().getOffset());
		assertEquals(doc.getLineOffset(3) + 5, selection().getOffset() + selection().getLength());
		String marked = doc.get();
		editor.getAction(JclEditor.TOGGLE_COMMENT_ACTION).run();
		for (int i = 1; i <= 3; i++)
			assertEquals(pad(lines[i], 72), line(doc, i));
		undo();
		assertEquals(marked, doc.get());
		undo();
		assertEquals(TestUtil.SAMPLE, doc.get());
	}

	@Test
	public void column72Rules() throws Exception {
		// one marked line: every line is unmarked; short lines stay as they are, 73-80 kept
		String marked = pad("//A DD X", 71) + "+00000100";
		IDocument doc = run("//S EXEC PGM=A\n" + marked + "\n" + pad("//B DD Y", 71) + "Z00000200\n",
				JclEditor.TOGGLE_COMMENT_ACTION, 0, 0, 2, 1);
		assertEquals("//S EXEC PGM=A\n" + pad("//A DD X", 72) + "00000100\n" + pad("//B DD Y", 72) + "00000200\n",
				doc.get());
		// nothing marked: the preference's character replaces column 72 or is appended after padding
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_TYPING_CONTINUE_COMMENT_CHARACTER, "-");
		doc = run(pad("//C DD Z", 71) + "\n" + pad("//D", 72) + "00000300\n", JclEditor.TOGGLE_COMMENT_ACTION, 0, 3, 1, 3);
		assertEquals(pad("//C DD Z", 71) + "-\n" + pad("//D", 71) + "-00000300\n", doc.get());
	}

	@Test
	public void addsAndRemovesPrefixKeepingColumns72To80() throws Exception {
		String numbered = pad("//STEP3    EXEC PGM=IEFBR14", 72) + "00000100";
		String text = TestUtil.SAMPLE + numbered + "\n" + numbered + "\n";
		IDocument doc = run(text, JclEditor.TOGGLE_COMMENT_ACTION2, 3, 2, 11, 4);
		String[] lines = text.split("\n");
		for (int i = 3; i < 10; i++)
			assertEquals("//*" + lines[i], line(doc, i));
		// cols 69-71 were blank: they make room, so 72-80 stay in place and the line keeps its length
		assertEquals("//*" + numbered.substring(0, 68) + numbered.substring(71), line(doc, 10));
		assertEquals(doc.getLineOffset(3) + 5, selection().getOffset());
		assertEquals(doc.getLineOffset(11) + 4 + 3, selection().getOffset() + selection().getLength());
		editor.getAction(JclEditor.TOGGLE_COMMENT_ACTION2).run();
		assertEquals(text, doc.get());
		undo();
		assertEquals("//*" + lines[3], line(doc, 3));
	}

	@Test
	public void prefixRulesAndRefusal() throws Exception {
		// a line without the prefix makes every line get it
		IDocument doc = run("//* C1\n//A DD X\n", JclEditor.TOGGLE_COMMENT_ACTION2, 0, 0, 1, 1);
		assertEquals("//*//* C1\n//*//A DD X\n", doc.get());
		// text that fits up to column 71 with the prefix is taken
		String fits = pad("//B DD", 67) + "Y";
		doc = run(fits + "\n", JclEditor.TOGGLE_COMMENT_ACTION2, 0, 0, 0, 0);
		assertEquals("//*" + fits + "\n", doc.get());
		// a commented 70-character line ending in CR LF loses its prefix, its line end stays
		doc = run("//*" + pad("//E DD", 67) + "\r\n", JclEditor.TOGGLE_COMMENT_ACTION2, 0, 0, 0, 0);
		assertEquals(pad("//E DD", 67) + "\r\n", doc.get());
		// text pushed past column 71 (a short line, also before CR LF, or cols 69-71 not blank): nothing changes, status message
		for (String over : new String[] { pad("//C DD", 68) + "Z", pad("//C DD", 70) + "\r", pad("//C DD", 69) + "Z  00000100" }) {
			String text = "//S EXEC PGM=A\n" + over + "\n";
			doc = run(text, JclEditor.TOGGLE_COMMENT_ACTION2, 0, 0, 1, 1);
			assertEquals(text, doc.get());
			assertEquals(0, selection().getOffset()); // the selection stays
			assertEquals(doc.getLineOffset(1) + 1, selection().getLength());
			assertTrue(TestUtil.controls(editor.getSite().getWorkbenchWindow().getShell(), CLabel.class).stream()
					.anyMatch(l -> "Maximum line length: 71".equals(l.getText())));
		}
	}
}
