/*
 * Opens the sample plus a comment line in JclEditor and checks that the editor's site carries the
 * JCL editor id. It then reads the foreground colour at chosen offsets of the text widget and
 * compares each with its default RGB: statement prefix, operation, quoted string, comment and
 * instream data. The test ends by closing the editor without saving.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.colour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.custom.StyledText;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** A .jcl file opens in JclEditor, coloured by token kind. */
public class JclEditorTest {

	@Test
	public void opensSampleColouredByTokenKind() throws Exception {
		JclEditor editor = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE + "//* A COMMENT\n");
		assertEquals(JclEditor.JCL_EDITOR_ID, editor.getSite().getId());
		StyledText text = editor.getViewer().getTextWidget();
		String content = text.getText();
		assertEquals(IPreferenceConstants.P_STYLE_JCL_STATEMENT_PREFIX_DFLT_RGB, colour(text, 0));
		// + 1 skips the leading blank, so the offset is the J of JOB.
		assertEquals(IPreferenceConstants.P_STYLE_OPERATION_FIELD_DFLT_RGB, colour(text, content.indexOf(" JOB ") + 1));
		assertEquals(IPreferenceConstants.P_STYLE_QUOTED_STRING_DFLT_RGB, colour(text, content.indexOf("'TEST'")));
		assertEquals(IPreferenceConstants.P_STYLE_COMMENT_DFLT_RGB, colour(text, content.indexOf("A COMMENT")));
		assertEquals(IPreferenceConstants.P_STYLE_INSTREAM_DFLT_RGB, colour(text, content.indexOf("DATA LINE")));
		assertTrue(editor.getSite().getPage().closeEditor(editor, false));
	}
}
