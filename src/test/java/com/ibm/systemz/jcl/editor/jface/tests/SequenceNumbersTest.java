/*
 * Tests the Source > Sequence Numbers submenu of the JCL editor's context menu on the sample
 * document: renumbering and removing numbers, typing while sequence number support is on, and
 * opening the sequence number preference page. The click helper walks the submenu by label and
 * fires Selection, flipping check items first, so the enable toggle changes the stored preference
 * as a real click would.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.jcl.editor.jface.preferences.JclSequenceNumberPreferencePage;

/** Source > Sequence Numbers: renumber, unnumber, enable toggle, preference page. */
public class SequenceNumbersTest {

	@Test
	public void sequenceNumbersMenu() throws Exception {
		JclEditor editor = TestUtil.open("SEQ.jcl", TestUtil.SAMPLE);
		IDocument doc = TestUtil.document(editor);
		click(editor, "Renumber");
		String[] lines = TestUtil.SAMPLE.split("\n");
		StringBuilder numbered = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			numbered.append(String.format("%-72s%08d%n", lines[i], (i + 1) * 100));
		}
		assertEquals(numbered.toString(), doc.get());
		click(editor, "Unnumber");
		// Unnumber gives back exactly the original sample, with the padding removed as well.
		assertEquals(TestUtil.SAMPLE, doc.get());

		// enabled, typing in columns 1-71 keeps the numbers in 73-80
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		click(editor, "Renumber");
		click(editor, "Enable Sequence Number Support");
		try {
			assertTrue(store.getBoolean(IPreferenceConstants.P_ENABLE_SEQNUM_SUPPORT));
			StyledText text = editor.getViewer().getTextWidget();
			text.setCaretOffset(2);
			text.insert("AB");
			assertEquals(String.format("//AB%-68s00000100", TestUtil.SAMPLE.substring(2, TestUtil.SAMPLE.indexOf('\n'))),
					doc.get(0, doc.getLineLength(0) - 1));
		} finally {
			// Toggling again in finally sets the preference back to false even if the typing check
			// fails.
			click(editor, "Enable Sequence Number Support");
		}
		assertFalse(store.getBoolean(IPreferenceConstants.P_ENABLE_SEQNUM_SUPPORT));

		Object[] page = new Object[1];
		// Registered before the click so the page selected in the preference dialog that opens is
		// captured.
		TestUtil.onShell(s -> s.getData() instanceof PreferenceDialog, s -> page[0] = ((PreferenceDialog) s.getData()).getSelectedPage());
		click(editor, "Preferences...");
		assertTrue(String.valueOf(page[0]), page[0] instanceof JclSequenceNumberPreferencePage);
	}

	/** Runs the item of the editor's context menu Source > Sequence Numbers. */
	private static void click(JclEditor editor, String label) {
		Menu menu = editor.getViewer().getTextWidget().getMenu();
		for (String name : new String[] { "Source", "Sequence Numbers" }) {
			menu = TestUtil.item(menu, name).getMenu();
		}
		MenuItem item = TestUtil.item(menu, label);
		// The selection of a check item is flipped before the event because firing Selection alone
		// leaves it unchanged, unlike a real click.
		if ((item.getStyle() & SWT.CHECK) != 0) {
			item.setSelection(!item.getSelection());
		}
		item.notifyListeners(SWT.Selection, new Event());
	}
}
