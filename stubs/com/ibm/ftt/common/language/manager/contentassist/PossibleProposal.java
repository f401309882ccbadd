// Stand-in for the host's language manager (not available): one JCL operation or keyword the completion engine offers.
package com.ibm.ftt.common.language.manager.contentassist;

import com.ibm.lpex.alef.contentassist.ICompletionProposal;

import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

public class PossibleProposal implements ICompletionProposal {
	/** Kinds: an operation (JOB, EXEC, DD ...) or a keyword parameter (CLASS=, DSN= ...). */
	public static final int OPERATION = 0;
	public static final int KEYWORD = 1;

	private final String text;
	private final String prefix;
	private final int kind;
	private final int column;
	private final String info;

	/**
	 * @param text the proposed text, e.g. "EXEC" or "DSN="
	 * @param prefix the text typed before the offset that the proposal replaces
	 * @param column 0-based column where the prefix (and the replacement) starts
	 */
	public PossibleProposal(String text, String prefix, int kind, int column, String info) {
		this.text = text;
		this.prefix = prefix;
		this.kind = kind;
		this.column = column;
		this.info = info;
	}

	public String getDisplayString() {
		return text;
	}

	/** The unformatted replacement; JclFormattingStrategy.formatReplacementString formats it. */
	public String getReplacementString() {
		return text;
	}

	public String getPrefix() {
		return prefix;
	}

	public int getKind() {
		return kind;
	}

	public int getColumn() {
		return column;
	}

	public Image getImage() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public String getAdditionalProposalInfo() {
		return info;
	}
}
