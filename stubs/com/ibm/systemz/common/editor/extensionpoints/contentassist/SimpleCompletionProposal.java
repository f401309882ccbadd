// Stand-in for the maker's common editor framework (not available): a proposal offered for a variable name.
package com.ibm.systemz.common.editor.extensionpoints.contentassist;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public interface SimpleCompletionProposal extends ICompletionProposal {
}
