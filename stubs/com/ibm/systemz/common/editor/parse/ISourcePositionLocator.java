// Stand-in for the maker's common editor framework (not available): finds the innermost AST node at a document offset.
package com.ibm.systemz.common.editor.parse;

public interface ISourcePositionLocator {
	/** The innermost node of ast covering offset..offset+length, or null. */
	Object findNode(Object ast, int offset, int length);

	default Object findNode(Object ast, int offset) {
		return findNode(ast, offset, 0);
	}
}
