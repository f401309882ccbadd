/*
 * Exercises the editor's parser diagnostics end to end on deliberately broken JCL. The warning
 * annotations are read back from the document provider's annotation model. The viewer's hover and
 * its quick assist processor are queried at an offset inside a misspelled keyword. The parser
 * preference is then switched through tooling, off and default with a warning limit, and the
 * status line label is checked at each step. A second test opens the file read-only and expects no
 * quick fix. Parsing happens after edits and preference changes, so every check polls with
 * TestUtil.waitUntil instead of reading state at once.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.ISourceViewerExtension3;
import org.eclipse.jface.text.source.TextInvocationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.jcl.editor.jface.preferences.JclToolingPreferencePage;

/** Parser errors as annotations, hover, quick fix, Tooling preference and status item. */
public class SyntaxCheckTest {

	/**
	 * Each replacement introduces one fault matching one of the six expected messages: an unclosed
	 * quote, a dropped closing parenthesis, an unknown operation, two misspelled keywords and a
	 * lower-case operation.
	 */
	static final String BROKEN = TestUtil.SAMPLE.replace("'TEST'", "'TEST").replace("MY.INCLUDE)", "MY.INCLUDE")
			.replace("EXEC PGM", "XYZZY PGM").replace("DISP", "DIPS").replace("MEMBER=", "MEMBR=").replace("DD *", "dd *");

	@Test
	public void annotatesHoversFixesAndFollowsToolingPreference() throws Exception {
		JclEditor editor = TestUtil.open("BROKEN.jcl", BROKEN);
		IDocument doc = TestUtil.document(editor);
		ISourceViewer viewer = editor.getViewer();
		// Polls up to 3 s for all six warnings, because the first parse may still be running after
		// open.
		assertTrue(TestUtil.waitUntil(() -> messages(editor).size() == 6, 3000));
		// A TreeMap keyed by message makes the comparison independent of annotation order; two
		// warnings with the same text would collapse into one entry.
		Map<String, String> expected = new TreeMap<>();
		expected.put("Unclosed quoted string", "'TEST,CLASS=A,MSGCLASS=X,USER=IBMUSER");
		expected.put("Unbalanced parentheses", "(");
		expected.put("Unknown operation XYZZY", "XYZZY");
		expected.put("Unrecognized word; did you mean \"DISP\"?", "DIPS");
		expected.put("Unrecognized word; did you mean \"MEMBER\"?", "MEMBR");
		expected.put("Operation dd must be in upper case", "dd");
		assertEquals(expected, messages(editor));

		int dips = doc.get().indexOf("DIPS");
		// getTextHover is not public on TextViewer, so reflection fetches the hover the viewer
		// itself would pick at that offset; dips + 2 lies inside "DIPS".
		Method hover = TextViewer.class.getDeclaredMethod("getTextHover", int.class, int.class); // the viewer's hover
		hover.setAccessible(true);
		assertEquals("Unrecognized word; did you mean \"DISP\"?",
				((ITextHover) hover.invoke(viewer, dips + 2, 0)).getHoverInfo(viewer, new Region(dips + 2, 0)));

		ICompletionProposal[] fixes = quickFixes(editor, dips + 1);
		assertEquals(1, fixes.length);
		// The single proposal rewrites DIPS as DISP, so the reparse leaves five of the six
		// warnings.
		fixes[0].apply(doc);
		assertTrue(doc.get().contains(",DISP=SHR"));
		assertTrue(TestUtil.waitUntil(() -> messages(editor).size() == 5, 3000));
		assertStatus(editor, "Tooling: stale");

		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		JclParseController parser = (JclParseController) editor.getAdapter(IParseController.class);
		// The finally block restores both preferences even when an assertion fails, so later tests
		// start from the defaults.
		try {
			store.setValue(IPreferenceConstants.P_JCL_PARSER_SETTING, IPreferenceConstants.P_JCL_PARSER_SETTING_TOOLING);
			// In tooling mode the warnings disappear while an AST is still built.
			assertTrue(TestUtil.waitUntil(() -> messages(editor).isEmpty(), 3000));
			assertNotNull(parser.getAst());
			store.setValue(IPreferenceConstants.P_JCL_PARSER_SETTING, IPreferenceConstants.P_JCL_PARSER_SETTING_OFF);
			assertStatus(editor, "Tooling: off");
			assertNull(parser.getAst());
			assertNull(parser.getCurrentAst());
			// The limit is set before parsing is turned back on, so the renewed parse reports only
			// 2 of the 5 remaining warnings.
			store.setValue(IPreferenceConstants.P_JCL_PARSER_MAX_WARNINGS, 2);
			store.setToDefault(IPreferenceConstants.P_JCL_PARSER_SETTING);
			assertTrue(TestUtil.waitUntil(() -> messages(editor).size() == 2, 3000));
			assertStatus(editor, "Tooling: on");
		} finally {
			store.setToDefault(IPreferenceConstants.P_JCL_PARSER_SETTING);
			store.setToDefault(IPreferenceConstants.P_JCL_PARSER_MAX_WARNINGS);
		}

		// a double click on the status item opens the Tooling preference page
		Object[] page = new Object[1];
		// Registered before the double click because the preference dialog is modal and
		// notifyListeners returns only after it closes; onShell records the page and then closes
		// the shell.
		TestUtil.onShell(s -> s.getData() instanceof PreferenceDialog, s -> page[0] = ((PreferenceDialog) s.getData()).getSelectedPage());
		statusLabel(editor.getSite().getShell()).notifyListeners(SWT.MouseDoubleClick, new org.eclipse.swt.widgets.Event());
		assertTrue(page[0] instanceof JclToolingPreferencePage);
	}

