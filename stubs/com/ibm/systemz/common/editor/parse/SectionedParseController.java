// Stand-in for the maker's common editor framework (not available): a parse controller whose source is made of sections (the file and its included members).
package com.ibm.systemz.common.editor.parse;

import lpg.runtime.IParser;

public abstract class SectionedParseController<A> extends BaseParseController {
	/** The AST of the latest parse (null when none). */
	public abstract A getAst();

	/** The parser; its getIPrsStream() is the top-level SectionedPrsStream. */
	public abstract IParser getParser();

	public abstract ISourcePositionLocator getSourcePositionLocator();
}
