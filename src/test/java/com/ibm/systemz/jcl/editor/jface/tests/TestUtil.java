package com.ibm.systemz.jcl.editor.jface.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** The sample project of the jobs and ways to open its files in JclEditor. */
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
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		JclEditor editor = (JclEditor) IDE.openEditor(page, file(name, text), JclEditor.JCL_EDITOR_ID);
		waitUntil(() -> false, 1500);
		return editor;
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
}
