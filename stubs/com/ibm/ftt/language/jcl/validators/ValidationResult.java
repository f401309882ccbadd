// Stand-in for the host IDE's JCL validator API (not available): one problem at a place in the document.
package com.ibm.ftt.language.jcl.validators;

public class ValidationResult {

	/** 1-based line. */
	public int line;
	public int offsetInDocument;
	public int length;
	/** An IMarker severity. */
	public int severity;
	public String messageID;
	public String message;

	public ValidationResult(int line, int offsetInDocument, int length, int severity, String messageID, String message) {
		this.line = line;
		this.offsetInDocument = offsetInDocument;
		this.length = length;
		this.severity = severity;
		this.messageID = messageID;
		this.message = message;
	}
}
