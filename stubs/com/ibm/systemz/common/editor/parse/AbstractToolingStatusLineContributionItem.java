// Stand-in for the maker's common editor framework (not available): a status line field that shows the
// language tooling's state; subclasses pick the state, this class shows its text and tooltip.
package com.ibm.systemz.common.editor.parse;

import com.ibm.systemz.common.jface.Messages;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

public abstract class AbstractToolingStatusLineContributionItem extends StatusLineContributionItem {

	/** Text and tooltip per status: 1 AST current, 2 AST stale, 3 no AST, 4 parser off, 5 not a complete
	 * program, 6 no extension, 8 no strategy, 9 first parse running. */
	private static final String[][] DISPLAY = {
		{ "", "" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ Messages.Tooling_ON, Messages.Tooling_ON_TOOLTIP },
		{ Messages.Tooling_STALE, Messages.Tooling_STALE_TOOLTIP },
		{ Messages.Tooling_NO_DATA, Messages.Tooling_NO_DATA_TOOLTIP },
		{ Messages.Tooling_OFF, Messages.Tooling_OFF_TOOLTIP },
		{ Messages.Tooling_SCAN_ONLY, Messages.Tooling_SCAN_ONLY_TOOLTIP },
		{ Messages.Tooling_ON, Messages.Tooling_NO_EXTENSION_TOOLTIP },
		{ "", "" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "", "" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ Messages.Tooling_PARSING, Messages.Tooling_PARSING_TOOLTIP } };

	public AbstractToolingStatusLineContributionItem(String id) {
		super(id, true, 18);
	}

	/** May be called from any thread; the field changes in the UI thread. */
	protected void updateDisplay(int status) {
		String[] display = status > 0 && status < DISPLAY.length ? DISPLAY[status] : DISPLAY[0];
		Runnable update = new Runnable() {
			public void run() {
				setText(display[0]);
				setToolTipText(display[1]);
			}
		};
		if (Display.getCurrent() != null) {
			update.run();
		} else {
			Display.getDefault().asyncExec(update);
		}
	}
}
