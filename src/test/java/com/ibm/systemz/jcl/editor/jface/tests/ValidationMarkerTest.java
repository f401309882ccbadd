/*
 * Checks that a validation marker reopens its source when it is double-clicked in the error list,
 * and reports files it cannot open. The bad JCL is first validated with the current jcl.host.root,
 * which is expected to give a local-resolver marker. It is validated again with that property
 * pointed at the project, which should give a host-resolver marker with host and user attributes.
 * After each validation all editors close and the marker's row is activated, and the test checks
 * the reopened editor's selection. Both resolvers are then given a missing file, and the test
 * captures the "Open File" dialog text.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.action.JCLMarkerResolver;
import com.ibm.systemz.jcl.editor.jface.action.LocalMarkerResolver;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** A validation marker opened from the error list: local, through the host mapping, or not found. */
public class ValidationMarkerTest {

	@Test
	public void opensMarkersLocallyThroughTheHostOrReportsTheFile() throws Exception {
		JclEditor editor = TestUtil.open("MARK.jcl", ValidateJclTest.BAD);
		String root = System.getProperty("jcl.host.root");
		IMarker m = validate(editor);
		assertEquals(LocalMarkerResolver.ID, m.getAttribute("markerResolverID"));
		assertEquals(editor.getEditorInput().getAdapter(org.eclipse.core.resources.IFile.class).getLocation().toString(), m.getAttribute("sourceFileName"));
		assertNull(m.getAttribute("hostName"));
		assertNull(m.getAttribute("userID"));
		assertEquals("JCLV001E", m.getAttribute("id"));
		IWorkbenchPage page = editor.getSite().getPage();
		page.closeAllEditors(false);
		ITextSelection selection = openFromErrorList(page, m);
		// The -1 default makes a missing offset attribute fail the comparison, since a selection
		// offset is never negative.
		assertEquals(m.getAttribute(IMarker.CHAR_START, -1), selection.getOffset());
		assertEquals(m.getAttribute(IMarker.CHAR_END, -1), selection.getOffset() + selection.getLength());

		try {
			System.setProperty("jcl.host.root", TestUtil.project().getLocation().toOSString());
			// The editor opened by openFromErrorList is validated, because the first editor was
			// closed.
			m = validate((JclEditor) page.getActiveEditor());
			assertEquals(JCLMarkerResolver.ID, m.getAttribute("markerResolverID"));
			assertEquals("/MARK.jcl", m.getAttribute("sourceFileName"));
			assertEquals("demo", m.getAttribute("hostName"));
			assertEquals(System.getProperty("user.name"), m.getAttribute("userID"));
			page.closeAllEditors(false);
			selection = openFromErrorList(page, m);
			IRegion line = TestUtil.document((JclEditor) page.getActiveEditor()).getLineInformation(3);
			assertEquals(line.getOffset(), selection.getOffset());
			assertEquals(line.getLength(), selection.getLength());

			// The attributes are copied, so the marker itself keeps its real file name.
			Map<String, Object> unknown = new HashMap<>(m.getAttributes());
			unknown.put("sourceFileName", "/NO.SUCH/MARK.jcl");
			List<String> texts = new ArrayList<>();
			// The handler is registered before openFileForMarker, which opens the dialog; it
			// records the wrapped labels and presses OK.
			TestUtil.onShell(s -> "Open File".equals(s.getText()), s -> {
				ValidateJclTest.controls(s, Label.class, SWT.WRAP).forEach(l -> texts.add(l.getText()));
				TestUtil.press(s, IDialogConstants.OK_LABEL);
			});
			new JCLMarkerResolver().openFileForMarker(unknown);
			// The host resolver reports the file as hostName:path, here demo:/NO.SUCH/MARK.jcl.
			assertEquals("[The file demo:/NO.SUCH/MARK.jcl cannot be found or opened.]", texts.toString());
			// a local marker of a file outside the workspace is reported too
			unknown.put("sourceFileName", "/no/such/MARK.jcl");
			texts.clear();
			TestUtil.onShell(s -> "Open File".equals(s.getText()), s -> {
				ValidateJclTest.controls(s, Label.class, SWT.WRAP).forEach(l -> texts.add(l.getText()));
				TestUtil.press(s, IDialogConstants.OK_LABEL);
			});
			new LocalMarkerResolver().openFileForMarker(unknown);
			assertEquals("[The file /no/such/MARK.jcl cannot be found or opened.]", texts.toString());
		} finally {
			// The saved value is restored even when an assertion fails; it may be null if the
			// property was unset.
			JclSubmitTest.set("jcl.host.root", root);
		}
	}

	/** Validates with the data set name validator only; returns its one marker. */
	private static IMarker validate(JclEditor editor) throws Exception {
		// The condition is never true, so this always waits the full 1500 ms.
		TestUtil.waitUntil(() -> false, 1500); // the first parse of a reopened editor, whose statements the validators read
		ValidateJclTest.validate(editor, Map.of(ValidateJclTest.SELECT, s -> {
			var boxes = ValidateJclTest.controls(s, org.eclipse.swt.widgets.Button.class, SWT.CHECK);
			// The first check box is ticked and the second cleared, so only one validator runs.
			ValidateJclTest.tick(boxes.get(0), true);
			ValidateJclTest.tick(boxes.get(1), false);
			TestUtil.press(s, IDialogConstants.OK_LABEL);
		}, ValidateJclTest.SYMBOLS, ValidateJclTest::resolveHLQ));
		IMarker[] markers = ValidateJclTest.markers(editor);
		assertEquals(1, markers.length);
		return markers[0];
	}

	/** Double-clicks the marker's row in the error list view; returns the selection of the editor it opened. */
	private static ITextSelection openFromErrorList(IWorkbenchPage page, IMarker marker) throws Exception {
		page.showView(ValidateJclTest.ERROR_LIST);
		// The condition is never true, so this is a plain 300 ms wait for the view to fill.
		TestUtil.waitUntil(() -> false, 300);
		// The table chosen is the first whose first row carries a marker.
		Table table = TestUtil.controls(page.getWorkbenchWindow().getShell(), Table.class).stream()
				.filter(t -> t.getItemCount() > 0 && t.getItem(0).getData() instanceof IMarker).findFirst().get();
		Event click = new Event();
		// If no row holds the marker, click.item stays null.
		for (TableItem item : table.getItems())
			if (marker.equals(item.getData()))
				click.item = item;
		// DefaultSelection is the event a double-click or Enter on a row sends.
		table.notifyListeners(SWT.DefaultSelection, click);
		assertTrue(page.getActiveEditor() instanceof JclEditor);
		return (ITextSelection) ((JclEditor) page.getActiveEditor()).getSelectionProvider().getSelection();
	}
}
