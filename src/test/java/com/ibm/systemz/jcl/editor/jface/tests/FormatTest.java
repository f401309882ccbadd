/*
 * Checks the JCL formatter, reached both through the format command and through the editor's
 * Source > Format action. Each run rewrites the whole document, and the test compares the full
 * text with an expected layout. In that layout operations start at column 12 and continuations at
 * column 16, and the line is cased according to two preferences. The second half changes those
 * preferences on the shared plugin store, re-runs the format and restores the defaults in a
 * finally block.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Format (Ctrl+Shift+F, Source > Format) aligns statements, keeps 1-71, applies capitalization. */
public class FormatTest {

	/**
	 * The input has lowercase code, repeated blanks between fields, a continued DD with trailing
	 * comment text, and a comment line.
	 */
	static final String MESSY = "//myjob job (acct),'test',class=a\n"
			+ "//step1   exec   pgm=iefbr14\n"
			+ "//dd1 dd dsn=a.b.c,disp=(new,catlg),\n"
			+ "//  space=(trk,1)   comment here\n"
			+ "//* a comment\n";

	@Test
	public void formatCommandAlignsAndCapitalizes() throws Exception {
		JclEditor editor = TestUtil.open("FMT.jcl", MESSY);
		// Ctrl+Shift+F: the command reaches the editor's action through the contributor
		editor.getSite().getService(IHandlerService.class).executeCommand("com.ibm.systemz.common.editor.jface.format.cmd", null);
		// By default the code is uppercased but the quoted 'test' and both comments keep their
		// case. Runs of blanks between fields shrink to one blank.
		String formatted = "//MYJOB    JOB (ACCT),'test',CLASS=A\n"
				+ "//STEP1    EXEC PGM=IEFBR14\n"
				+ "//DD1      DD DSN=A.B.C,DISP=(NEW,CATLG),\n"
				+ "//             SPACE=(TRK,1) comment here\n"
				+ "//* a comment\n";
		assertEquals(formatted, TestUtil.document(editor).get());

		// The store is the plugin's shared store, so these values stay in force for every later
		// format until they are reset.
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		store.setValue(IPreferenceConstants.P_FORMAT_UCASE_CODE, false);
		store.setValue(IPreferenceConstants.P_FORMAT_UCASE_COMMENT, true);
		try {
			// The first format already rewrote the document, so the messy text is put back before
			// the second run.
			TestUtil.document(editor).set(MESSY);
			editor.getAction(JclEditor.SOURCE_FORMAT_ACTION).run(); // Source > Format
			assertEquals("//myjob    job (acct),'test',class=a\n"
					+ "//step1    exec pgm=iefbr14\n"
					+ "//dd1      dd dsn=a.b.c,disp=(new,catlg),\n"
					+ "//             space=(trk,1) COMMENT HERE\n"
					+ "//* A COMMENT\n", TestUtil.document(editor).get());
		} finally {
			// Defaults are restored even when an assertion fails, so other tests start from
			// default casing.
			store.setToDefault(IPreferenceConstants.P_FORMAT_UCASE_CODE);
			store.setToDefault(IPreferenceConstants.P_FORMAT_UCASE_COMMENT);
		}
	}

	/** Continued statements: split after a comma within 1-71, continuations at column 16, 72-80 kept. */
	@Test
	public void continuedStatements() throws Exception {
		// Line one is too long once the name is padded. Line two carries a sequence number in
		// columns 73-80, from padding to 72 with %-72s. Line three has two blanks inside quotes
		// and a continuation.
		String text = "//D DD DSN=X.Y,DISP=SHR,DCB=(RECFM=FB,LRECL=80),UNIT=SYSDA,VOL=SER=AB\n"
				+ String.format("%-72s00000100%n", "//S1 EXEC PGM=IEFBR14,REGION=0M")
				+ "//S2 EXEC PGM=X,PARM='A  B',\n//  COND=(0,NE)\n";
		JclEditor editor = TestUtil.open("FMT2.jcl", text);
		editor.getAction(JclEditor.SOURCE_FORMAT_ACTION).run();
		IDocument doc = TestUtil.document(editor);
		String[] lines = doc.get().split("\n");
		// The padded line reaches column 66 after "UNIT=SYSDA,", and adding VOL=SER=AB would reach
		// 76, which is past 71, so that operand moves to a continuation.
		assertEquals("//D        DD DSN=X.Y,DISP=SHR,DCB=(RECFM=FB,LRECL=80),UNIT=SYSDA,", lines[0]);
		assertEquals("//             VOL=SER=AB", lines[1]);
		// The name is padded but the sequence number stays in columns 73-80.
		assertEquals(String.format("%-72s00000100", "//S1       EXEC PGM=IEFBR14,REGION=0M"), lines[2]);
		// Blanks inside a quoted value are not collapsed.
		assertEquals("//S2       EXEC PGM=X,PARM='A  B',", lines[3]);
		assertEquals("//             COND=(0,NE)", lines[4]);
		for (String line : lines) {
			// Every line must end by column 71, or carry only the sequence number after it.
			assertTrue(line, line.length() <= 71 || line.substring(71).trim().equals("00000100"));
		}
	}
}
