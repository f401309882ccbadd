// Stand-in for the maker's common editor framework (not available): a parser annotation that may carry a
// replacement for its range (a quick fix), with an optional capitalization preference key.
package com.ibm.systemz.common.jface.quickfix;

import org.eclipse.jface.text.source.Annotation;

public class QuickFixableAnnotation extends Annotation {

	private final String replacement;
	private boolean quickFixable;
	private String capitalizationPreference;

	public QuickFixableAnnotation(int errorCode, String message, String annotationType) {
		this(errorCode, null, message, annotationType);
	}

	public QuickFixableAnnotation(int errorCode, String replacement, String message, String annotationType) {
		super(annotationType, false, message);
		this.replacement = replacement;
	}

	public String getReplacement() {
		return replacement;
	}

	public boolean isQuickFixable() {
		return quickFixable && replacement != null;
	}

	public void setQuickFixable(boolean quickFixable) {
		this.quickFixable = quickFixable;
	}

	/** Key of a boolean preference; when it is true the replacement is upper-cased. */
	public String getCapitalizationPreference() {
		return capitalizationPreference;
	}

	public void setCapitalizationPreference(String capitalizationPreference) {
		this.capitalizationPreference = capitalizationPreference;
	}
}
