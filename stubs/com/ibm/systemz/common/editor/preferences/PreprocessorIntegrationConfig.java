// Stand-in for the maker's common editor framework (not available): where an editor keeps its
// preprocessor settings (store and key prefix) and the code columns a preprocessor may use. No
// preprocessor runs here, so nothing reads them.
package com.ibm.systemz.common.editor.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreprocessorIntegrationConfig {

	public PreprocessorIntegrationConfig(IPreferenceStore store, String prefix, int leftMargin, int rightMargin) {
	}
}
