/*
 * Turns on formatting and truncation to 72 columns on save, opens an empty SAVE.jcl, fills its
 * document and saves it twice through the workbench save command, answering No to the truncation
 * prompt the first time and Yes the second. Before each save, answer registers a shell handler
 * that records the prompt's message and presses the button. The finally block resets the three
 * preferences so later tests start from the defaults.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Ctrl+S runs the save actions (format, cut after a confirmation, strip blanks) as one undo step. */
public class SaveActionsTest {

	@Test
	public void ctrlSRunsSaveActions() throws Exception {
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		store.setValue(IPreferenceConstants.P_SAVEACTIONS_FORMAT, true);
		store.setValue(IPreferenceConstants.P_SAVEACTIONS_ENABLE_MAX_LINE_LENGTH_ON_SAVE, true);
		store.setValue(IPreferenceConstants.P_SAVEACTIONS_MAX_LINE_LENGTH, "72");
		JclEditor editor = TestUtil.open("SAVE.jcl", "");
		try {
			String text = "//s1 exec pgm=iefbr14\n" + String.format("%-72s00000200%n", "//dd1 dd dummy")
					+ "//* note   \n//*" + "x".repeat(70) + "\n";
			IDocument doc = TestUtil.document(editor);
			doc.set(text);
			IFile file = editor.getEditorInput().getAdapter(IFile.class);
			String[] message = new String[1];

			answer(IDialogConstants.NO_LABEL, message);
			save(editor);
			assertEquals(MessageFormat.format(Messages.Dialog_FileTruncationMsg2, 2), message[0]);
			assertEquals(text, doc.get()); // No cancels the save
			assertTrue(editor.isDirty());
			assertEquals("", new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8));
			// the count: lines strictly longer than the limit (73 characters fit in 73)
			assertEquals(1, editor.linesContainOverflow(editor.getViewer().getTextWidget(), 73));

			answer(IDialogConstants.YES_LABEL, message);
			save(editor);
			// Formatting upper-cases and aligns the statements, cutting at 72 removes the sequence
			// number and one x, and the blanks after note are stripped.
			String saved = "//S1       EXEC PGM=IEFBR14\n//DD1      DD DUMMY\n//* note\n//*" + "x".repeat(69) + "\n";
			assertEquals(saved, doc.get());
			assertFalse(editor.isDirty());
			assertEquals(saved, new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8));
			editor.getAction(ITextEditorActionConstants.UNDO).run();
			assertEquals(text, doc.get()); // one undo step
		} finally {
			store.setToDefault(IPreferenceConstants.P_SAVEACTIONS_FORMAT);
			store.setToDefault(IPreferenceConstants.P_SAVEACTIONS_ENABLE_MAX_LINE_LENGTH_ON_SAVE);
			store.setToDefault(IPreferenceConstants.P_SAVEACTIONS_MAX_LINE_LENGTH);
		}
	}

	private static void save(JclEditor editor) throws Exception {
		// Runs the workbench Save command through the handler service of the editor site, the
		// command that Ctrl+S triggers.
		editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null);
	}

	/** Presses the button of the truncation dialog as soon as it shows; keeps its message. */
	private static void answer(String button, String[] message) {
		// The prompt is recognised by its title; the text of the last non-empty label is kept as
		// the message before the button with the given label is pressed.
		TestUtil.onShell(s -> Messages.Dialog_FileTruncationTitle.equals(s.getText()), s -> {
			TestUtil.controls(s, Label.class).stream().filter(l -> !l.getText().isEmpty()).forEach(l -> message[0] = l.getText());
			TestUtil.press(s, button);
		});
	}
}
