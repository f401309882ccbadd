/*
 * Drives the Eclipse compare framework on pairs of JCL files. compare() runs Compare With > Each
 * Other on a two-file selection and waits until the editor shell shows a StructureDiffViewer and a
 * JclMergeViewer, which viewer() finds among the switching panes. The first test then checks
 * colouring, margins, the structure tree, the status item, F3, content assist and saving. Another
 * test shows that the ignore-case and sequence-area filters start from preferences, and the last
 * reads node ranges and contentsEquals straight from JclStructureCreator. tearDown resets the two
 * compare preferences on the shared store that the filter test sets.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.colour;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.controls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.ICompareFilter;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.internal.ChangeCompareFilterPropertyAction;
import org.eclipse.compare.internal.CompareAction;
import org.eclipse.compare.structuremergeviewer.DocumentRangeNode;
import org.eclipse.compare.structuremergeviewer.StructureDiffViewer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.junit.After;
import org.junit.Test;

import com.ibm.systemz.jcl.editor.jface.compare.JclIgnoreCaseFilter;
import com.ibm.systemz.jcl.editor.jface.compare.JclMergeViewer;
import com.ibm.systemz.jcl.editor.jface.compare.JclStructureCreator;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** Compare With > Each Other on two .jcl files opens the JCL merge viewer and structure compare. */
public class JclCompareTest {

	/**
	 * The last line ends in a blank after DD, so a caret at its end sits where a DD operand would
	 * start. DD4 is the same on both sides.
	 */
	static final String A = "//MYJOB    JOB (ACCT),'TEST',CLASS=A\n//         JCLLIB ORDER=(MY.PROCLIB)\n"
			+ "//STEP1    EXEC MYPROC,LIB=MY.LOAD\n//STEP2    EXEC PGM=IEFBR14\n"
			+ "//DD1      DD DSN=TEST.DATA(MEMBER1),DISP=SHR\n//DD2      DD DSN=TEST.OTHER,DISP=SHR\n//DD4      DD \n";

	/**
	 * Resolved once per test instance; compare() closes its editors before each run, so
	 * getActiveEditor refers to the compare editor it opens.
	 */
	final IWorkbenchPage page = TestUtil.page();

	@After
	public void tearDown() {
		// Reset after every test, because filtersStartEnabledFromPreferences sets both values and
		// the next compare would otherwise start filtered.
		PreferencePagesTest.STORE.setToDefault(IPreferenceConstants.P_COMPARE_IGNORE_CASE);
		PreferencePagesTest.STORE.setToDefault(IPreferenceConstants.P_IGNORE_SEQUENCE_AREA);
	}

