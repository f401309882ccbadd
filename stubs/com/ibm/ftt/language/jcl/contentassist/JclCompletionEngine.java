// Stand-in for the host's JCL content-assist engine (not available): holds the JCL language parser.
package com.ibm.ftt.language.jcl.contentassist;

import com.ibm.ftt.common.language.manager.contentassist.LanguageParser;

public class JclCompletionEngine {
	LanguageParser parser;

	public LanguageParser getParser() {
		return parser;
	}
}
