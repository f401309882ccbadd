// Stand-in for the maker's common editor framework (not available): the parser an editor's reconciler drives.
package com.ibm.systemz.common.editor.parse;

import lpg.runtime.IMessageHandler;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IParseController {
	/** resource may be null. */
	void initialize(IResource resource, IMessageHandler handler);

	/** Parses, reports to the handler, and returns the AST root (null when nothing was parsed). */
	Object parse(String contents, IProgressMonitor monitor);

	Object getCurrentAst();
}
