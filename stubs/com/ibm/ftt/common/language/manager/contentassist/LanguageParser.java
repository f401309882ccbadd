// Stand-in for the host's language manager (not available): reads the text before the offset and proposes what fits there.
package com.ibm.ftt.common.language.manager.contentassist;

import com.ibm.lpex.alef.contentassist.ICompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public abstract class LanguageParser {
	protected String prefix = ""; //$NON-NLS-1$

	/** The text typed before the offset of the last request, which the proposals replace. */
	public String getPrefix() {
		return prefix;
	}

	public abstract ICompletionProposal[] getProposals(IDocument document, int offset) throws BadLocationException;
}
