// Stand-in for the host's language manager (not available): one JCL operation or keyword the completion engine offers.
package com.ibm.ftt.common.language.manager.contentassist;

import com.ibm.lpex.alef.contentassist.ICompletionProposal;

import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

public class PossibleProposal implements ICompletionProposal {
	private final String text;
	private final String prefix;
	private final String info;

	/**
	 * @param text the proposed text, e.g. "EXEC" or "DSN="
	 * @param prefix the text typed before the offset that the proposal replaces
	 */
	public PossibleProposal(String text, String prefix, String info) {
		this.text = text;
		this.prefix = prefix;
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
