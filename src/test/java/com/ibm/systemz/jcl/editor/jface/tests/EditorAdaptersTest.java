/*
 * Opens the sample file and asks JclEditor.getAdapter for each adapter type, checking the concrete
 * class returned and how the adapters link up. The reconciler's default-content-type strategy must
 * be the very object returned as the strategy adapter. That strategy's parse controller must in
 * turn be the parser adapter. The test then compares the Show In target lists of a .jcl file and
 * of a .txt file opened in the JCL editor.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.texteditor.templates.ITemplatesPage;
import org.junit.Test;

import com.ibm.systemz.common.editor.IEditorAdapter;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditorAdapter;
import com.ibm.systemz.jcl.editor.jface.editor.JclReconciler;
import com.ibm.systemz.jcl.editor.jface.editor.JclReconcilingStrategy;
import com.ibm.systemz.jcl.editor.jface.templates.JclTemplatesPage;

/** The adapters JclEditor hands to other plug-ins. */
public class EditorAdaptersTest {

	@Test
	public void answersAdaptersAsJclEditorCodesThem() throws Exception {
		JclEditor editor = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE);
		IReconciler reconciler = (IReconciler) editor.getAdapter(IReconciler.class);
		assertTrue(reconciler instanceof JclReconciler);
		Object strategy = editor.getAdapter(org.eclipse.jface.text.reconciler.IReconcilingStrategy.class);
		assertTrue(strategy instanceof JclReconcilingStrategy);
		// assertSame demands one shared instance, not just two equal strategies.
		assertSame(reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE), strategy);
		JclParseController parser = (JclParseController) editor.getAdapter(IParseController.class);
		assertSame(((JclReconcilingStrategy) strategy).getParseController(), parser);
		// A non-null AST shows the file has already been parsed by the time the test asks.
		assertNotNull(parser.getCurrentAst());

		assertTrue(editor.getAdapter(ITemplatesPage.class) instanceof JclTemplatesPage);
		assertTrue(editor.getAdapter(IEditorAdapter.class) instanceof JclEditorAdapter);

		// a .jcl file gets the text editor's Show In targets; a file of another type opened in the
		// JCL editor gets a list of JclEditor's own with the same targets
		IShowInTargetList jclTargets = (IShowInTargetList) editor.getAdapter(IShowInTargetList.class);
		// getEnclosingClass tells a list class nested in JclEditor apart from one defined
		// elsewhere; for a .jcl file it must not be JclEditor's own.
		assertNotEquals(JclEditor.class, jclTargets.getClass().getEnclosingClass());
		assertTrue(jclTargets.getShowInTargetIds().length > 0);
		// The editor id forces a .txt file into the JCL editor, which is the case that gets
		// JclEditor's own list.
		JclEditor other = (JclEditor) IDE.openEditor(TestUtil.page(), TestUtil.file("NOTES.txt", TestUtil.SAMPLE), JclEditor.JCL_EDITOR_ID);
		IShowInTargetList otherTargets = (IShowInTargetList) other.getAdapter(IShowInTargetList.class);
		assertEquals(JclEditor.class, otherTargets.getClass().getEnclosingClass());
		// The two lists must give the same target ids in the same order.
		assertArrayEquals(jclTargets.getShowInTargetIds(), otherTargets.getShowInTargetIds());
	}
}
