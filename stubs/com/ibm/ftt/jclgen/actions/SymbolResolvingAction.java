// Stand-in for the host's JCL generation actions (not available): an action whose names may hold JCL symbols, which
// are resolved through the resolver before use.
package com.ibm.ftt.jclgen.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;

public abstract class SymbolResolvingAction extends Action {
	protected ISymbolResolver symbolResolver;

	protected SymbolResolvingAction(String text) {
		super(text.replace("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$ // a symbol's & is no mnemonic
	}

	public void setSymbolResolver(ISymbolResolver symbolResolver) {
		this.symbolResolver = symbolResolver;
	}

	/** The names (null entries stay null) with symbols resolved; null when the user cancels. */
	protected String[] resolve(String... names) {
		List<String> given = new ArrayList<String>();
		for (String name : names) {
			if (name != null) {
				given.add(name);
			}
		}
		if (symbolResolver == null || !symbolResolver.containsSymbols(given)) {
			return names;
		}
		List<String> resolved = symbolResolver.resolveSymbols(given);
		if (resolved == null) {
			return null;
		}
		String[] result = Arrays.copyOf(names, names.length);
		for (int i = 0, j = 0; i < result.length; i++) {
			if (result[i] != null) {
				result[i] = resolved.get(j++);
			}
		}
		return result;
	}
}
