// Stand-in for the maker's common editor framework (not available): a status line field that shows the
// language tooling's state; subclasses pick the state, this class shows its text and tooltip.
package com.ibm.systemz.common.editor.parse;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

public abstract class AbstractToolingStatusLineContributionItem extends StatusLineContributionItem {

	/** Text and tooltip per status: 1 AST current, 2 AST stale, 3 no AST, 4 parser off, 5 not a complete
	 * program, 6 no extension, 8 no strategy, 9 first parse running. */
	private static final String[][] DISPLAY = {
		{ "", "" },
		{ "Tooling: on", "The parse results match the editor contents. Click to change the tooling preferences." },
		{ "Tooling: stale", "The last parse did not give new results; the tooling uses older ones." },
		{ "Tooling: no data", "No parse results are available." },
		{ "Tooling: off", "The parser is switched off in the tooling preferences. Click to change them." },
		{ "Tooling: scan only", "The file is not a complete program; it is only scanned." },
		{ "Tooling: on", "The file has no extension." },
		{ "", "" },
		{ "", "" },
		{ "Tooling: parsing", "The first parse has not finished yet." } };

	public AbstractToolingStatusLineContributionItem(String id) {
		super(id, true, 18);
	}

	/** May be called from any thread; the field changes in the UI thread. */
	protected void updateDisplay(int status) {
		String[] display = status > 0 && status < DISPLAY.length ? DISPLAY[status] : DISPLAY[0];
		Runnable update = () -> {
			setText(display[0]);
			setToolTipText(display[1]);
		};
		if (Display.getCurrent() != null) {
			update.run();
		} else {
			Display.getDefault().asyncExec(update);
		}
	}
}
