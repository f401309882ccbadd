/*
 * Drives the JCL editor's Open Declaration command through the workbench command service and
 * checks which file each run leaves active, covering procedures, INCLUDE members, Unix paths,
 * symbol prompting and JCLLIB search order. Each test opens a JCL document with TestUtil, then
 * calls f3, which puts the caret one character into a word and executes the command; the result is
 * the path of the active editor's file. Any dialog answer is registered with TestUtil.onShell
 * before f3 runs, because the symbol dialog appears while the command executes.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.junit.Test;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** F3 (Open Declaration) and the hyperlink actions of the context menu. */
public class OpenDeclarationTest {

	/**
	 * Command id that f3 executes; the first test also asks the binding service to confirm that F3
	 * is its active key.
	 */
	static final String F3 = "com.ibm.systemz.common.editor.jface.open.declaration.cmd";

	@Test
	public void opensProcedureIncludeMemberAndUnixFile() throws Exception {
		TestUtil.file("u/hello.txt", "HELLO\n");
		// Inserts a DD with PATH= before SYSIN so the sample refers to the Unix file created just
		// above, which F3 is expected to open as /demo/u/hello.txt.
		JclEditor editor = TestUtil.open("SAMPLE.jcl",
				TestUtil.SAMPLE.replace("//SYSIN", "//U        DD PATH='/u/hello.txt'\n//SYSIN"));
		assertEquals("F3", editor.getSite().getService(IBindingService.class).getBestActiveBindingFormattedFor(F3));
		// Procedure and include names resolve to members of the MY.PROCLIB and MY.INCLUDE folders
		// of the demo project, each stored as a .jcl file.
		assertEquals("/demo/MY.PROCLIB/MYPROC.jcl", f3(editor, "MYPROC"));
		assertEquals("/demo/MY.INCLUDE/INCMEM.jcl", f3(editor, "INCMEM"));

		boolean[] asked = new boolean[1];
		// The data set name of MEMBER1 holds &HLQ, so F3 on it opens the symbol dialog; the
		// handler checks the value offered, types two values the dialog must refuse, then restores
		// TEST and confirms.
		TestUtil.onShell(s -> s.getData() instanceof Dialog, s -> {
			Combo hlq = TestUtil.controls(s, Combo.class).get(0);
			assertEquals("TEST", hlq.getText()); // from SET HLQ=TEST
			// Each pair is a value to type and the message template the dialog status must show
			// once it is bound with the symbol name &HLQ.
			String[][] refused = { { "", com.ibm.systemz.jcl.editor.jface.Messages.JclSymbolResolver_ERROR_EMPTY },
					{ "&X", com.ibm.systemz.jcl.editor.jface.Messages.JclSymbolResolver_ERROR_AMPERSAND } };
			for (String[] bad : refused) {
				hlq.setText(bad[0]);
				assertFalse(TestUtil.button(s, "OK").isEnabled());
				assertEquals(NLS.bind(bad[1], "&HLQ"), ((StatusDialog) s.getData()).getStatus().getMessage());
			}
			hlq.setText("TEST");
			TestUtil.press(s, "OK");
			asked[0] = true;
		});
		// With HLQ resolved to TEST the data set TEST.DATA maps to a folder of that name, and
		// MEMBER1 opens from it.
		assertEquals("/demo/TEST.DATA/MEMBER1.jcl", f3(editor, "MEMBER1"));
		assertTrue(asked[0]);
		assertEquals("/demo/u/hello.txt", f3(editor, "hello"));

		// IEFBR14 has no declaration, so the active editor stays SAMPLE.jcl and a CLabel in the
		// shell shows the no-declaration message.
		assertEquals("/demo/SAMPLE.jcl", f3(editor, "IEFBR14"));
		assertTrue(TestUtil.controls(editor.getSite().getShell(), CLabel.class).stream()
				.anyMatch(l -> l.getText() != null && l.getText().contains(Messages.Status_NoDeclaration)));

		// the context menu: Open Declaration and the hyperlink actions head the open group
		editor.selectAndReveal(TestUtil.document(editor).get().indexOf("MYPROC") + 1, 0);
		// Sending SWT.Show lets the editor fill the context menu for the caret position, here
		// inside MYPROC.
		Menu menu = editor.getViewer().getTextWidget().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		// Scans for the item whose data names the open group marker; the two items right after it
		// are the ones checked.
		int open = 0;
		while (!String.valueOf(items[open].getData()).contains("id=group.open"))
			open++;
		assertTrue(items[open + 1].getText().startsWith("Open &Declaration"));
		assertEquals("Open procedure MYPROC", items[open + 2].getText());
		// Sends SWT.Hide to pair the Show event sent above.
		menu.notifyListeners(SWT.Hide, new Event());
	}

