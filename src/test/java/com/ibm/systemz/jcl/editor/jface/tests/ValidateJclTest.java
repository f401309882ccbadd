/*
 * Drives Source > Validate through its modal dialogs by polling the display's shells from a timer
 * and answering each one by its title. The test then checks the recorded dialog sequence, the
 * validation markers on the file and the error list view. validate clears seen, starts the poller,
 * runs the editor action and waits for the validation job. The poller stays active until validate
 * returns, so each answer runs inside the nested event loop of the modal dialog that blocks the
 * action. One test covers a clean sample followed by a faulty file with remembered checkbox
 * choices. The other covers cancelling either dialog and running with one validator removed.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

import com.ibm.ftt.language.jcl.validators.IValidator;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.action.ValidateJclAction;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

/** Source > Validate with its selection, symbol and message dialogs, markers and error list. */
public class ValidateJclTest {

	/**
	 * The view that must be visible once the faulty file has been validated.
	 */
	static final String ERROR_LIST = "com.ibm.tpf.connectionmgr.errorlist.zOSErrorListView";
	static final String SELECT = Messages.Source_validation_selection, RESULTS = Messages.Source_validation_dialog_title,
			SYMBOLS = com.ibm.systemz.jcl.editor.jface.Messages.JclSymbolResolver_TITLE;
	/**
	 * BAD holds the faults the validators report: the unknown NOPROC procedure and the bad data
	 * set name on DD1, plus LOWER and in-stream data that must not produce markers.
	 */
	static final String BAD = "//BADJOB   JOB (ACCT),CLASS=A\n//         SET HLQ=TEST\n//STEP1    EXEC NOPROC\n"
			+ "//DD1      DD DSN=&HLQ..1BAD,DISP=SHR\n//STEP2    EXEC LOWER\n//SYSIN    DD DATA\n//X        DD DSN=1BAD\n/*\n";

	/** Dialog titles seen by the last validate, with the texts of the results dialog. */
	static final List<String> seen = new ArrayList<>();

	@Test
	public void validatesThroughTheDialogs() throws Exception {
		JclEditor editor = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE);
		// Slots 0 and 1 hold the OK state with no box ticked and with the first box ticked; slot 2
		// holds whether the second run reopened with the first run's choices.
		boolean[] okEnabled = new boolean[3];
		validate(editor, Map.of(SELECT, s -> {
			List<Button> boxes = controls(s, Button.class, SWT.CHECK);
			boxes.forEach(b -> tick(b, false));
			okEnabled[0] = TestUtil.button(s, IDialogConstants.OK_LABEL).isEnabled();
			tick(boxes.get(0), true);
			okEnabled[1] = TestUtil.button(s, IDialogConstants.OK_LABEL).isEnabled();
			TestUtil.press(s, IDialogConstants.OK_LABEL);
		}, SYMBOLS, ValidateJclTest::resolveHLQ, RESULTS, s -> TestUtil.press(s, IDialogConstants.OK_LABEL)));
		// Only the first two slots belong to this run.
		assertEquals("[false, true]", Arrays.toString(Arrays.copyOf(okEnabled, 2)));
		// After the results title, seen holds the non-empty label texts of that dialog, here the
		// single no-problems message.
		assertEquals(Arrays.asList(SELECT, SYMBOLS, RESULTS, "No problems were found in SAMPLE.jcl."), seen);
		assertEquals(0, markers(editor).length);

