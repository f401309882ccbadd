/*
 * Drives the JCL Autosave preference page and the autosave controller through two scenarios. The
 * first changes the interval through the page's widgets, waits for the interval-driven backup in
 * the plug-in state location, and then restores the page defaults. The second triggers a backup by
 * moving the focus away and simulates a crash by rewriting the backup after a close. It then
 * checks the No and Yes answers to the restore question. backup() asks the controller registered
 * for the JCL editor id where an editor's backup lives, and reopen() answers the restore dialog
 * that appears during the open.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.PreferencePagesTest.*;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.systemz.common.editor.AbstractAutosaveController;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Backups of dirty JCL editors, offered again after a crash, at the interval of the Autosave page. */
public class AutosaveTest {

	/**
	 * PAGE is the page id that dialog() opens; INTERVAL is the store key the page writes when OK
	 * is pressed.
	 */
	private static final String PAGE = "com.ibm.systemz.jcl.editor.jface.preferences.JclAutosavePreferencePage",
			INTERVAL = "com.ibm.systemz.common.editor.pref_autosave_interval";

	@Test
	public void autosavePageIntervalBacksUpDirtyEditor() throws Exception {
		JclEditor editor = TestUtil.open("AUTO.jcl", TestUtil.SAMPLE);
		File backup = backup(editor);
		// The controller keeps its backups under this plug-in's state location.
		assertTrue(backup.getPath().startsWith(JclJFacePlugin.getDefault().getStateLocation().toOSString()));
		TestUtil.document(editor).replace(0, 0, "//* ONE\n");
		PreferenceDialog d = dialog(PAGE);
		try {
			Button enable = field(page(d), "enable"), focus = field(page(d), "onFocusLost");
			Text interval = field(page(d), "interval");
			assertTrue(enable.getSelection() && focus.getSelection());
			assertEquals("60", interval.getText());
			// An interval of 0 is rejected: the page disables OK until a valid value is entered.
			interval.setText("0");
			assertFalse(button(d, OK).isEnabled());
			interval.setText("1");
			// Clears on-focus-lost, so the backup awaited below can come only from the interval,
			// not from the dialog taking the focus.
			click(focus);
			click(button(d, OK));
		} finally {
			d.close();
		}
		assertEquals(1, STORE.getInt(INTERVAL));
		// Pressing OK writes no backup at once; it appears only once the new interval has elapsed.
		assertFalse(backup.isFile());
		assertTrue(TestUtil.waitUntil(backup::isFile, 3000)); // after the interval
		assertEquals(TestUtil.document(editor).get(), Files.readString(backup.toPath()));
		d = dialog(PAGE);
		try {
			assertEquals("1", ((Text) field(page(d), "interval")).getText());
			click(button(d, DEFAULTS));
			assertEquals("60", ((Text) field(page(d), "interval")).getText());
			click(button(d, OK));
		} finally {
			d.close();
		}
		// After Defaults shows "60" and OK is pressed, the key is back at its default rather than
		// holding an explicit value.
		assertTrue(STORE.isDefault(INTERVAL));
		editor.getSite().getPage().closeEditor(editor, false);
		assertFalse(backup.isFile()); // a closed editor leaves no backup
	}

	@Test
	public void backupOnFocusLossOfferedAfterCrash() throws Exception {
		JclEditor editor = TestUtil.open("AUTO.jcl", TestUtil.SAMPLE);
		IWorkbenchPage page = editor.getSite().getPage();
		IFile file = editor.getEditorInput().getAdapter(IFile.class);
		File backup = backup(editor);
		TestUtil.document(editor).replace(0, 0, "//* UNSAVED\n");
		// On-focus-lost is on by default, and the backup is read on the next line without waiting,
		// so it is written as the editor loses the focus.
		page.showView(IPageLayout.ID_PROJECT_EXPLORER); // the editor loses the focus
		String saved = Files.readString(backup.toPath());
		assertEquals(TestUtil.document(editor).get(), saved);

		page.closeEditor(editor, false);
		// Closing the editor removes the backup, so the test writes it back by hand to stand for a
		// crash.
		Files.writeString(backup.toPath(), saved); // what an IDE killed before the close leaves
		// Answering No keeps the file's content and deletes the backup.
		editor = reopen(page, file, IDialogConstants.NO_LABEL);
		assertEquals(TestUtil.SAMPLE, TestUtil.document(editor).get());
		assertFalse(editor.isDirty() || backup.isFile());

		page.closeEditor(editor, false);
		Files.writeString(backup.toPath(), saved);
		// Answering Yes loads the backup's content into a dirty editor and removes the backup
		// file.
		editor = reopen(page, file, IDialogConstants.YES_LABEL);
		assertEquals(saved, TestUtil.document(editor).get());
		assertTrue(editor.isDirty());
		assertFalse(backup.isFile());

		// The restored editor is dirty, so losing the focus backs it up again until the save
		// clears it.
		page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		assertTrue(backup.isFile());
		editor.doSave(null);
		assertFalse(backup.isFile()); // saved: nothing left to restore
	}

	private static File backup(JclEditor editor) {
		AbstractAutosaveController controller = (AbstractAutosaveController) CommonNavigatorPlugin
				.getAutoSaveController(JclEditor.JCL_EDITOR_ID);
		return controller.getBackupFile(editor.getEditorInput().getAdapter(IFile.class));
	}

	/** Opens the file, answering the restore question with the button label. */
	private static JclEditor reopen(IWorkbenchPage page, IFile file, String answer) throws Exception {
		// A one-element array lets the lambda record the call. The handler is registered before
		// openEditor because the question is asked while the editor opens.
		boolean[] asked = new boolean[1];
		TestUtil.onShell(s -> Messages.Autosave_RESTORE_TITLE.equals(s.getText()), s -> {
			asked[0] = true;
			TestUtil.press(s, answer);
		});
		JclEditor editor = (JclEditor) IDE.openEditor(page, file, JclEditor.JCL_EDITOR_ID);
		assertTrue(asked[0]);
		return editor;
	}
}
