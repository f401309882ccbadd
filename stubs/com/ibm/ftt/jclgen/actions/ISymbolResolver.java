// Stand-in for the host's JCL generation actions (not available): replaces JCL symbols in names by their values.
package com.ibm.ftt.jclgen.actions;

import java.util.List;
import java.util.Map;

public interface ISymbolResolver {
	boolean containsSymbols(List<String> elements);

	/** The elements with their symbols replaced, same order; null when the user cancels. */
	List<String> resolveSymbols(List<String> elements);

	void setSystemSymbols(Map<String, String> systemSymbols);
}