		TestUtil.file("SYS1.PROCLIB/lower.jcl", ""); // found in any case, as F3 and the parser find members
		editor = TestUtil.open("VBAD.jcl", BAD);
		validate(editor, Map.of(SELECT, s -> {
			List<Button> boxes = controls(s, Button.class, SWT.CHECK);
			// Read before anything is ticked, so it reflects the choices kept from the previous
			// run.
			okEnabled[2] = boxes.get(0).getSelection() && !boxes.get(1).getSelection();
			tick(boxes.get(1), true);
			TestUtil.press(s, IDialogConstants.OK_LABEL);
		}, SYMBOLS, ValidateJclTest::resolveHLQ));
		assertTrue("last choice remembered", okEnabled[2]);
		// The answers map has no RESULTS entry, so seen can hold only these two titles here.
		assertEquals(Arrays.asList(SELECT, SYMBOLS), seen);
		IMarker[] markers = markers(editor);
		assertEquals(2, markers.length); // none for LOWER or for the in-stream data that the editor's parser skips
		// Sorted by start offset, so the NOPROC marker comes before the data set name marker.
		Arrays.sort(markers, (a, b) -> a.getAttribute(IMarker.CHAR_START, 0) - b.getAttribute(IMarker.CHAR_START, 0));
		// The line numbers are 1-based: NOPROC sits on the third line of BAD and the data set name
		// on the fourth.
		assertMarker(markers[0], BAD.indexOf("NOPROC"), "NOPROC", 3, IMarker.SEVERITY_WARNING);
		assertMarker(markers[1], BAD.indexOf("&HLQ..1BAD"), "&HLQ..1BAD", 4, IMarker.SEVERITY_ERROR);
		IWorkbenchPage page = editor.getSite().getPage();
		assertTrue("error list shown", page.findView(ERROR_LIST) != null && page.isPartVisible(page.findView(ERROR_LIST)));
	}

	@Test
	public void cancelInEitherDialogLeavesNoMarkersAndOneValidatorIsNotOffered() throws Exception {
		JclEditor editor = TestUtil.open("CANCEL.jcl", BAD);
		validate(editor, Map.of(SELECT, s -> TestUtil.press(s, IDialogConstants.CANCEL_LABEL)));
		assertEquals(Arrays.asList(SELECT), seen);
		assertEquals(0, markers(editor).length);

		validate(editor, Map.of(SELECT, s -> {
			// The first box is ticked so OK is enabled before it is pressed.
			tick(controls(s, Button.class, SWT.CHECK).get(0), true);
			TestUtil.press(s, IDialogConstants.OK_LABEL);
		}, SYMBOLS, s -> TestUtil.press(s, IDialogConstants.CANCEL_LABEL), RESULTS, s -> TestUtil.press(s, IDialogConstants.OK_LABEL)));
		assertEquals(Arrays.asList(SELECT, SYMBOLS), seen);
		assertEquals(0, markers(editor).length);

		// The static list is copied first so the finally block can restore it exactly; the second
		// validator is removed for this run only.
		List<IValidator> all = new ArrayList<>(ValidateJclAction.validatorExtensions);
		ValidateJclAction.validatorExtensions.remove(1);
		try {
			validate(editor, Map.of(SYMBOLS, ValidateJclTest::resolveHLQ));
		} finally {
			ValidateJclAction.validatorExtensions.clear();
			ValidateJclAction.validatorExtensions.addAll(all);
		}
		// Only the symbol dialog is answered, and the single remaining validator leaves one marker
		// instead of two.
		assertEquals(Arrays.asList(SYMBOLS), seen);
		assertEquals(1, markers(editor).length);
	}

	static void assertMarker(IMarker m, int start, String text, int line, int severity) {
		assertEquals(start, m.getAttribute(IMarker.CHAR_START, -1));
		assertEquals(start + text.length(), m.getAttribute(IMarker.CHAR_END, -1));
		assertEquals(line, m.getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(severity, m.getAttribute(IMarker.SEVERITY, -1));
	}

	static void resolveHLQ(Shell s) {
		// The first combo takes TEST as the value of the HLQ symbol before OK.
		controls(s, Combo.class, SWT.NONE).get(0).setText("TEST");
		TestUtil.press(s, IDialogConstants.OK_LABEL);
	}

	static IMarker[] markers(JclEditor editor) throws Exception {
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		// Only markers of the validation type set on the file itself are counted, without
		// subtypes.
		return file.findMarkers(ValidateJclAction.JCL_VALIDATION_PROBLEM, false, IResource.DEPTH_ZERO);
	}

	/** Runs Validate, answering each dialog by its title, and waits for the validation job and what it shows. */
	static void validate(JclEditor editor, Map<String, Consumer<Shell>> answers) {
		seen.clear();
		Display display = Display.getCurrent();
		// Counts how many times the timer has seen each shell; a shell is answered only when its
		// count reaches exactly 2, so each dialog is answered at most once.
		Map<Shell, Integer> polls = new HashMap<>();
		// A one-element array, because the anonymous Runnable can only capture effectively final
		// variables.
		boolean[] on = { true };
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					// answered at the second look, once the dialog has run what it posted at its start
					if (on[0] && s.isVisible() && polls.merge(s, 1, Integer::sum) == 2 && answers.containsKey(s.getText())) {
						seen.add(s.getText());
						// The results dialog's non-empty label texts follow its title in seen.
						if (s.getText().equals(RESULTS))
							controls(s, Label.class, SWT.NONE).forEach(l -> seen.add(l.getText()));
						answers.get(s.getText()).accept(s);
					}
				if (on[0])
					display.timerExec(50, this);
			}
		});
		try {
			// The action blocks while its modal dialogs are open; the timer answers them from
			// inside their event loops.
			editor.getAction(JclEditor.VALIDATE_ACTION).run();
			// Waits up to 20 s until no job with the validation progress name remains.
			TestUtil.waitUntil(() -> Arrays.stream(Job.getJobManager().find(null))
					.noneMatch(j -> j.getName().equals(Messages.Source_validation_progress_job)), 20000);
			// Pumps events for a further 700 ms so that what the job shows afterwards (markers,
			// the error list) is in place before the checks.
			TestUtil.waitUntil(() -> false, 700);
		} finally {
			// Stops the poller even when the action throws, so it does not answer dialogs in later
			// tests.
			on[0] = false;
		}
	}

	/** The controls of the type with the style bits, labels only with a text. */
	static <T extends Control> List<T> controls(Shell shell, Class<T> type, int style) {
		// A control matches only when it has all the given style bits, so SWT.NONE, being 0,
		// matches any style; labels with empty text are dropped.
		return TestUtil.controls(shell, type).stream()
				.filter(c -> (c.getStyle() & style) == style && !(c instanceof Label && ((Label) c).getText().isEmpty())).toList();
	}

	static void tick(Button box, boolean on) {
		box.setSelection(on);
		// setSelection raises no Selection event, so the event is sent by hand for the dialog to
		// update its OK button.
		box.notifyListeners(SWT.Selection, new Event());
	}
}
