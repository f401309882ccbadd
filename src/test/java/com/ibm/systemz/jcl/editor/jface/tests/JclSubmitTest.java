package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.action.JclSubmitMenu;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Submit from Project > Submit, the submit command and the context menu, for the systems of -Djcl.systems / -Djcl.defaultSystem. */
public class JclSubmitTest {

	private static final String JCL = "//SUBJOB   JOB (ACCT)\n//S1       EXEC PGM=IEFBR14\n";

	@Test
	public void submitsToTheDefaultTheOnlyOrAChosenSystem() throws Exception {
		String systems = System.getProperty("jcl.systems"), dflt = System.getProperty("jcl.defaultSystem");
		try {
			JclEditor editor = open("A1,A2", "A1");
			assertEquals("[Submit to A1, Submit to [A2]]", contextMenu(editor));
			assertEquals("[A1, A2]", dropDown(editor));
			JclSubmitMenu submit = new JclSubmitMenu(); // one delegate for every editor, as on the menu bar
			submit.run(null);
			assertTrue(spooled("A1"));
			assertFalse(spooled("A2"));

			editor = open("B1", null);
			assertEquals("[Submit to [B1]]", contextMenu(editor));
			submit.run(null);
			assertTrue(spooled("B1"));

			editor = open("C1,C2", "X9"); // a default system without an action: as none
			assertEquals("[Submit to [C1, C2]]", contextMenu(editor));
			assertEquals("[C1, C2]", quickMenu(editor, submit));
			assertFalse(spooled("C1") || spooled("C2"));

			editor = open(null, null);
			assertEquals("[Submit to [-No systems available]]", contextMenu(editor));
			assertEquals("[-No systems available]", quickMenu(editor, submit));
			assertEquals("[-No systems available]", dropDown(editor));
		} finally {
			set("jcl.systems", systems);
			set("jcl.defaultSystem", dflt);
		}
	}

	private static JclEditor open(String systems, String dflt) throws Exception {
		set("jcl.systems", systems);
		set("jcl.defaultSystem", dflt);
		return TestUtil.open("SUB.jcl", JCL);
	}

	static void set(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	private static boolean spooled(String system) throws Exception {
		return TestUtil.project().getFile(system + ".SPOOL/SUBJOB.jcl").exists();
	}

	/** The Submit entries of the editor's context menu, a submenu's items in brackets, disabled ones marked "-". */
	private static String contextMenu(JclEditor editor) {
		Menu menu = editor.getViewer().getTextWidget().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> entries = new ArrayList<>();
		for (MenuItem item : menu.getItems())
			if (item.getText().startsWith("Submit"))
				entries.add(item.getMenu() == null ? label(item) : label(item) + " " + items(item.getMenu(), true));
		menu.notifyListeners(SWT.Hide, new Event());
		return entries.toString();
	}

	/** The items of Project > Submit in the menu bar (the pulldown is on no toolbar: it has no menu there). */
	private static String dropDown(JclEditor editor) {
		Shell shell = editor.getSite().getShell();
		for (ToolBar bar : TestUtil.controls(shell, ToolBar.class))
			for (ToolItem item : bar.getItems())
				assertFalse(String.valueOf(item.getToolTipText()).startsWith("Submit"));
		Menu project = TestUtil.item(shell.getMenuBar(), "Project").getMenu(), submit = TestUtil.item(project, "Submit").getMenu();
		String items = items(submit, true);
		submit.notifyListeners(SWT.Hide, new Event());
		project.notifyListeners(SWT.Hide, new Event());
		TestUtil.waitUntil(() -> false, 200); // what hiding runs later
		return items;
	}

	/** Runs the pulldown's action (the submit command) and returns the items of the quick menu it pops up. */
	private static String quickMenu(JclEditor editor, JclSubmitMenu submit) {
		Display display = Display.getCurrent();
		String[] shown = new String[1];
		Listener listener = e -> {
			if (e.widget instanceof Menu)
				display.asyncExec(() -> {
					shown[0] = items((Menu) e.widget, false);
					((Menu) e.widget).setVisible(false);
				});
		};
		editor.getSite().getShell().forceActive();
		editor.getViewer().getTextWidget().forceFocus();
		display.addFilter(SWT.Show, listener);
		try {
			submit.run(null);
			TestUtil.waitUntil(() -> shown[0] != null, 10000);
		} finally {
			display.removeFilter(SWT.Show, listener);
		}
		return shown[0];
	}

	private static String items(Menu menu, boolean show) {
		if (show)
			menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<>();
		for (MenuItem item : menu.getItems())
			labels.add(label(item));
		return labels.toString();
	}

	private static String label(MenuItem item) {
		return (item.isEnabled() ? "" : "-") + TestUtil.label(item);
	}
}
