// Stand-in for the host IDE's JCL validators (not available): base of the two validators here. It
// splits the JCL into statements (name, operation, operand joined over continuation lines) and their
// parameters, keeping the document offset of every operand character.
package com.ibm.ftt.language.jcl.validators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.rse.core.subsystems.ISubSystem;

abstract class JclStatementValidator implements IValidator {

	protected IFile file;
	protected IDocument document;
	protected List<Statement> statements;

	public boolean isEnabledFor(IFile file, IDocument document, ISubSystem subSystem) {
		return true;
	}

	public String getID() {
		return getClass().getName();
	}

	public void initialize(IFile file, IDocument document, ISubSystem subSystem, IProgressMonitor monitor) {
		this.file = file;
		this.document = document;
		statements = new ArrayList<>();
		Statement continued = null;
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				// columns 1-71 hold the statement; 72 continues comments, 73-80 are sequence numbers
				String text = document.get(region.getOffset(), Math.min(region.getLength(), 71));
				if (text.startsWith("//*")) { //$NON-NLS-1$
					continue;
				}
				if (!text.startsWith("//")) { // in-stream data or delimiter //$NON-NLS-1$
					continued = null;
					continue;
				}
				Statement statement = continued;
				int i = 2;
				if (continued == null || text.length() < 3 || text.charAt(2) != ' ') {
					statement = new Statement();
					i = word(text, 2);
					statement.name = text.substring(2, i);
					int start = blanks(text, i);
					i = word(text, start);
					statement.operation = text.substring(start, i).toUpperCase();
					if (statement.operation.isEmpty()) { // null statement
						continued = null;
						continue;
					}
					statements.add(statement);
				}
				int start = blanks(text, i);
				boolean quoted = false;
				for (i = start; i < text.length() && (quoted || text.charAt(i) != ' '); i++) {
					if (text.charAt(i) == '\'') {
						quoted = !quoted;
					}
				}
				if (i > start) {
					statement.segments.add(new int[] { statement.operand.length(), region.getOffset() + start });
					statement.operand.append(text, start, i);
				}
				continued = statement.operand.length() > 0 && statement.operand.charAt(statement.operand.length() - 1) == ',' ? statement : null;
			}
		} catch (BadLocationException e) {
			// the document changed while it was read: validate what was read
		}
	}

	private static int word(String text, int i) {
		while (i < text.length() && text.charAt(i) != ' ') {
			i++;
		}
		return i;
	}

	private static int blanks(String text, int i) {
		while (i < text.length() && text.charAt(i) == ' ') {
			i++;
		}
		return i;
	}

	/** Strings of the parameters given that hold symbols (temporary names with && excluded). */
	protected static String[] withSymbols(List<Param> parameters) {
		return parameters.stream().map(Param::text).filter(t -> t.contains("&") && !t.startsWith("&&")).distinct().toArray(String[]::new); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The text of a parameter after symbol substitution, or null when its symbols have no values. */
	protected static String resolve(Param parameter, Map<String, String> resolvedSymbols) {
		String text = parameter.text().contains("&") ? resolvedSymbols.get(parameter.text()) : parameter.text(); //$NON-NLS-1$
		return text == null || text.contains("&") ? null : text; //$NON-NLS-1$
	}

	protected ValidationResult result(Param parameter, int severity, String id, String message) {
		int offset = parameter.offset();
		int line = 0;
		try {
			line = document.getLineOfOffset(offset) + 1;
		} catch (BadLocationException e) {
			// no line: the marker goes on the file
		}
		return new ValidationResult(line, offset, parameter.text().length(), severity, id, message);
	}

	public void cleanup() {
		file = null;
		document = null;
		statements = null;
	}

	static class Statement {
		String name;
		String operation;
		final StringBuilder operand = new StringBuilder();
		/** {index in operand, document offset} of each operand piece. */
		final List<int[]> segments = new ArrayList<>();

		int offsetOf(int index) {
			int[] segment = segments.get(0);
			for (int[] s : segments) {
				if (s[0] <= index) {
					segment = s;
				}
			}
			return segment[1] + index - segment[0];
		}

		List<Param> parameters() {
			return split(0, operand.length());
		}

		/** The operand characters from..to split at commas outside parentheses and quotes. */
		List<Param> split(int from, int to) {
			List<Param> parameters = new ArrayList<>();
			int depth = 0;
			int start = from;
			boolean quoted = false;
			for (int i = from; i < to; i++) {
				char c = operand.charAt(i);
				if (c == '\'') {
					quoted = !quoted;
				} else if (!quoted && c == '(') {
					depth++;
				} else if (!quoted && c == ')') {
					depth--;
				} else if (!quoted && depth == 0 && c == ',') {
					parameters.add(new Param(this, start, operand.substring(start, i)));
					start = i + 1;
				}
			}
			if (start < to) {
				parameters.add(new Param(this, start, operand.substring(start, to)));
			}
			return parameters;
		}
	}

	record Param(Statement statement, int index, String text) {
		/** The value after "KEYWORD=", or null when the parameter has another keyword. */
		Param value(String keyword) {
			int equals = text.indexOf('=');
			return equals > 0 && text.substring(0, equals).equalsIgnoreCase(keyword) ? new Param(statement, index + equals + 1, text.substring(equals + 1)) : null;
		}

		int offset() {
			return statement.offsetOf(index);
		}
	}
}
