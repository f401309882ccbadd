// Stand-in for the host IDE's JCL validators (not available): reports EXEC statements that call a
// procedure which is neither in-stream nor found in the JCLLIB ORDER libraries or SYS1.PROCLIB. A
// library is a folder of that name in the file's project or in the stand-in host folder
// (jcl.host.root); a procedure is a file named after it, with or without ".jcl".
package com.ibm.ftt.language.jcl.validators;

import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class ProcedureValidator extends JclStatementValidator {

	private static final String SYSTEM_PROCLIB = "SYS1.PROCLIB"; //$NON-NLS-1$

	public String getName() {
		return "Procedures"; //$NON-NLS-1$
	}

	public String getDescription() {
		return "Reports procedures called by EXEC statements that are not found in-stream, in the JCLLIB ORDER libraries or in SYS1.PROCLIB."; //$NON-NLS-1$
	}

	/** The entries of the JCLLIB ORDER parameters, in order. */
	private List<Param> libraries() {
		List<Param> libraries = new ArrayList<>();
		for (Statement statement : statements) {
			if (statement.operation.equals("JCLLIB")) { //$NON-NLS-1$
				for (Param parameter : statement.parameters()) {
					Param order = parameter.value("ORDER"); //$NON-NLS-1$
					String text = order == null ? "" : order.text(); //$NON-NLS-1$
					if (text.startsWith("(") && text.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
						libraries.addAll(statement.split(order.index() + 1, order.index() + text.length() - 1));
					} else if (!text.isEmpty()) {
						libraries.add(order);
					}
				}
			}
		}
		return libraries;
	}

	public String[] getStringsWithSymbolsToBeResolved(IProgressMonitor monitor) {
		return withSymbols(libraries());
	}

	public ValidationCollection validate(Map<String, String> resolvedSymbols, IProgressMonitor monitor) {
		List<String> messages = new ArrayList<>();
		List<String> libraries = new ArrayList<>();
		for (Param library : libraries()) {
			String name = resolve(library, resolvedSymbols);
			if (name == null) {
				messages.add(NLS.bind("The JCLLIB library {0} was not searched because its symbols have no values.", library.text())); //$NON-NLS-1$
			} else {
				libraries.add(name.replace("'", "").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		libraries.add(SYSTEM_PROCLIB);
		Set<String> inStream = new HashSet<>();
		for (Statement statement : statements) {
			if (statement.operation.equals("PROC") && !statement.name.isEmpty()) { //$NON-NLS-1$
				inStream.add(statement.name.toUpperCase());
			}
		}
		List<ValidationResult> results = new ArrayList<>();
		for (Statement statement : statements) {
			List<Param> parameters = statement.operation.equals("EXEC") ? statement.parameters() : List.of(); //$NON-NLS-1$
			if (parameters.isEmpty()) {
				continue;
			}
			Param procedure = parameters.get(0).value("PROC"); //$NON-NLS-1$
			if (procedure == null && parameters.get(0).text().indexOf('=') < 0) {
				procedure = parameters.get(0);
			}
			if (procedure != null && !inStream.contains(procedure.text().toUpperCase()) && LocalEditorSupport.findMember(file.getProject(), libraries, procedure.text()) == null) {
				results.add(result(procedure, IMarker.SEVERITY_WARNING, "JCLV002W", //$NON-NLS-1$
						NLS.bind("Procedure {0} was not found in {1}.", procedure.text(), String.join(", ", libraries)))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new ValidationCollection(messages.toArray(new String[0]), results.toArray(new ValidationResult[0]));
	}
}