	@Test
	public void offersNoQuickFixWhileNotEditable() throws Exception {
		// The file is made read-only before it is opened, so the editor starts on a read-only
		// resource.
		IFile file = TestUtil.file("READONLY.jcl", BROKEN);
		ResourceAttributes attributes = file.getResourceAttributes();
		attributes.setReadOnly(true);
		file.setResourceAttributes(attributes);
		try {
			JclEditor editor = (JclEditor) IDE.openEditor(TestUtil.page(), file, JclEditor.JCL_EDITOR_ID);
			assertTrue(TestUtil.waitUntil(() -> messages(editor).size() == 6, 3000));
			// The action does nothing, so the dialog is closed without accepting, which answers
			// "no".
			TestUtil.onShell(s -> s.getData() instanceof MessageDialog, s -> { }); // "make it writable?": no
			editor.validateEditorInputState(); // as before the first edit: the file is found read-only
			editor.getSite().getShell().forceActive(); // back from the dialog
			assertFalse(editor.isEditable());
			IDocument doc = TestUtil.document(editor);
			// The edit goes to the document directly, not through the editor, only to trigger a
			// reparse; the wait then polls until the processor returns no proposals.
			doc.replace(doc.getLength(), 0, "//\n");
			assertTrue(TestUtil.waitUntil(() -> quickFixes(editor, doc.get().indexOf("DIPS") + 1).length == 0, 3000));
			// The appended "//" line adds no warning, so the count stays at six.
			assertEquals(6, messages(editor).size());
			// Closed without saving before the finally block restores the file's writable
			// attribute.
			editor.getSite().getPage().closeEditor(editor, false);
		} finally {
			attributes.setReadOnly(false);
			file.setResourceAttributes(attributes);
		}
	}

	/** The parser annotations: message to annotated text. */
	static Map<String, String> messages(JclEditor editor) {
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		Map<String, String> messages = new TreeMap<>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation a = it.next();
			Position p = model.getPosition(a);
			// Only warning-type annotations count; a null position means a newer parse removed the
			// annotation between iteration and lookup.
			if (p != null && "org.eclipse.ui.workbench.texteditor.warning".equals(a.getType())) // null: removed by a parse meanwhile
				messages.put(a.getText(), TestUtil.document(editor).get().substring(p.offset, p.offset + p.length));
		}
		return messages;
	}

	static ICompletionProposal[] quickFixes(JclEditor editor, int offset) {
		ISourceViewer viewer = editor.getViewer();
		// The casts rely on the viewer implementing ISourceViewerExtension3 and its assistant
		// being a QuickAssistAssistant, which exposes the processor.
		IQuickAssistProcessor processor = ((QuickAssistAssistant) ((ISourceViewerExtension3) viewer).getQuickAssistAssistant())
				.getQuickAssistProcessor();
		// A zero-length invocation context at the offset asks for fixes at that caret position.
		return processor.computeQuickAssistProposals(new TextInvocationContext(viewer, offset, 0));
	}

	static void assertStatus(JclEditor editor, String text) {
		// The wait's result is ignored; the assertEquals that follows reports the actual text if
		// the wait timed out.
		TestUtil.waitUntil(() -> text.equals(statusText(editor)), 3000);
		assertEquals(text, statusText(editor));
	}

	static String statusText(JclEditor editor) {
		CLabel label = statusLabel(editor.getSite().getShell());
		// Null when no Tooling label exists in the shell.
		return label == null ? null : label.getText();
	}

	/** The status line field of the JCL tooling (its text starts with "Tooling"). */
	static CLabel statusLabel(Control control) {
		// String.valueOf turns a null label text into "null", so labels without text are skipped
		// instead of throwing.
		return TestUtil.controls(control, CLabel.class).stream().filter(l -> String.valueOf(l.getText()).startsWith("Tooling"))
				.findFirst().orElse(null);
	}
}
