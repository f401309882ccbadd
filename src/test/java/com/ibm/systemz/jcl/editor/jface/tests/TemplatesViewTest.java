/*
 * Checks that the Templates view shows the JCL editor's own templates page, whose tree holds one
 * JCL category with five templates in order. It then simulates double-clicks by firing
 * DefaultSelection on the tree with the event's item set. The first double-click inserts execpgm
 * at the caret, placed at the end of the document. The second applies ifthen to a two-line
 * selection, so the document grows cumulatively across both steps.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.templates.ITemplatesPage;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** The Templates view lists the JCL templates for a JCL editor; a double-click inserts one at the caret. */
public class TemplatesViewTest {

	@Test
	public void templatesViewListsJclTemplatesAndInsertsOne() throws Exception {
		JclEditor editor = TestUtil.open("TEMPLATES.jcl", TestUtil.SAMPLE);
		IDocument doc = TestUtil.document(editor);
		int end = doc.getLength();
		// Placing the caret at the end makes the insertion an append, so the expected text is
		// SAMPLE plus the template.
		editor.getViewer().setSelectedRange(end, 0);
		IWorkbenchPage page = editor.getSite().getPage();
		PageBookView view = (PageBookView) page.showView("org.eclipse.ui.texteditor.TemplatesView");
		try {
			assertSame(editor.getAdapter(ITemplatesPage.class), view.getCurrentPage());
			// The first Tree under the page's control is taken as the templates tree.
			Tree tree = TestUtil.controls(view.getCurrentPage().getControl(), Tree.class).get(0);
			assertEquals(1, tree.getItemCount());
			TreeItem jcl = tree.getItem(0);
			assertEquals("JCL", jcl.getText());
			List<String> names = new ArrayList<>();
			for (TreeItem item : jcl.getItems())
				names.add(item.getText(0));
			assertEquals(List.of("dd", "ddnew", "execpgm", "ifthen", "job"), names);

			TreeItem exec = jcl.getItem(names.indexOf("execpgm"));
			tree.setSelection(exec);
			Event doubleClick = new Event();
			// The event's item is set as well as the tree selection, since a listener may read
			// either.
			doubleClick.item = exec;
			tree.notifyListeners(SWT.DefaultSelection, doubleClick);
			assertEquals(TestUtil.SAMPLE + "//STEPNAME EXEC PGM=", doc.get());
			// The caret ends after the inserted text, at the document's new length.
			assertEquals(doc.getLength(), editor.getViewer().getSelectedRange().x);

			// ifthen over lines selected with shift+Down (up to column 1 of the next line) wraps just those lines
			editor.getViewer().setSelectedRange(doc.getLineOffset(4), doc.getLineOffset(6) - doc.getLineOffset(4));
			TreeItem ifThen = tree.getItem(0).getItem(names.indexOf("ifthen"));
			tree.setSelection(ifThen);
			doubleClick.item = ifThen;
			tree.notifyListeners(SWT.DefaultSelection, doubleClick);
			assertEquals(TestUtil.SAMPLE.replace("//STEP2", "//         IF (RC = 0) THEN\n//STEP2").replace("//         INCLUDE",
					"//         ENDIF\n//         INCLUDE") + "//STEPNAME EXEC PGM=", doc.get());
		} finally {
			// Hidden in finally so the view does not stay open for later tests.
			page.hideView(view);
		}
	}
}
