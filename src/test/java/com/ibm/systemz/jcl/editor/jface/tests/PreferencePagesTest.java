/*
 * Opens each JCL preference page in a non-blocking preference dialog, operates its widgets, then
 * checks the plugin preference store and, where relevant, an open editor's text widget. Private
 * page widgets are reached by name through the reflective field helper, and dialog buttons through
 * JFace resource keys, so the lookup uses the label that is actually shown. Most tests end with a
 * restoreDefaults pass that reopens the page, presses Restore Defaults and OK, and then check that
 * the store is back to defaults; the finally blocks close each dialog even when an assertion
 * fails.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.click;
import static com.ibm.systemz.jcl.editor.jface.tests.TestUtil.colour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.Test;

import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

/** The JCL preference pages in the real preference dialog (load, change, Apply/OK, Restore Defaults, checks). */
public class PreferencePagesTest {

	/**
	 * The store the pages write to on Apply and OK, read back here to check what was saved.
	 */
	static final IPreferenceStore STORE = JclJFacePlugin.getDefault().getPreferenceStore();
	/**
	 * P prefixes page ids and most preference keys; OK, APPLY and DEFAULTS are JFaceResources
	 * keys, not labels, and button resolves them.
	 */
	static final String P = "com.ibm.systemz.jcl.editor.jface.", OK = "PreferencesDialog.okButtonLabel", APPLY = "apply",
			DEFAULTS = "defaults";

