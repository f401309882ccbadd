// Stand-in for the maker's editor content-assist API (not available): a proposal as the JCL completion engine returns it.
package com.ibm.lpex.alef.contentassist;

import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

public interface ICompletionProposal {
	String getDisplayString();

	Image getImage();

	IContextInformation getContextInformation();

	String getAdditionalProposalInfo();
}
