// Stand-in for the maker's common editor framework (not available): the message patterns (java.text.MessageFormat) of the parser error codes.
package com.ibm.systemz.common.editor;

public class LPGErrorCodes {
	/** Indexed by error code; the JCL parser reports 5 and 13-25 (0-12 are the LPG parser codes). */
	public static final String[] errorMsgText = {
		null, null, null, null, null, // 0-4
		"{0} expected instead of this input", // 5
		null, null, null, null, null, null, null, // 6-12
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
