// Stand-in for the maker's common editor framework (not available): a language's list of colouring
// styles and their preference defaults (colour from the style; bold, italic, underline and
// strikethrough off).
package com.ibm.systemz.common.jface.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

public abstract class AbstractZSyntaxColoringStyles {

	public abstract ZSyntaxColoringStyle[] getSyntaxColoringStyles();

	public void initDefaults(IPreferenceStore store) {
		for (ZSyntaxColoringStyle style : getSyntaxColoringStyles()) {
			PreferenceConverter.setDefault(store, style.key("rgb"), style.getDefaultTextColor()); //$NON-NLS-1$
		}
	}
}
