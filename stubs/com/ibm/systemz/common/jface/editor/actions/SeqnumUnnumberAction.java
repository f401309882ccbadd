// Stand-in for the maker's common editor framework (not available): clears the sequence numbers in
// columns 73-80 of every line (trailing blanks are dropped).
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

public class SeqnumUnnumberAction extends AbstractSeqnumAction {

	public SeqnumUnnumberAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	@Override
	protected String edit(String text, int line) {
		return text.length() <= 72 ? text : (String.format("%-80.72s", text) //$NON-NLS-1$
				+ (text.length() > 80 ? text.substring(80) : "")).replaceAll("\\s+$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