	/**
	 * USER=IBMUSER on the JOB card is offered for &SYSUID and the PROC default LIB=MY.LOAD for
	 * &LIB, in the order the symbols appear in the DSN.
	 */
	@Test
	public void offersProcDefaultsAndUserAsSysuid() throws Exception {
		JclEditor editor = TestUtil.open("SYMS.jcl", "//MYJOB    JOB (ACCT),CLASS=A,USER=IBMUSER\n"
				+ "//P        PROC LIB=MY.LOAD\n//S        EXEC PGM=IEFBR14\n"
				+ "//D        DD DSN=&SYSUID..&LIB(MEMBER1),DISP=SHR\n//         PEND\n");
		List<String> offered = new ArrayList<String>();
		TestUtil.onShell(s -> s.getData() instanceof Dialog, s -> {
			for (Combo c : TestUtil.controls(s, Combo.class))
				offered.add(c.getText());
			TestUtil.press(s, "Cancel");
		});
		// The combo texts are gathered before Cancel is pressed; after Cancel the active editor is
		// still SYMS.jcl.
		assertEquals("/demo/SYMS.jcl", f3(editor, "MEMBER1")); // cancelled: nothing opens
		assertEquals(Arrays.asList("IBMUSER", "MY.LOAD"), offered);
	}

	/**
	 * BOTH exists in both libraries, so for each order given to JCLLIB ORDER the first library
	 * listed is the one opened.
	 */
	@Test
	public void searchesProceduresInJcllibOrder() throws Exception {
		TestUtil.file("MY.PROCLIB/BOTH.jcl", "//BOTH     PROC\n//         PEND\n");
		TestUtil.file("MY.INCLUDE/BOTH.jcl", "//BOTH     PROC\n//         PEND\n");
		for (String order : new String[] { "MY.PROCLIB,MY.INCLUDE", "MY.INCLUDE,MY.PROCLIB" }) {
			JclEditor editor = TestUtil.open("ORDER.jcl",
					"//J        JOB\n//         JCLLIB ORDER=(" + order + ")\n//S        EXEC BOTH\n");
			assertEquals("/demo/" + order.split(",")[0] + "/BOTH.jcl", f3(editor, "BOTH"));
		}
	}

	/** Presses F3 on the word in the editor; returns the path of the file then active. */
	private static String f3(JclEditor editor, String word) throws Exception {
		IWorkbenchPage page = editor.getSite().getPage();
		// Activating the editor first makes the command run against it rather than against
		// whatever editor an earlier F3 left active.
		page.activate(editor);
		// The offset is one past the first occurrence of the word, so the caret sits inside it; a
		// word that is not found gives offset 0.
		editor.selectAndReveal(TestUtil.document(editor).get().indexOf(word) + 1, 0);
		editor.getSite().getService(IHandlerService.class).executeCommand(F3, null);
		// Expects the active editor to have a file input and returns its workspace path, such as
		// /demo/SAMPLE.jcl.
		return ((IFileEditorInput) page.getActiveEditor().getEditorInput()).getFile().getFullPath().toString();
	}
}