	@Test
	public void compareTwoFilesInJclMergeViewer() throws Exception {
		IFile a = TestUtil.file("CMPA.jcl", A);
		// The right side changes the job class and a member, renames DD2 to DD3 with another data
		// set, and adds STEP3. This gives changed, removed and added nodes.
		String b = A.replace("CLASS=A", "CLASS=B").replace("MEMBER1", "MEMBER2").replace("DD2      DD DSN=TEST.OTHER", "DD3      DD DSN=TEST.NEW")
				+ "//STEP3    EXEC PGM=X\n";
		IEditorPart compare = compare(a, TestUtil.file("CMPB.jcl", b));
		JclMergeViewer viewer = (JclMergeViewer) viewer(compare, JclMergeViewer.class);
		assertEquals("JCL Compare", viewer.getTitle());
		List<StyledText> sides = controls(viewer.getControl(), StyledText.class);
		// Of the StyledText controls found, the second and third are used as the left and right
		// sides; the first is skipped.
		StyledText left = sides.get(1), right = sides.get(2);
		assertEquals(A, left.getText());
		RGB operation = IPreferenceConstants.P_STYLE_OPERATION_FIELD_DFLT_RGB;
		// Colouring follows an asynchronous parse, so the check polls for up to 5 seconds.
		// indexOf(" JOB ") + 1 is the J of JOB.
		assertTrue(TestUtil.waitUntil(() -> operation.equals(colour(left, A.indexOf(" JOB ") + 1)) && operation.equals(colour(right, b.indexOf("EXEC"))), 5000));
		// Three margins times three viewers gives 9 painters.
		assertEquals(9, viewer.marginPainters.size()); // operation, continuation and area R margins for each viewer

		// the structure pane: the changed JOB > EXEC > DD nodes, not the unchanged STEP1 and DD4 (last in A)
		StructureDiffViewer structure = (StructureDiffViewer) viewer(compare, StructureDiffViewer.class);
		// Expanding first makes every level's items exist before labels() walks them.
		structure.expandAll();
		List<String> nodes = new ArrayList<>();
		labels(structure.getTree().getItems(), "", nodes);
		// DD1 differs by its member, while DD2 and DD3 appear as one removed node and one added
		// node. DD1 to DD3 hang under STEP2 because in A they follow STEP2.
		assertEquals("[JCL, JCL/MYJOB JOB, JCL/MYJOB JOB/STEP2 EXEC, JCL/MYJOB JOB/STEP2 EXEC/DD1 DD, "
				+ "JCL/MYJOB JOB/STEP2 EXEC/DD2 DD, JCL/MYJOB JOB/STEP2 EXEC/DD3 DD, JCL/MYJOB JOB/STEP3 EXEC]", nodes.toString());

		// the status item follows the focused side
		right.setFocus();
		// status() joins all CLabel texts, so the check looks for the phrase anywhere in the
		// status line.
		assertTrue(TestUtil.waitUntil(() -> status(compare).contains("Tooling: on"), 2000));
		structure.getTree().setFocus();
		assertTrue(TestUtil.waitUntil(() -> !status(compare).contains("Tooling"), 2000));

		// open declaration (F3) on the procedure of the right side opens it from the file's project
		IBindingService bindings = compare.getSite().getService(IBindingService.class);
		// In the compare editor's key context, F3 maps to the same open-declaration command id
		// that the editor test uses.
		assertEquals(OpenDeclarationTest.F3, bindings.getPerfectMatch(KeySequence.getInstance("F3")).getParameterizedCommand().getId());
		IHandlerService handlers = compare.getSite().getService(IHandlerService.class);
		right.setFocus();
		// Two characters into MYPROC on the right side, which holds b.
		right.setCaretOffset(b.indexOf("MYPROC") + 2);
		handlers.executeCommand(OpenDeclarationTest.F3, null);
		assertTrue(TestUtil.waitUntil(() -> "MYPROC.jcl".equals(page.getActiveEditor().getTitle()), 3000));
		// Opening the procedure activates its own editor, so the compare editor is brought back
		// before the next steps.
		page.activate(compare);

		// content assist in the left side offers the DD keywords
		left.setFocus();
		// 14 is the length of "//DD4      DD ", so the caret sits after the blank at the end of
		// the line.
		left.setCaretOffset(A.indexOf("//DD4      DD ") + 14);
		handlers.executeCommand("org.eclipse.ui.edit.text.contentAssist.proposals", null);
		List<String> proposals = ContentAssistTest.texts(ContentAssistTest.popup());
		assertTrue(proposals.toString(), proposals.contains("DSN=") && proposals.contains("DISP="));
		// Closes the assist popup and any other visible shell except the workbench window, so
		// later focus and key events reach the compare editor.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.isVisible() && shell != compare.getSite().getShell())
				shell.close();

		// an edit of a side is saved into its file
		left.replaceTextRange(A.indexOf("CLASS=A") + 6, 1, "C");
		// 6 past the start of "CLASS=A" is the A, replaced by C; the edit marks the compare editor
		// dirty.
		assertTrue(compare.isDirty());
		page.saveEditor(compare, false);
		// The saved bytes are read back as UTF-8 and must equal A with only the class changed.
		assertEquals(A.replace("CLASS=A", "CLASS=C"), new String(a.getContents().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void filtersStartEnabledFromPreferences() throws Exception {
		// Both preferences are set before the compare opens, so the filters are active from the
		// first diff.
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_COMPARE_IGNORE_CASE, true);
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_IGNORE_SEQUENCE_AREA, true);
		assertTrue(new JclIgnoreCaseFilter().isEnabledInitially());
		// Both sides add a comment line padded to 72 columns with different sequence numbers. The
		// right side also lowercases one data set name, so the only differences are case and
		// columns 73-80.
		IEditorPart compare = compare(TestUtil.file("CMPA.jcl", A + TestUtil.pad("//*", 72) + "00000100\n"),
				TestUtil.file("CMPB.jcl", A.replace("TEST.OTHER", "test.other") + TestUtil.pad("//*", 72) + "00000200\n"));
		// The compare configuration keeps the active filters in a map keyed by the filter class
		// name.
		Map<?, ?> filters = (Map<?, ?>) ((CompareEditorInput) compare.getEditorInput()).getCompareConfiguration()
				.getProperty(ChangeCompareFilterPropertyAction.COMPARE_FILTERS);
		assertTrue(filters.get("com.ibm.systemz.jcl.editor.jface.compare.JclIgnoreCaseFilter") instanceof JclIgnoreCaseFilter);
		// the changes of case and of columns 73-80 are filtered out
		assertTrue(TestUtil.waitUntil(() -> controls(compare.getSite().getShell(), Label.class).stream().anyMatch(l -> l.getText().equals("No Difference")), 3000));
		// Flipping the preference changes what a new filter reports, so isEnabledInitially follows
		// the store at the time of the call.
		PreferencePagesTest.STORE.setValue(IPreferenceConstants.P_COMPARE_IGNORE_CASE, false);
		assertFalse(new JclIgnoreCaseFilter().isEnabledInitially());
	}

	@Test
	public void structureFromComparisonParserAndContentsEquals() throws Exception {
		String text = "//MYJOB    JOB CLASS=A\n//STEP1    EXEC PGM=IEFBR14,\n//             PARM=X\n//* NOTE\n"
				+ "//SYSIN    DD *\nDATA LINE\n/*\n//DD2      DD DSN=A.B,DISP=SHR\n//STEP2    EXEC PGM=SORT\n";
		// The tree runs root, then unit "JCL", then job, then steps, then DDs.
		DocumentRangeNode root = (DocumentRangeNode) new JclStructureCreator().getStructure(new ResourceNode(TestUtil.file("CMPS.jcl", text)));
		DocumentRangeNode unit = (DocumentRangeNode) root.getChildren()[0];
		assertEquals("JCL", unit.getId());
		assertEquals(text, contents(root));
		DocumentRangeNode job = (DocumentRangeNode) unit.getChildren()[0];
		assertEquals("MYJOB JOB", job.getId());
		assertEquals(text.trim(), contents(job)); // the last element runs to the end of its parent, its line delimiter left out
		Object[] steps = job.getChildren();
		assertEquals(2, steps.length);
		DocumentRangeNode step1 = (DocumentRangeNode) steps[0];
		// a step runs up to the line before the next step, with its continuation, comment and DDs
		assertEquals(text.substring(text.indexOf("//STEP1"), text.indexOf("\n//STEP2")), contents(step1));
		DocumentRangeNode sysin = (DocumentRangeNode) step1.getChildren()[0];
		assertEquals("SYSIN DD", sysin.getId());
		assertEquals("//SYSIN    DD *\nDATA LINE\n/*", contents(sysin));
		assertEquals("//STEP2    EXEC PGM=SORT", contents((DocumentRangeNode) steps[1]));

		// contentsEquals: exact, ignoring white space, through the filters
		JclStructureCreator creator = new JclStructureCreator();
		// The two nodes differ only by extra blanks between and after fields.
		DocumentRangeNode dd = node("//DD1 DD DSN=A.B,DISP=SHR\n"), spaced = node("//DD1   DD  DSN=A.B,DISP=SHR  \n");
		// With whitespace ignored the blanks no longer count. With the ignore-case filter, the
		// lowercase dsn=a.b matches the uppercase text on the other side.
		assertFalse(creator.contentsEquals(dd, 'L', spaced, 'R', false, null));
		assertTrue(creator.contentsEquals(dd, 'L', spaced, 'R', true, null));
		assertTrue(creator.contentsEquals(dd, 'L', node("//DD1 DD dsn=a.b,DISP=SHR\n"), 'R', false, new ICompareFilter[] { new JclIgnoreCaseFilter() }));
	}

	/**
	 * A type-0 node with id DD1 over a new Document that spans all of the given text.
	 */
	private static DocumentRangeNode node(String text) {
		return new DocumentRangeNode(0, "DD1", new org.eclipse.jface.text.Document(text), 0, text.length());
	}

	/**
	 * The false argument asks getContents for the node's text with its white space kept.
	 */
	private static String contents(DocumentRangeNode node) {
		return new JclStructureCreator().getContents(node, false);
	}

	/** Runs Compare With > Each Other on the two files; returns the compare editor. */
	private IEditorPart compare(IFile left, IFile right) {
		// Closing everything first means the editor that becomes active afterwards can only be the
		// new compare editor.
		page.closeAllEditors(false);
		CompareAction action = new CompareAction();
		// CompareAction is an action delegate: selectionChanged on the two files enables the
		// placeholder Action, and run opens the compare on that selection.
		action.setActivePart(null, page.getActivePart());
		Action menuItem = new Action() {
		};
		action.selectionChanged(menuItem, new StructuredSelection(new Object[] { left, right }));
		assertTrue(menuItem.isEnabled());
		action.run(menuItem);
		// Both panes load their viewers asynchronously, so this polls for up to 10 seconds.
		assertTrue(TestUtil.waitUntil(() -> page.getActiveEditor() != null && viewer(page.getActiveEditor(), StructureDiffViewer.class) != null
				&& viewer(page.getActiveEditor(), JclMergeViewer.class) != null, 10000));
		// waitUntil with a condition that never holds serves as a pause here, giving each side
		// time for its first parse.
		TestUtil.waitUntil(() -> false, 1500); // first parse of each side
		return page.getActiveEditor();
	}

	/**
	 * Returns the first pane whose current viewer has the type, or null, which lets compare() poll
	 * until both viewers exist.
	 */
	private static Viewer viewer(IEditorPart editor, Class<?> type) {
		for (CompareViewerSwitchingPane pane : controls(editor.getSite().getShell(), CompareViewerSwitchingPane.class))
			if (type.isInstance(pane.getViewer()))
				return pane.getViewer();
		return null;
	}

	/**
	 * An empty string when the shell has no CLabel; otherwise every label text followed by "|".
	 */
	private static String status(IEditorPart editor) {
		String text = "";
		for (CLabel label : controls(editor.getSite().getShell(), CLabel.class))
			text += label.getText() + "|";
		return text;
	}

	/**
	 * Depth-first, with parents before children. Each label is prefixed by its ancestors' labels
	 * joined with "/".
	 */
	private static void labels(TreeItem[] items, String path, List<String> out) {
		for (TreeItem item : items) {
			out.add(path + item.getText());
			labels(item.getItems(), path + item.getText() + "/", out);
		}
	}
}
