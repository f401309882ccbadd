/*
 * Exercises content assist through the editor's action and the proposal pop-up's Table. popup()
 * runs the action at an offset and polls the display's shells for the pop-up table. texts() reads
 * the table's rows, and choose() fires the default-selection event that the pop-up treats as
 * acceptance. The tests check keyword filtering and sorting for a DD prefix, that an insertion
 * keeps the sequence number in columns 73-80, and that template lines are indented.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Ctrl+Space offers the keywords/operations fitting the statement and prefix, and templates; choosing inserts. */
public class ContentAssistTest {

	@Test
	public void ctrlSpaceListsDdKeywordsSortedAndInsertsTheChosenOne() throws Exception {
		JclEditor editor = TestUtil.open("ASSIST.jcl", TestUtil.SAMPLE + "//DD2      DD D");
		IDocument doc = TestUtil.document(editor);
		// The offset is the end of the document, just after the prefix "D".
		Table table = popup(editor, doc.getLength());
		List<String> items = texts(table);
		List<String> keywords = new ArrayList<>();
		// Template rows read "name - description"; every other row is taken as a keyword.
		for (String item : items)
			if (!item.contains(" - "))
				keywords.add(item);
		assertTrue(keywords.toString(), keywords.containsAll(List.of("DSN=", "DISP=", "DCB=", "DATA", "DDNAME=", "DSKEYLBL=")));
		for (int i = 0; i < keywords.size(); i++) {
			assertTrue(keywords.get(i), keywords.get(i).startsWith("D"));
			// Each keyword must sort strictly after the previous one, ignoring case, so the list
			// is both sorted and free of duplicates.
			assertTrue(keywords.toString(), i == 0 || keywords.get(i - 1).compareToIgnoreCase(keywords.get(i)) < 0);
		}
		// Keywords come first in the pop-up, ahead of every template.
		assertEquals(keywords, items.subList(0, keywords.size()));
		assertTrue(items.toString(), items.contains("dd - DD statement for an existing data set"));
		choose(table, "DISP=");
		assertTrue(doc.get(), doc.get().endsWith("\n//DD2      DD DISP="));
		// The caret is left just after the inserted keyword.
		assertEquals(doc.getLength(), editor.getViewer().getSelectedRange().x);
	}

	@Test
	public void insertsKeepColumns73To80AndIndentTemplateLines() throws Exception {
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		store.setValue(IPreferenceConstants.P_ENABLE_SEQNUM_SUPPORT, true);
		try {
			// %-72s pads the statement to 72 characters, so the sequence number fills columns
			// 73-80. Offset 16 is just after "DI".
			String line = String.format("%-72s%s", "//DD2      DD DI", "00010000");
			JclEditor editor = TestUtil.open("ASSIST.jcl", line + "\n   ddn\n");
			IDocument doc = TestUtil.document(editor);
			choose(popup(editor, 16), "DISP=");
			// "DISP=" is 3 characters longer than "DI", so 3 blanks of padding are absorbed and
			// the number stays in columns 73-80.
			assertEquals(String.format("%-72s%s", "//DD2      DD DISP=", "00010000"), doc.get(0, 80));
			// a template replaces its prefix; its further lines start at the column of the insertion
			int offset = doc.getLineOffset(1) + 6;
			choose(popup(editor, offset), "ddnew - DD statement creating a data set");
			assertEquals("   //DDNAME   DD DSN=,DISP=(NEW,CATLG,DELETE),\n   //            UNIT=SYSDA,SPACE=(TRK,(1,1))\n",
					doc.get(doc.getLineOffset(1), doc.getLength() - doc.getLineOffset(1)));
			// The caret lands after "DSN=": 3 blanks, then "//DDNAME" (8), "   DD " (6) and "DSN="
			// (4), giving 21.
			assertEquals(doc.getLineOffset(1) + 21, editor.getViewer().getSelectedRange().x);
		} finally {
			// Restored even when an assertion fails, so later tests see the default setting.
			store.setToDefault(IPreferenceConstants.P_ENABLE_SEQNUM_SUPPORT);
		}
	}

	/** Runs the editor's content assist action at the offset and returns the table of the proposal pop-up. */
	static Table popup(JclEditor editor, int offset) {
		// The widget gets the focus first, so the action runs against this editor's text.
		editor.getViewer().getTextWidget().setFocus();
		editor.getViewer().setSelectedRange(offset, 0);
		editor.getAction(ITextEditorActionConstants.CONTENT_ASSIST).run();
		return popup();
	}

	/** Waits for the proposal pop-up of a content assist just run; returns its table. */
	static Table popup() {
		Table[] table = new Table[1];
		// The array lets the lambda keep the table it found. The wait polls for up to 3000 ms, and
		// the assert below reports a timeout.
		TestUtil.waitUntil(() -> (table[0] = findPopupTable()) != null, 3000);
		assertNotNull("no proposal pop-up", table[0]);
		return table[0];
	}

	private static Table findPopupTable() {
		// The pop-up is taken to be a visible shell that has a parent. The first Table child of
		// the first such shell is returned, and null when there is none.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.getParent() != null && shell.isVisible())
				for (Control c : shell.getChildren())
					if (c instanceof Table)
						return (Table) c;
		return null;
	}

	static List<String> texts(Table table) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < table.getItemCount(); i++)
			texts.add(table.getItem(i).getText());
		return texts;
	}

	/** Chooses the proposal with the display string as a double-click / Enter in the pop-up does. */
	static void choose(Table table, String display) {
		int index = texts(table).indexOf(display);
		assertFalse(display + " not in " + texts(table), index < 0);
		table.setSelection(index);
		table.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
		// Waits up to 1000 ms for the pop-up to close, so the caller then reads the document after
		// the insertion.
		TestUtil.waitUntil(() -> table.isDisposed() || !table.isVisible(), 1000);
	}
}
