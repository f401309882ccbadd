// Stand-in for the host IDE's JCL validator API (not available): a validator contributed through the
// extension point com.ibm.ftt.language.jcl.jclvalidator (attribute "class").
package com.ibm.ftt.language.jcl.validators;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.rse.core.subsystems.ISubSystem;

public interface IValidator {

	String getID();

	String getName();

	String getDescription();

	boolean isEnabledFor(IFile file, IDocument document, ISubSystem subSystem);

	/** Takes in the JCL to validate; subSystem is null for a local file. */
	void initialize(IFile file, IDocument document, ISubSystem subSystem, IProgressMonitor monitor);

	/** The strings that hold symbols; their resolved values are passed to validate. */
	String[] getStringsWithSymbolsToBeResolved(IProgressMonitor monitor);

	/** Validates, given the resolved value of each string with symbols. */
	ValidationCollection validate(Map<String, String> resolvedSymbols, IProgressMonitor monitor);

	void cleanup();
}
