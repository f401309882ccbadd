// Stand-in for the host IDE's JCL validator API (not available): what a validation run found.
package com.ibm.ftt.language.jcl.validators;

public class ValidationCollection {

	/** Messages shown in a dialog. */
	public String[] messages;
	/** Problems at places in the document, which become markers. */
	public ValidationResult[] results;

	public ValidationCollection(String[] messages, ValidationResult[] results) {
		this.messages = messages;
		this.results = results;
	}
}
