/*
 * Checks two navigation features of the JCL editor on small documents. The quick outline popup
 * shows a tree of job, step and DD statements and moves the caret to the element chosen. The next
 * and previous element actions jump between statement starts, passing over continuation lines,
 * comments and in-stream data.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Quick outline and next/previous element. */
public class OutlineNavigationTest {

	@Test
	public void quickOutlineMovesCaretToChosenElement() throws Exception {
		JclEditor editor = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE);
		editor.getAction(JclEditor.QUICK_OUTLINE).run();
		// The popup is the last visible shell whose data is a PopupDialog; if none is found, popup
		// stays null and the controls lookup below fails.
		Shell popup = null;
		for (Shell s : Display.getCurrent().getShells())
			if (s.isVisible() && s.getData() instanceof PopupDialog)
				popup = s;
		Tree tree = TestUtil.controls(popup, Tree.class).get(0);
		TreeItem job = tree.getItem(0);
		assertEquals(1, tree.getItemCount());
		assertEquals("MYJOB JOB", job.getText());
		assertEquals(2, job.getItemCount());
		assertEquals("STEP1 EXEC", job.getItem(0).getText());
		TreeItem step2 = job.getItem(1);
		assertEquals("STEP2 EXEC", step2.getText());
		assertEquals("DD1 DD", step2.getItem(0).getText());
		assertEquals("SYSIN DD", step2.getItem(1).getText());
		tree.setSelection(step2.getItem(0));
		// DefaultSelection is the event a double-click or Enter sends; it closes the popup and
		// puts the caret at the start of the DD1 statement.
		tree.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
		assertTrue(popup.isDisposed());
		assertEquals(TestUtil.SAMPLE.indexOf("//DD1"), editor.getViewer().getSelectedRange().x);
	}

	@Test
	public void nextAndPreviousElementStepThroughStatements() throws Exception {
		String text = "//MYJOB    JOB (ACCT),'TEST',\n" //
				+ "//             CLASS=A\n" //
				+ "//* COMMENT\n" //
				+ "//STEP1    EXEC PGM=IEFBR14\n" //
				+ "//IN       DD DATA,DLM=$$\n" //
				+ "//NOT      DD IN-STREAM DATA\n" //
				+ "$$\n" //
				+ "//OUT      DD SYSOUT=*\n" //
				+ "DATA LINE\n";
		JclEditor editor = TestUtil.open("NEXT.jcl", text);
		// Offset 5 lies inside the first line of the JOB statement.
		editor.selectAndReveal(5, 0);
		IAction next = editor.getAction(JclEditor.GOTO_NEXT_ELEMENT_ACTION);
		IAction previous = editor.getAction(JclEditor.GOTO_PREVIOUS_ELEMENT_ACTION);
		// Next passes over the continuation, the comment and the NOT line inside the DLM=$$ data;
		// //OUT appears twice because it is the last statement, so a further next stays there.
		for (String at : new String[] { "//STEP1", "//IN ", "//OUT", "//OUT" }) {
			next.run();
			assertEquals(at, text.indexOf(at), editor.getViewer().getSelectedRange().x);
		}
		editor.selectAndReveal(text.indexOf("CLASS"), 0);
		// From the continuation line, previous returns to offset 0, the start of the JOB statement
		// that the line belongs to.
		previous.run();
		assertEquals(0, editor.getViewer().getSelectedRange().x);
		editor.selectAndReveal(text.indexOf("//OUT"), 0);
		for (String at : new String[] { "//IN ", "//STEP1", "//MYJOB" }) {
			previous.run();
			assertEquals(at, text.indexOf(at), editor.getViewer().getSelectedRange().x);
		}
	}
}
