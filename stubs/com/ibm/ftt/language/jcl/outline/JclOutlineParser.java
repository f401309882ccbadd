// Stand-in for the host's JCL outline parser (not available): JOB/PROC > EXEC > DD elements of the statement lines, as
// the project's JCL scanner classifies the lines (comments, continuation lines and in-stream data are no statements).
package com.ibm.ftt.language.jcl.outline;

import com.ibm.ftt.common.language.manager.outline.IOutlineParser;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class JclOutlineParser implements IOutlineParser {

	/** A scanner for the line kinds only: without viewer, colours or code page. */
	private static final JclTokenScanner LINE_SCANNER = new JclTokenScanner(null, null, null);

	public JclElement[] parse(IFile file, String text) {
		IDocument document = new Document(text);
		List<JclElement> roots = new ArrayList<JclElement>();
		JclElement job = null, step = null;
		try {
			byte[] kinds = lineKinds(document);
			for (int i = 0; i < kinds.length; i++) {
				IRegion info = document.getLineInformation(i);
				if (kinds[i] != JclTokenScanner.STATEMENT) {
					continue;
				}
				String[] f = fields(document.get(info.getOffset(), info.getLength()));
				String op = f[1];
				int lineNo = i + 1;
				if (op.equals("JOB") || op.equals("PROC")) { //$NON-NLS-1$ //$NON-NLS-2$
					job = new JclElement(op.equals("PROC") ? job : null, f[0], op, lineNo, info.getOffset()); //$NON-NLS-1$
					if (job.getParent(null) == null) {
						roots.add(job);
					}
					step = null;
				} else if (op.equals("PEND")) { //$NON-NLS-1$
					job = job == null ? null : (JclElement) job.getParent(null);
					step = null;
				} else if (op.equals("EXEC")) { //$NON-NLS-1$
					step = new JclElement(job, f[0], op, lineNo, info.getOffset());
					if (job == null) {
						roots.add(step);
					}
				} else if (op.equals("DD")) { //$NON-NLS-1$
					JclElement parent = step != null ? step : job;
					JclElement dd = new JclElement(parent, f[0], op, lineNo, info.getOffset());
					if (parent == null) {
						roots.add(dd);
					}
				}
			}
		} catch (BadLocationException e) {
			// cannot happen: lines come from the document itself
		}
		return roots.toArray(new JclElement[roots.size()]);
	}

	/** The kind of every line (JclTokenScanner.STATEMENT, CONTINUED ...), as the editor's scanner sees it. */
	public static byte[] lineKinds(IDocument document) throws BadLocationException {
		return LINE_SCANNER.computeLineKinds(document);
	}

	/** Name and operation of a statement line (within column 71); without name (column 3 blank) the name is "". */
	public static String[] fields(String line) {
		String s = line.length() > 71 ? line.substring(0, 71) : line;
		int i = s.indexOf(' ', 2);
		i = i < 0 ? s.length() : i;
		return new String[] { s.substring(2, i), s.substring(i).trim().split(" +", 2)[0] }; //$NON-NLS-1$
	}
}
