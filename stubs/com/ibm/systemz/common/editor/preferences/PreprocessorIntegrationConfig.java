// Stand-in for the maker's common editor framework (not available): where an editor keeps its
// preprocessor settings (store and key prefix) and the code columns a preprocessor may use.
package com.ibm.systemz.common.editor.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreprocessorIntegrationConfig {
	public final IPreferenceStore store;
	public final String prefix;
	public final int leftMargin;
	public final int rightMargin;

	public PreprocessorIntegrationConfig(IPreferenceStore store, String prefix, int leftMargin, int rightMargin) {
		this.store = store;
		this.prefix = prefix;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
	}
}
