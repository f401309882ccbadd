// Stand-in for the host's JCL outline parser (not available): JOB/PROC > EXEC > DD elements read from the statement lines,
// skipping comments, continuation lines and in-stream data.
package com.ibm.ftt.language.jcl.outline;

import com.ibm.ftt.common.language.manager.outline.IOutlineParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class JclOutlineParser implements IOutlineParser {

	private static final Pattern DLM = Pattern.compile("DLM=('?)([^',\\s]{2})\\1"); //$NON-NLS-1$

	public JclElement[] parse(IFile file, String text) {
		IDocument document = new Document(text);
		List<JclElement> roots = new ArrayList<JclElement>();
		JclElement job = null, step = null, last = null;
		String dataEnd = null; // end of in-stream data: "/*" or a DLM value; "//" also ends DD * data
		boolean starData = false;
		try {
			for (int i = 0; i < document.getNumberOfLines(); i++) {
				IRegion info = document.getLineInformation(i);
				String line = document.get(info.getOffset(), info.getLength());
				if (dataEnd != null) {
					if (line.startsWith(dataEnd)) {
						dataEnd = null;
						continue;
					}
					if (!starData || !line.startsWith("//")) { //$NON-NLS-1$
						continue;
					}
					dataEnd = null;
				}
				if (!isStatement(line)) {
					continue;
				}
				if (isContinuation(document, i)) {
					if (last != null) {
						last.length = info.getOffset() + info.getLength() - last.getOffset();
					}
					continue;
				}
				String[] f = fields(line);
				String op = f[1];
				int lineNo = i + 1;
				last = null;
				if (op.equals("JOB") || op.equals("PROC")) { //$NON-NLS-1$ //$NON-NLS-2$
					job = last = new JclElement(op.equals("PROC") ? job : null, f[0], op, lineNo, info.getOffset(), info.getLength()); //$NON-NLS-1$
					if (job.getParent(null) == null) {
						roots.add(job);
					}
					step = null;
				} else if (op.equals("PEND")) { //$NON-NLS-1$
					job = job == null ? null : (JclElement) job.getParent(null);
					step = null;
				} else if (op.equals("EXEC")) { //$NON-NLS-1$
					step = last = new JclElement(job, f[0], op, lineNo, info.getOffset(), info.getLength());
					if (job == null) {
						roots.add(step);
					}
				} else if (op.equals("DD")) { //$NON-NLS-1$
					JclElement parent = step != null ? step : job;
					last = new JclElement(parent, f[0], op, lineNo, info.getOffset(), info.getLength());
					if (parent == null) {
						roots.add(last);
					}
					String operands = f[2];
					starData = operands.equals("*") || operands.startsWith("*,"); //$NON-NLS-1$ //$NON-NLS-2$
					if (starData || operands.equals("DATA") || operands.startsWith("DATA,")) { //$NON-NLS-1$ //$NON-NLS-2$
						Matcher m = DLM.matcher(operands);
						dataEnd = m.find() ? m.group(2) : "/*"; //$NON-NLS-1$
					}
				}
			}
		} catch (BadLocationException e) {
			// cannot happen: lines come from the document itself
		}
		return roots.toArray(new JclElement[roots.size()]);
	}

	/** A JCL statement line: starts with // and is not a //* comment. */
	public static boolean isStatement(String line) {
		return line.startsWith("//") && !line.startsWith("//*"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Name, operation and operands (up to the comment field, within column 71) of a statement line. For a line without
	 * name (column 3 blank) the name is "" and the first word is taken as the operation.
	 */
	public static String[] fields(String line) {
		String s = line.length() > 71 ? line.substring(0, 71) : line;
		int i = 2;
		while (i < s.length() && s.charAt(i) != ' ') {
			i++;
		}
		String name = s.substring(2, i);
		String[] rest = s.substring(i).trim().split(" +", 2); //$NON-NLS-1$
		String operands = rest.length > 1 ? operands(rest[1]) : ""; //$NON-NLS-1$
		return new String[] { name, rest[0], operands };
	}

	/** Operand text up to the first blank outside quotes. */
	private static String operands(String s) {
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == ' ' && !quoted) {
				return s.substring(0, i);
			}
		}
		return s;
	}

	/** True when the line continues the statement above: column 3 blank and the previous statement line ends with a comma. */
	public static boolean isContinuation(IDocument document, int line) throws BadLocationException {
		String text = lineText(document, line);
		if (!isStatement(text) || text.length() < 3 || text.charAt(2) != ' ') {
			return false;
		}
		int prev = line - 1;
		while (prev >= 0 && lineText(document, prev).startsWith("//*")) { //$NON-NLS-1$
			prev--;
		}
		if (prev < 0) {
			return false;
		}
		String p = lineText(document, prev);
		if (!isStatement(p)) {
			return false;
		}
		String[] f = fields(p);
		String operands = f[0].isEmpty() && isContinuation(document, prev) ? operands(p.substring(2).trim()) : f[2];
		return operands.endsWith(","); //$NON-NLS-1$
	}

	/** First line of the statement the line belongs to. */
	public static int statementStart(IDocument document, int line) throws BadLocationException {
		while (line > 0 && isContinuation(document, line)) {
			line--;
			while (line > 0 && lineText(document, line).startsWith("//*")) { //$NON-NLS-1$
				line--;
			}
		}
		return line;
	}

	private static String lineText(IDocument document, int line) throws BadLocationException {
		IRegion info = document.getLineInformation(line);
		String s = document.get(info.getOffset(), info.getLength());
		return s.length() > 71 ? s.substring(0, 71) : s;
	}
}
