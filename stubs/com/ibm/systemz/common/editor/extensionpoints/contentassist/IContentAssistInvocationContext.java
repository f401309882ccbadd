// Stand-in for the maker's common editor framework (not available): what a content-assist request knows.
package com.ibm.systemz.common.editor.extensionpoints.contentassist;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public interface IContentAssistInvocationContext {
	int getInvocationOffset();

	ITextViewer getViewer();

	IDocument getDocument();

	String getTemplateContextId();

	Object getAst();

	List<SimpleCompletionProposal> getVariableCompletionProposals(int offset, String prefix);
}
