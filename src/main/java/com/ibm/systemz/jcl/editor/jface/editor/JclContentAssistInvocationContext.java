/*
 * Carries the offset and text viewer of one JCL content-assist request to content-assist
 * extensions and reports the JCL template context ID. It supplies no syntax tree, since getAst
 * returns null, and getVariableCompletionProposals returns a new empty list for any offset or
 * prefix.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.ftt.language.jcl.templates.JclTemplateContextType;
import com.ibm.systemz.common.editor.extensionpoints.contentassist.IContentAssistInvocationContext;
import com.ibm.systemz.common.editor.extensionpoints.contentassist.SimpleCompletionProposal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public class JclContentAssistInvocationContext implements
		IContentAssistInvocationContext {
	
	int offset;
	ITextViewer viewer;
	
	public JclContentAssistInvocationContext(int offset, ITextViewer viewer){
		this.offset = offset;
		this.viewer = viewer;
	}

	public int getInvocationOffset() {
		return offset;
	}

	public ITextViewer getViewer() {
		return viewer;
	}

	/**
	 * Read from the viewer on each call, so it reflects the viewer's current document.
	 */
	public IDocument getDocument() {
		return viewer.getDocument();
	}

	public String getTemplateContextId() {
		return JclTemplateContextType.getContextTypeID();
	}

	public Object getAst() {
		return null;
	}

	public List<SimpleCompletionProposal> getVariableCompletionProposals(
			int offset, String prefix) {
		return new ArrayList<SimpleCompletionProposal>();
	}

}