	@Test
	public void editorPageMarginsAndTabStops() throws Exception {
		StyledText text = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE).getViewer().getTextWidget();
		// Each margin painter attached as a paint listener gives one column; by default the only
		// one is at 72.
		assertEquals(List.of(72), margins(text)); // area R only
		PreferenceDialog d = dialog(P + "editor.editorpreferencepage");
		try {
			PreferencePage page = page(d);
			Text column = field(page, "operationColumn"), stops = field(page, "customTabStops");
			assertEquals("14", column.getText());
			assertEquals("3 11 16 20 30 40 50 60 72 73", stops.getText());
			stops.setText("3 11 x"); // vetoed
			assertEquals("3 11 16 20 30 40 50 60 72 73", stops.getText());
			// Digits pass the input filter, but a list that is not increasing, here 11 then 5,
			// makes the page report an error and disables OK.
			stops.setText("3 11 5");
			assertNotNull(page.getErrorMessage());
			assertFalse(button(d, OK).isEnabled());
			stops.setText("3 11 16");
			assertTrue(button(d, OK).isEnabled());
			// Turning on the operation and continuation margins and setting the column to 12 adds
			// margins at 11 and 71 next to 72 after Apply; column 12 is drawn at the 0-based
			// position 11.
			click(field(page, "operationMargin"));
			click(field(page, "continuationMargin"));
			column.setText("12");
			click(button(d, APPLY));
			assertEquals(List.of(11, 71, 72), margins(text)); // the open editor follows at once
			assertEquals("3 11 16", STORE.getString(P + "custom.tab.stops"));
			// Restore Defaults resets the widgets; the store still holds 3 11 16 until OK writes
			// the defaults, which the checks after the dialog confirm.
			click(button(d, DEFAULTS));
			assertEquals("14", column.getText());
			assertFalse(((Button) field(page, "operationMargin")).getSelection());
			click(button(d, OK));
		} finally {
			d.close();
		}
		assertEquals(List.of(72), margins(text));
		assertTrue(STORE.isDefault(P + "custom.tab.stops"));
	}

	@Test
	public void saveActionsPageMaxLineLength() throws Exception {
		PreferenceDialog d = dialog(P + "saveactions.preferencepage");
		try {
			PreferencePage page = page(d);
			Button enable = field(page, "enableSaveActions"), format = field(page, "enableFormat"),
					truncate = field(page, "enableMaxLineLengthOnSaveCheckbox");
			Text length = field(page, "maxLineLength");
			assertTrue(enable.getSelection() && format.isEnabled() && !truncate.getSelection());
			assertEquals("80", length.getText());
			assertFalse(length.isEnabled());
			// Unchecking the master switch greys out the format box, while checking truncation
			// still enables the length field.
			click(enable);
			assertFalse(format.isEnabled());
			click(truncate);
			assertTrue(length.isEnabled());
			length.setText("7a"); // vetoed
			assertEquals("80", length.getText());
			// Empty, 0 and 40000 all pass the digit filter but are not accepted lengths, so each
			// one raises an error and disables OK.
			for (String bad : new String[] { "", "0", "40000" }) {
				length.setText(bad);
				assertNotNull(bad, page.getErrorMessage());
				assertFalse(bad, button(d, OK).isEnabled());
			}
			length.setText("72");
			click(button(d, OK));
		} finally {
			d.close();
		}
		assertFalse(STORE.getBoolean(P + "saveaction.enable"));
		assertTrue(STORE.getBoolean(P + "saveaction.maxlinelengthonsaveenabled"));
		assertEquals("72", STORE.getString(P + "saveaction.maxlinelength"));
		// The pair is the field as reopened (72, enabled because truncation was saved on) and
		// after Restore Defaults (80, disabled).
		assertEquals(Arrays.asList("72 true", "80 false"),
				restoreDefaults(P + "saveactions.preferencepage", "maxLineLength", (Text t) -> t.getText() + " " + t.isEnabled()));
		assertTrue(STORE.isDefault(P + "saveaction.maxlinelength") && STORE.isDefault(P + "saveaction.enable"));
	}

	@Test
	public void toolingPageParserSetting() throws Exception {
		PreferenceDialog d = dialog(P + "preferences.ToolingPreferencePage");
		try {
			PreferencePage page = page(d);
			Button realTime = field(page, "enableRealTimeSyntaxCheck"), off = field(page, "disableTooling");
			Text max = field(page, "maxNumberProblems");
			assertTrue(realTime.getSelection() && !off.getSelection());
			assertEquals("200", max.getText());
			max.setText("x"); // vetoed
			// x was rejected and 50 is accepted; unchecking real-time checking greys out the
			// warning limit, and Apply then stores JCL_ToolingOnly with 50 warnings.
			max.setText("50");
			click(realTime);
			assertFalse(max.isEnabled());
			click(button(d, APPLY));
			assertEquals("JCL_ToolingOnly", STORE.getString("JCLParserSetting"));
			assertEquals(50, STORE.getInt("JCL_ParserMaxWarnings"));
			// Both boxes map to the single key JCLParserSetting: with tooling off, OK stores
			// JCL_ParserOff whatever the real-time box shows.
			click(realTime);
			click(off);
			assertFalse(realTime.isEnabled());
			click(button(d, OK));
		} finally {
			d.close();
		}
		// the real-time box is still checked but greyed out: tooling off wins
		assertEquals("JCL_ParserOff", STORE.getString("JCLParserSetting"));
		// Reopened from JCL_ParserOff, the real-time box loads disabled and unchecked; Restore
		// Defaults enables it and checks it again.
		assertEquals(Arrays.asList("false false", "true true"), restoreDefaults(P + "preferences.ToolingPreferencePage",
				"enableRealTimeSyntaxCheck", (Button b) -> b.isEnabled() + " " + b.getSelection()));
		assertTrue(STORE.isDefault("JCLParserSetting") && STORE.isDefault("JCL_ParserMaxWarnings"));
	}

	@Test
	public void comparePage() throws Exception {
		PreferenceDialog d = dialog(P + "compare.preferencepage");
		try {
			// Both compare options start off; checking them and pressing OK stores true under the
			// two compare keys.
			Button seq = field(page(d), "ignoreSequenceColumns");
			assertFalse(seq.getSelection());
			click(seq);
			click(field(page(d), "ignoreCaseButton"));
			click(button(d, OK));
		} finally {
			d.close();
		}
		assertTrue(STORE.getBoolean(P + "ignore.sequence.area") && STORE.getBoolean(P + "compare.ignore.case"));
		// Reopened, the sequence-columns box reads checked; Restore Defaults clears it.
		assertEquals(Arrays.asList(true, false), restoreDefaults(P + "compare.preferencepage", "ignoreSequenceColumns", Button::getSelection));
		assertTrue(STORE.isDefault(P + "ignore.sequence.area") && STORE.isDefault(P + "compare.ignore.case"));
	}

	@Test
	public void syntaxColoringPreviewThenEditors() throws Exception {
		StyledText text = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE).getViewer().getTextWidget();
		// Offset of the quoted string in the open SAMPLE editor, whose colour is compared before
		// the dialog, while it is open and after OK.
		int quoted = text.getText().indexOf("'TEST'");
		RGB red = new RGB(255, 0, 0), dflt = IPreferenceConstants.P_STYLE_QUOTED_STRING_DFLT_RGB;
		assertEquals(dflt, colour(text, quoted));
		String page = P + "syntax.styling.preferencepage";
		PreferenceDialog d = dialog(page);
		try {
			StyledText preview = ((SourceViewer) field(page(d), "viewer")).getTextWidget();
			// Offset of a quoted string in the page's own preview text.
			int previewQuoted = preview.getText().indexOf("'1UBTRAIN");
			org.eclipse.swt.widgets.List styles = field(page(d), "styleList");
			// Selects the quoted-string style by its position in styleIDs and fires Selection so
			// the page loads that style's colour into the selector.
			styles.select(Arrays.asList((String[]) field(page(d), "styleIDs")).indexOf("style.quotedstring"));
			styles.notifyListeners(SWT.Selection, new Event());
			ColorSelector selector = field(page(d), "colorSelector");
			assertEquals(dflt, selector.getColorValue());
			// The page's colour listener updates the preview at once, while open editors keep the
			// default colour until OK.
			choose(selector, red);
			assertEquals(red, colour(preview, previewQuoted)); // the preview at once
			assertEquals(dflt, colour(text, quoted)); // editors only after OK
			// The Bold box, found by its label, applies to the style currently selected.
			click(TestUtil.button(page(d).getControl(), "Bold"));
			assertEquals(SWT.BOLD, preview.getStyleRangeAtOffset(previewQuoted).fontStyle);
			click(button(d, OK));
		} finally {
			d.close();
		}
		assertEquals(red, colour(text, quoted)); // the preference reached the editor's scanner
		assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(quoted).fontStyle);
		// Reopened, the preview shows red as saved and the default after Restore Defaults; OK then
		// returns the editor and the store to the default colour.
		assertEquals(Arrays.asList(red, dflt), restoreDefaults(page, "viewer",
				(SourceViewer v) -> colour(v.getTextWidget(), v.getTextWidget().getText().indexOf("'1UBTRAIN"))));
		assertEquals(dflt, colour(text, quoted));
		assertEquals(dflt, PreferenceConverter.getColor(STORE, P + "style.quotedstring.rgb"));
	}

	@Test
	public void contextMenuPreferencesShowTheEditorsPages() throws Exception {
		JclEditor editor = TestUtil.open("SAMPLE.jcl", TestUtil.SAMPLE);
		List<String> shown = new ArrayList<>();
		TestUtil.onShell(s -> s.getData() instanceof PreferenceDialog, s -> {
			PreferenceDialog d = (PreferenceDialog) s.getData();
			d.getTreeViewer().expandAll();
			names(d.getTreeViewer().getTree().getItems(), shown);
			shown.add(0, ((PreferencePage) d.getSelectedPage()).getTitle());
		});
		editor.getAction(ITextEditorActionConstants.CONTEXT_PREFERENCES).run();
		// Entry 0 is the title of the selected page; Compare, a JCL page tested above, is left out
		// of this list.
		assertEquals("JCL", shown.get(0)); // the first page listed
		assertTrue(shown.toString(), shown.containsAll(List.of("Autosave", "Save Actions", "Syntax Coloring", "Tooling", "Templates")));
		assertFalse(shown.contains("Compare")); // not in the list
	}

	/**
	 * Adds each item's text and then its children's, so titles come in tree order with parents
	 * first.
	 */
	private static void names(TreeItem[] items, List<String> names) {
		for (TreeItem item : items) {
			names.add(item.getText());
			names(item.getItems(), names);
		}
	}

	/** The columns (0-based) at which the editor draws margin lines. */
	private static List<Integer> margins(StyledText text) throws Exception {
		List<Integer> columns = new ArrayList<>();
		// getTypedListeners returns the painters attached for SWT.Paint; each one's column is read
		// from its fMarginWidth field by reflection, and sorting makes the result independent of
		// listener order.
		for (ToggleableMarginPainter painter : text.getTypedListeners(SWT.Paint, ToggleableMarginPainter.class).toList())
			columns.add(field(painter, "fMarginWidth"));
		Collections.sort(columns);
		return columns;
	}

	/** What the colour button does after its native dialog: set the value, tell the listeners. */
	private static void choose(ColorSelector selector, RGB rgb) throws Exception {
		// getListeners is declared on the superclass of ColorSelector and is not public, hence
		// getDeclaredMethod and setAccessible; each listener then gets a PROP_COLORCHANGE event
		// carrying the old and new RGB.
		RGB old = selector.getColorValue();
		selector.setColorValue(rgb);
		Method listeners = ColorSelector.class.getSuperclass().getDeclaredMethod("getListeners");
		listeners.setAccessible(true);
		for (Object listener : (Object[]) listeners.invoke(selector))
			((IPropertyChangeListener) listener).propertyChange(new PropertyChangeEvent(selector, ColorSelector.PROP_COLORCHANGE, old, rgb));
	}

	/** Reopens the page; returns what the field shows (read) as saved and after Restore Defaults; then OK. */
	private static <T> List<Object> restoreDefaults(String pageId, String name, Function<T, Object> read) throws Exception {
		PreferenceDialog d = dialog(pageId);
		try {
			// The same control is read before and after Restore Defaults in one dialog; OK then
			// writes the defaults to the store.
			T control = field(page(d), name);
			Object saved = read.apply(control);
			click(button(d, DEFAULTS));
			List<Object> shown = Arrays.asList(saved, read.apply(control));
			click(button(d, OK));
			return shown;
		} finally {
			d.close();
		}
	}

	/** Window > Preferences opened on a page, without blocking. */
	static PreferenceDialog dialog(String pageId) {
		// With a null shell and no list of displayed ids, the dialog shows the full preference
		// tree with pageId selected.
		PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
		// Without this, open would run the event loop until the dialog closed, and the test could
		// not operate it.
		d.setBlockOnOpen(false);
		d.open();
		return d;
	}

	static PreferencePage page(PreferenceDialog d) {
		return (PreferencePage) d.getSelectedPage();
	}

	static Button button(PreferenceDialog d, String key) {
		// The label is looked up in the JFace resource bundle, so it matches the text the dialog
		// really shows.
		return TestUtil.button(d.getShell(), JFaceResources.getString(key));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception {
		// Walks up the class chain so fields declared on superclasses are found; the first class
		// that declares the name wins, and NoSuchFieldException is thrown only when none does. The
		// unchecked cast fails at the caller's assignment if the type does not match.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(object);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
