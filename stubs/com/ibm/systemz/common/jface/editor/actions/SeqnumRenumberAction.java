// Stand-in for the maker's common editor framework (not available): writes sequence numbers
// 00000100, 00000200, ... into columns 73-80 of every line (short lines are padded to column 72).
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

public class SeqnumRenumberAction extends AbstractSeqnumAction {

	public SeqnumRenumberAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	@Override
	protected String edit(String text, int line) {
		return String.format("%-72.72s%08d", text, (line + 1) * 100) + (text.length() > 80 ? text.substring(80) : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
