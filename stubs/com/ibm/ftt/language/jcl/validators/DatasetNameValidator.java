// Stand-in for the host IDE's JCL validators (not available): checks the DSN/DSNAME names of DD
// statements after symbol substitution against the z/OS data set name rules.
package com.ibm.ftt.language.jcl.validators;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.core.ast.ASTNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class DatasetNameValidator extends AbstractASTValidator {

	private static final Pattern QUALIFIER = Pattern.compile("[A-Z@#$][A-Z0-9@#$-]{0,7}"); //$NON-NLS-1$
	/** A member name, or a relative generation of a generation data group. */
	private static final Pattern MEMBER = Pattern.compile("[A-Z@#$][A-Z0-9@#$]{0,7}|[+-]?[0-9]{1,3}"); //$NON-NLS-1$

	public String getName() {
		return Messages.DatasetNameValidator_NAME;
	}

	public String getDescription() {
		return Messages.DatasetNameValidator_DESCRIPTION;
	}

	/** DSN values of DD statements, except quoted, temporary (&&), referback (*.) and NULLFILE names. */
	private List<ASTNode> names() {
		List<ASTNode> names = new ArrayList<ASTNode>();
		for (ASTNode name : values("DD", "DSN", "DSNAME")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String text = name.toString().toUpperCase();
			if (!text.startsWith("'") && !text.startsWith("&&") && !text.startsWith("*.") && !text.equals("NULLFILE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				names.add(name);
			}
		}
		return names;
	}

	public String[] getStringsWithSymbolsToBeResolved(IProgressMonitor monitor) {
		return withSymbols(names());
	}

	public ValidationCollection validate(Map<String, String> resolvedSymbols, IProgressMonitor monitor) {
		for (ASTNode name : names()) {
			String dsn = resolve(name, resolvedSymbols, Messages.DatasetNameValidator_NOT_CHECKED);
			String problem = dsn == null ? null : check(dsn);
			if (problem != null) {
				report(name, IMarker.SEVERITY_ERROR, "JCLV001E", NLS.bind(Messages.DatasetNameValidator_PROBLEM, dsn, problem)); //$NON-NLS-1$
			}
		}
		return collection();
	}

	/** The rule the name breaks, or null. */
	static String check(String dsn) {
		int parenthesis = dsn.indexOf('(');
		String member = null;
		if (parenthesis >= 0) {
			if (!dsn.endsWith(")")) { //$NON-NLS-1$
				return Messages.DatasetNameValidator_MEMBER_NOT_CLOSED;
			}
			member = dsn.substring(parenthesis + 1, dsn.length() - 1);
			dsn = dsn.substring(0, parenthesis);
		}
		if (dsn.length() > 44) {
			return NLS.bind(Messages.DatasetNameValidator_TOO_LONG, String.valueOf(dsn.length()));
		}
		for (String qualifier : dsn.split("\\.", -1)) { //$NON-NLS-1$
			if (!QUALIFIER.matcher(qualifier).matches()) {
				return NLS.bind(Messages.DatasetNameValidator_QUALIFIER, qualifier);
			}
		}
		if (member != null && !MEMBER.matcher(member).matches()) {
			return NLS.bind(Messages.DatasetNameValidator_MEMBER, member);
		}
		return null;
	}
}
