/*
 * Checks that the JCL editor's Surround With entry appears only while text is selected, that it
 * lists just the template using the line selection plus a preferences link, and that choosing
 * ifthen from the quick menu command wraps the selected lines in IF/ENDIF. The test drives the
 * viewer's selection directly. TestUtil.item raises SWT.Show on the context menu so it is
 * populated before it is searched. The quick menu has no direct handle, so a display-wide Show
 * filter captures it.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** The context menu's Surround With lists the JCL templates with a selection variable and wraps the lines. */
public class SurroundWithTest {

	@Test
	public void surroundWithWrapsTheSelectedLines() throws Exception {
		JclEditor editor = TestUtil.open("SURROUND.jcl", TestUtil.SAMPLE);
		IDocument doc = TestUtil.document(editor);
		// no selection: no Surround With menu
		editor.getViewer().setSelectedRange(0, 0);
		// With an empty selection the menu is still populated through SWT.Show, so the item's
		// absence means the editor left it out.
		assertNull(TestUtil.item(editor.getViewer().getTextWidget().getMenu(), "Surround With"));

		int from = doc.get().indexOf("EXEC PGM"), to = doc.get().indexOf("DISP=SHR");
		// The range starts inside the STEP2 line and ends inside the DD1 line, yet the expected
		// text wraps both lines whole.
		editor.getViewer().setSelectedRange(from, to - from);
		MenuItem surround = TestUtil.item(editor.getViewer().getTextWidget().getMenu(), "Surround With");
		assertNotNull(surround);
		Menu templates = surround.getMenu();
		// only the template with ${line_selection}, then the link to the template preferences
		assertNotNull(TestUtil.item(templates, "Configure Templates..."));
		assertNotNull(TestUtil.item(templates, "ifthen - IF/ENDIF around the selected lines"));
		// The count of three covers one item beyond the two named ones, so any additional template
		// offered here would fail it.
		assertEquals(3, templates.getItemCount());

		// its shortcut (shift+alt+z) opens the same list at the caret; ifthen is chosen there
		Menu[] quick = new Menu[1];
		// Keeps the last Menu shown anywhere on the display; Show events from other widgets keep
		// the previous value.
		Listener shown = e -> quick[0] = e.widget instanceof Menu ? (Menu) e.widget : quick[0];
		Display.getCurrent().addFilter(SWT.Show, shown);
		editor.getViewer().getTextWidget().setFocus();
		editor.getSite().getService(IHandlerService.class).executeCommand("com.ibm.systemz.common.editor.jface.surroundwith.quickmenu.cmd", null);
		// Pumps the event loop for up to 3 s so the command's menu can open.
		TestUtil.waitUntil(() -> quick[0] != null, 3000);
		// Removed before the item is chosen, so later Show events in this or other tests cannot
		// overwrite the captured menu.
		Display.getCurrent().removeFilter(SWT.Show, shown);
		TestUtil.item(quick[0], "ifthen - IF/ENDIF around the selected lines").notifyListeners(SWT.Selection, new Event());
		quick[0].setVisible(false);

		String wrapped = "//         IF (RC = 0) THEN\n//STEP2    EXEC PGM=IEFBR14\n"
				+ "//DD1      DD DSN=&HLQ..DATA(MEMBER1),DISP=SHR\n//         ENDIF\n//         INCLUDE";
		assertEquals(TestUtil.SAMPLE.replace("//STEP2    EXEC PGM=IEFBR14\n//DD1      DD DSN=&HLQ..DATA(MEMBER1),DISP=SHR\n//         INCLUDE",
				wrapped), doc.get());
		// The caret lands right after "DISP=SHR", the end of the last wrapped line, before the
		// newline that precedes ENDIF; 8 is the length of "DISP=SHR".
		assertEquals(doc.get().indexOf("DISP=SHR") + 8, editor.getViewer().getSelectedRange().x);
	}
}
