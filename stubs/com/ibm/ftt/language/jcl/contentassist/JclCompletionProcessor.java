// Stand-in for the host's JCL content-assist processor (not available): asks the engine's parser for the proposals
// at an offset.
package com.ibm.ftt.language.jcl.contentassist;

import com.ibm.lpex.alef.contentassist.ICompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;

public class JclCompletionProcessor {
	private final JclCompletionEngine engine;

	public JclCompletionProcessor(JclCompletionEngine engine) {
		this.engine = engine;
	}

	/** Gives the engine a fresh parser. */
	public void init() {
		engine.parser = new JclLanguageParser();
	}

	public JclCompletionEngine getEngine() {
		return engine;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		try {
			return engine.parser.getProposals(viewer.getDocument(), offset);
		} catch (BadLocationException e) {
			return null;
		}
	}
}
