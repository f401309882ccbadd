// Stand-in for the host's language manager (not available): builds the outline elements of a source text.
package com.ibm.ftt.common.language.manager.outline;

import org.eclipse.core.resources.IFile;

public interface IOutlineParser {
	/** Top-level outline elements of text; file may be null. */
	Object[] parse(IFile file, String text);
}
