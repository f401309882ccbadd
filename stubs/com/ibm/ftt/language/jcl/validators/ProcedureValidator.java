// Stand-in for the host IDE's JCL validators (not available): reports EXEC statements that call a
// procedure which is neither in-stream nor found in the JCLLIB ORDER libraries or SYS1.PROCLIB. A
// library is a folder of that name in the file's project or in the stand-in host folder
// (jcl.host.root); a procedure is a file named after it, with or without ".jcl".
package com.ibm.ftt.language.jcl.validators;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;
import com.ibm.systemz.jcl.editor.core.ast.ASTNode;
import com.ibm.systemz.jcl.editor.core.ast.JclKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.JclStatement;
import com.ibm.systemz.jcl.editor.core.ast.JclValueList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class ProcedureValidator extends AbstractASTValidator {

	private static final String SYSTEM_PROCLIB = "SYS1.PROCLIB"; //$NON-NLS-1$

	public String getName() {
		return Messages.ProcedureValidator_NAME;
	}

	public String getDescription() {
		return Messages.ProcedureValidator_DESCRIPTION;
	}

	/** The entries of the JCLLIB ORDER parameters, in order. */
	private List<ASTNode> libraries() {
		List<ASTNode> libraries = new ArrayList<ASTNode>();
		for (ASTNode order : values("JCLLIB", "ORDER")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (order instanceof JclValueList) {
				libraries.addAll(order.getChildren());
			} else {
				libraries.add(order);
			}
		}
		return libraries;
	}

	public String[] getStringsWithSymbolsToBeResolved(IProgressMonitor monitor) {
		return withSymbols(libraries());
	}

	public ValidationCollection validate(Map<String, String> resolvedSymbols, IProgressMonitor monitor) {
		List<String> libraries = new ArrayList<String>();
		for (ASTNode library : libraries()) {
			String name = resolve(library, resolvedSymbols, Messages.ProcedureValidator_NOT_SEARCHED);
			if (name != null) {
				libraries.add(name.replace("'", "").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		libraries.add(SYSTEM_PROCLIB);
		Set<String> inStream = new HashSet<String>();
		for (JclStatement statement : statements) {
			if (statement.getOperation().equals("PROC") && statement.getName() != null) { //$NON-NLS-1$
				inStream.add(statement.getName().toUpperCase());
			}
		}
		for (JclStatement statement : statements) {
			// the procedure: the first operand, positional or PROC=
			ASTNode procedure = statement.getOperation().equals("EXEC") && !statement.getChildren().isEmpty() ? statement.getChildren().get(0) : null; //$NON-NLS-1$
			if (procedure instanceof JclKeywordParm) {
				procedure = ((JclKeywordParm) procedure).getKeyword().equalsIgnoreCase("PROC") ? ((JclKeywordParm) procedure).getValue() : null; //$NON-NLS-1$
			}
			if (procedure != null && !inStream.contains(procedure.toString().toUpperCase()) && LocalEditorSupport.findMember(file.getProject(), libraries, procedure.toString()) == null) {
				report(procedure, IMarker.SEVERITY_WARNING, "JCLV002W", //$NON-NLS-1$
						NLS.bind(Messages.ProcedureValidator_NOT_FOUND, procedure.toString(), String.join(", ", libraries))); //$NON-NLS-1$
			}
		}
		return collection();
	}
}
