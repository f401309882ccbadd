// Stand-in for the host IDE's JCL validator API (not available): a validator that also takes the
// editor's parse controller.
package com.ibm.ftt.language.jcl.validators;

import com.ibm.systemz.jcl.editor.core.parser.JclParseController;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.rse.core.subsystems.ISubSystem;

public interface IASTValidator extends IValidator {

	void initialize(IFile file, IDocument document, ISubSystem subSystem, IProgressMonitor monitor, JclParseController controller);
}
