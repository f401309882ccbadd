package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.pad;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Enter in a JCL statement continues it on a new "// " line. */
public class ContinuationTest {

	static StyledText widget;

	@After
	public void restorePreference() {
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_TYPING_CONTINUE_PARAMETER, true);
	}

	/** Opens the text, puts the caret after the first match of at (plus delta) and presses Enter. */
	static String enter(String text, String at, int delta) throws Exception {
		JclEditor editor = TestUtil.open("CONT.jcl", text);
		widget = editor.getViewer().getTextWidget();
		widget.setCaretOffset(text.indexOf(at) + at.length() + delta);
		Event e = new Event();
		e.character = SWT.CR;
		e.keyCode = SWT.CR;
		widget.notifyListeners(SWT.KeyDown, e);
		return TestUtil.document(editor).get();
	}

	@Test
	public void continuesParameterCommentAndString() throws Exception {
		String text = TestUtil.SAMPLE.replace("SET HLQ=TEST", "SET HLQ=TEST,");
		assertEquals(text.replace("HLQ=TEST,\n", "HLQ=TEST,\n//         \n"), enter(text, "HLQ=TEST,", 0));
		assertEquals(text.indexOf("HLQ=TEST,") + 9 + 12, widget.getCaretOffset());
		// in a comment with a column-72 character: the character is carried to the split line
		String commented = pad("//STEP2    EXEC PGM=IEFBR14 RUN IT", 71) + "X";
		assertEquals(pad("//STEP2    EXEC PGM=IEFBR14 RUN", 71) + "X\n//  IT" + " ".repeat(37) + "X\n",
				enter(commented + "\n", "RUN", 0));
		// inside an open string: the rest goes to column 16
		assertEquals("//S1 EXEC PGM=X,PARM='ABC \n//             DEF\n", enter("//S1 EXEC PGM=X,PARM='ABC DEF\n", "ABC", 1));
	}

	@Test
	public void continuationCases() throws Exception {
		// the indent after a comma is capped at 12 blanks; a trailing comment after the comma still counts
		String deep = "//                     SET A=1, NOTE\n";
		assertEquals(deep + "//" + " ".repeat(13) + "\n", enter(deep, "NOTE", 0));
		// no comma, a comment without column-72 character, a comment line: a plain new line
		for (String plain : new String[] { "//S EXEC PGM=X", "//S EXEC PGM=X COMMENT", "//* A=1," })
			assertEquals(plain + "\n\n", enter(plain + "\n", plain, 0));
		// a string open at column 71 continues after columns 72-80, a closed one does not (line 1 of
		// the file holds the opposite character at index 70)
		String open = pad("//DD1 DD PARM='ABC", 71) + " 00000200\n";
		String closed = pad("//DD1 DD PARM='ABC", 70) + "' 00000200\n";
		String quote = pad("//S1 EXEC PGM=X", 70) + "'\n", other = pad("//S1 EXEC PGM=X", 70) + "Z\n";
		assertEquals(quote + open + "//" + " ".repeat(13) + "\n", enter(quote + open, "00000200", 0));
		assertEquals(other + closed + "\n", enter(other + closed, "00000200", 0));
		// parameter continuation switched off
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_TYPING_CONTINUE_PARAMETER, false);
		assertEquals("//S SET A=1,\n\n", enter("//S SET A=1,\n", "A=1,", 0));
	}
}
