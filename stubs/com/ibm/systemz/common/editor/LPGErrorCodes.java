// Stand-in for the maker's common editor framework (not available): the message patterns (java.text.MessageFormat) of the parser error codes.
package com.ibm.systemz.common.editor;

public class LPGErrorCodes {
	/** Indexed by error code; 0-12 are the LPG parser codes, the rest the JCL parser's own. */
	public static final String[] errorMsgText = {
		"Unexpected character ignored: {0}", // 0
		"Syntax error at {0}", // 1
		"{0} inserted before this token", // 2
		"{0} expected after this token", // 3
		"Unexpected input discarded: {0}", // 4
		"{0} expected instead of this input", // 5
		"{0} expected instead of this input", // 6
		"Unexpected input discarded: {0}", // 7
		"Symbols merged to form {0}", // 8
		"Misplaced construct: {0}", // 9
		"{0} expected to complete the statement", // 10
		"{0} expected before the end of the file", // 11
		"Invalid token {0}", // 12
		"Unknown operation {0}", // 13
		"Operation missing", // 14
		"Keyword {0} is not valid on the {1} statement", // 15
		"Unclosed quoted string", // 16
		"Unrecognized word; did you mean {0}?", // 17
		"Unbalanced parentheses", // 18
		"Include member {0} not found", // 19
		"{0} expected", // 20
		"{0}", // 21 (the message comes with the error)
		"Name {0} is not valid: 1 to 8 characters A-Z, 0-9, @, #, $, not starting with a digit", // 22
		"Unexpected {0}", // 23
		"In include member {0}, line {1}: {2}", // 24
		"Continuation must begin in columns 4 to 16", // 25
	};
}
