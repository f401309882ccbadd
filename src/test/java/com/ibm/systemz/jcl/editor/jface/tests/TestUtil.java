package com.ibm.systemz.jcl.editor.jface.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** The sample project, ways to open its files in JclEditor, and the widget helpers the tests share. */
public class TestUtil {

	public static final String SAMPLE = "//MYJOB    JOB (ACCT),'TEST',CLASS=A,MSGCLASS=X,USER=IBMUSER\n"
			+ "//         JCLLIB ORDER=(MY.PROCLIB,MY.INCLUDE)\n"
			+ "//         SET HLQ=TEST\n"
			+ "//STEP1    EXEC MYPROC,LIB=MY.LOAD\n"
			+ "//STEP2    EXEC PGM=IEFBR14\n"
			+ "//DD1      DD DSN=&HLQ..DATA(MEMBER1),DISP=SHR\n"
			+ "//         INCLUDE MEMBER=INCMEM\n"
			+ "//SYSIN    DD *\n"
			+ "DATA LINE\n"
			+ "/*\n";

	public static IProject project() throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		if (!p.exists()) {
			p.create(null);
			p.open(null);
			file("MY.PROCLIB/MYPROC.jcl", "//MYPROC   PROC LIB=X\n//PSTEP    EXEC PGM=IEFBR14\n//         PEND\n");
			file("MY.INCLUDE/INCMEM.jcl", "//INCDD    DD DSN=MY.INC.DATA,DISP=SHR\n");
			file("TEST.DATA/MEMBER1.jcl", "MEMBER DATA\n");
		}
		return p;
	}

	/** Creates (or rewrites) a file of the sample project. */
	public static IFile file(String path, String text) throws CoreException {
		IFile f = project().getFile(path);
		if (f.getParent() instanceof IFolder && !f.getParent().exists())
			((IFolder) f.getParent()).create(true, true, null);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (f.exists())
			f.setContents(in, true, false, null);
		else
			f.create(in, true, null);
		return f;
	}

	/** Writes the file and opens it in JclEditor, waiting for the first parse. */
	public static JclEditor open(String name, String text) throws CoreException {
		page().closeAllEditors(false);
		JclEditor editor = (JclEditor) IDE.openEditor(page(), file(name, text), JclEditor.JCL_EDITOR_ID);
		waitUntil(() -> false, 1500);
		return editor;
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	public static IDocument document(JclEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	/** Runs the UI event loop until the condition holds or the time (ms) is over; returns the condition. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	public static String pad(String s, int n) {
		return String.format("%-" + n + "s", s);
	}

	public static String line(IDocument doc, int i) throws BadLocationException {
		return doc.get(doc.getLineOffset(i), doc.getLineInformation(i).getLength());
	}

	public static RGB colour(StyledText text, int offset) {
		StyleRange range = text.getStyleRangeAtOffset(offset);
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	/** The controls of the type in the tree under root (root included), in tree order. */
	public static <T> List<T> controls(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control c : ((Composite) root).getChildren())
				found.addAll(controls(c, type));
		return found;
	}

	/** The button with the label (mnemonics left out) under root, or null. */
	public static Button button(Control root, String label) {
		for (Button b : controls(root, Button.class))
			if (b.getText().replace("&", "").equals(label.replace("&", "")))
				return b;
		return null;
	}

	/** Clicks the button as the user does (a check box changes its state first). */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	public static void press(Control root, String label) {
		click(button(root, label));
	}

	/**
	 * Runs the action on the first visible shell that matches as soon as one shows (a modal dialog blocks its opener),
	 * after what the shell queued while opening, then closes the shell if still open. Gives up after 10 s.
	 */
	public static void onShell(Predicate<Shell> which, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			int tries = 200;

			public void run() {
				for (Shell s : display.getShells())
					if (s.isVisible() && which.test(s)) {
						display.asyncExec(() -> {
							try {
								action.accept(s);
							} finally {
								if (!s.isDisposed())
									s.close();
							}
						});
						return;
					}
				if (--tries > 0)
					display.timerExec(50, this);
			}
		});
	}

	/** The item with the label (mnemonics and accelerator left out) of the menu, shown first as SWT does; or null. */
	public static MenuItem item(Menu menu, String label) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (label(item).equals(label))
				return item;
		return null;
	}

	public static String label(MenuItem item) {
		return item.getText().split("\t")[0].replace("&", "").trim();
	}
}
