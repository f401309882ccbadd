// Stand-in for the maker's common editor framework (not available): adds styling from the parse results.
package com.ibm.systemz.common.formatter;

import com.ibm.systemz.common.editor.parse.IParseController;

public interface ITextStylingHelper {
	/** Called after every parse. */
	void reload(IParseController controller);
}
