package com.ibm.systemz.jcl.editor.jface.formatter;

import com.ibm.ftt.common.language.manager.contentassist.PossibleProposal;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filebuffers.manipulation.MultiTextEditWithProgress;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.TypedPosition;
import org.eclipse.jface.text.formatter.FormattingContextProperties;
import org.eclipse.jface.text.formatter.IFormattingContext;
import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.jface.text.formatter.IFormattingStrategyExtension;
import org.eclipse.text.edits.ReplaceEdit;

/**
 * Formats JCL statements: the operation starts in column 12 (after the name field), the operands
 * follow it after one blank, continuation lines start their operands in column 16, and operand
 * lines that pass column 71 are split after a comma. Lines keep columns 72-80; statements with a
 * continued string or comment, a column-72 character or an IF condition are only re-cased.
 * Upper-casing follows the capitalization preferences. Also the master strategy of the editor's
 * content formatter.
 */
public class JclFormattingStrategy implements IFormattingStrategy, IFormattingStrategyExtension {

	private static final int OPERATION_COLUMN = 12;
	private static final int CONTINUATION_COLUMN = 16;
	private static final int LAST_COLUMN = 71;

	private JclTokenScanner scanner;
	private IDocument document;
	private IRegion region;

	/** master: whether it serves as the content formatter's master strategy (the editor's use). */
	public JclFormattingStrategy(JclTokenScanner scanner, boolean master) {
		this.scanner = scanner;
	}

	@Override
	public void formatterStarts(IFormattingContext context) {
		document = (IDocument) context.getProperty(FormattingContextProperties.CONTEXT_MEDIUM);
		TypedPosition position = (TypedPosition) context.getProperty(FormattingContextProperties.CONTEXT_PARTITION);
		region = position == null ? null : new Region(position.getOffset(), position.getLength());
	}

	@Override
	public void format() {
		if (document != null && region != null) {
			try {
				createFormatEdit(new NullProgressMonitor(), region, document, new JclFormattingPreferences())
						.apply(document, new NullProgressMonitor());
			} catch (BadLocationException e) {
				Tracer.trace(getClass(), 1, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void formatterStops() {
		document = null;
		region = null;
	}

	@Override
	public void formatterStarts(String initialIndentation) {
	}

	/** Strings are not formatted alone: the master strategy formats the document's lines. */
	@Override
	public String format(String content, boolean isLineStart, String indentation, int[] positions) {
		return content;
	}

	public void dispose() {
		scanner = null;
	}

	/**
	 * A content-assist proposal as inserted: {replacement string, display string}; the replacement
	 * is upper-cased when code is.
	 */
	public String[] formatReplacementString(PossibleProposal proposal) {
		String text = proposal.getReplacementString();
		return new String[] { new JclFormattingPreferences().upperCaseCode ? upper(text) : text,
				proposal.getDisplayString() };
	}

	/** The edit that formats the statements on the lines of the region. */
	public MultiTextEditWithProgress createFormatEdit(IProgressMonitor monitor, IRegion region, IDocument document,
			JclFormattingPreferences preferences) throws BadLocationException {
		MultiTextEditWithProgress edit = new MultiTextEditWithProgress("Format"); //$NON-NLS-1$
		byte[] kinds = scanner.computeLineKinds(document);
		int firstLine = document.getLineOfOffset(region.getOffset());
		int lastLine = document.getLineOfOffset(region.getOffset() + region.getLength());
		String delimiter = TextUtilities.getDefaultLineDelimiter(document);
		SubMonitor progress = SubMonitor.convert(monitor, lastLine - firstLine + 1);
		for (int i = 0; i <= lastLine && i < kinds.length;) {
			int end = i + 1;
			if (kinds[i] == JclTokenScanner.STATEMENT) {
				while (end < kinds.length && JclTokenScanner.isContinuation(kinds[end])) {
					end++;
				}
			}
			if (end > firstLine) {
				if (progress.isCanceled()) {
					throw new OperationCanceledException();
				}
				String[] lines = formatStatement(document, i, end, kinds, preferences);
				for (int j = Math.max(i, firstLine); j < end && j <= lastLine; j++) {
					IRegion line = document.getLineInformation(j);
					String text = lines[j - i].replace("\n", delimiter); //$NON-NLS-1$
					if (!text.equals(document.get(line.getOffset(), line.getLength()))) {
						edit.addChild(new ReplaceEdit(line.getOffset(), line.getLength(), text));
					}
					progress.worked(1);
				}
			}
			i = end;
		}
		return edit;
	}

	/** The new text of lines from..to-1 (one statement or one other line); "\n" separates split lines. */
	private String[] formatStatement(IDocument document, int from, int to, byte[] kinds,
			JclFormattingPreferences preferences) throws BadLocationException {
		String[] result = new String[to - from];
		List<List<int[]>> tokens = new ArrayList<List<int[]>>();
		boolean layout = kinds[from] == JclTokenScanner.STATEMENT;
		for (int j = from; j < to; j++) {
			IRegion line = document.getLineInformation(j);
			String text = document.get(line.getOffset(), line.getLength());
			List<int[]> lineTokens = scanner.lexLine(document, j, kinds[j]);
			StringBuilder recased = new StringBuilder(text);
			for (int[] token : lineTokens) {
				String part = text.substring(token[0], token[1]);
				recased.replace(token[0], token[1], recase(part, token[2], preferences));
				layout &= token[2] != JclTokenScanner.CONTINUATION;
			}
			layout &= kinds[j] == JclTokenScanner.STATEMENT || kinds[j] == JclTokenScanner.CONTINUED;
			result[j - from] = recased.toString();
			tokens.add(lineTokens);
		}
		if (!layout) {
			return result;
		}
		String[] laidOut = new String[result.length];
		for (int j = 0; j < result.length; j++) {
			laidOut[j] = layoutLine(result[j], tokens.get(j), j == 0, scanner.charColumn(document, from + j, LAST_COLUMN));
			if (laidOut[j] == null) {
				return result; // does not fit in columns 1-71
			}
		}
		return laidOut;
	}

	/** One statement line laid out in columns, or null when it does not fit. */
	private static String layoutLine(String text, List<int[]> tokens, boolean first, int areaEnd) {
		String name = "", operation = null, comment = null; //$NON-NLS-1$
		List<String> chunks = new ArrayList<String>();
		StringBuilder chunk = new StringBuilder();
		for (int[] token : tokens) {
			String part = text.substring(token[0], token[1]);
			if (token[2] == JclTokenScanner.NAME) {
				name = part;
			} else if (token[2] == JclTokenScanner.OPERATION) {
				operation = part;
			} else if (token[2] == JclTokenScanner.COMMENT) {
				comment = part.stripTrailing();
			} else if (token[2] >= JclTokenScanner.KEYWORD && token[2] <= JclTokenScanner.SEPARATOR) {
				chunk.append(part);
				if (token[2] == JclTokenScanner.COMMA) {
					chunks.add(chunk.toString());
					chunk.setLength(0);
				}
			}
		}
		if (chunk.length() > 0) {
			chunks.add(chunk.toString());
		}
		if (first && (operation == null || "IF".equalsIgnoreCase(operation))) { //$NON-NLS-1$
			return null; // a null statement, or blanks inside an IF condition: keep the line
		}
		String continuationPrefix = "//" + " ".repeat(CONTINUATION_COLUMN - 3); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder out = new StringBuilder();
		String current;
		if (first) {
			current = "//" + name; //$NON-NLS-1$
			current += " ".repeat(Math.max(1, OPERATION_COLUMN - 1 - current.length())) + operation; //$NON-NLS-1$
			if (!chunks.isEmpty()) {
				current += " "; //$NON-NLS-1$
			}
		} else {
			current = continuationPrefix;
		}
		boolean empty = true;
		for (String chunkText : chunks) {
			if (!empty && current.length() + chunkText.length() > LAST_COLUMN) {
				out.append(current).append('\n');
				current = continuationPrefix;
			}
			current += chunkText;
			empty = false;
		}
		if (comment != null) {
			current += " " + comment; //$NON-NLS-1$
		}
		out.append(current);
		for (String line : out.toString().split("\n")) { //$NON-NLS-1$
			if (line.length() > LAST_COLUMN) {
				return null;
			}
		}
		if (text.length() > areaEnd) { // keep columns 72-80 on the first line
			int firstEnd = out.indexOf("\n") < 0 ? out.length() : out.indexOf("\n"); //$NON-NLS-1$ //$NON-NLS-2$
			out.insert(firstEnd, " ".repeat(LAST_COLUMN - firstEnd) + text.substring(areaEnd)); //$NON-NLS-1$
		}
		return out.toString();
	}

	private static String recase(String part, int kind, JclFormattingPreferences preferences) {
		boolean comment = kind == JclTokenScanner.COMMENT;
		boolean code = kind == JclTokenScanner.NAME || kind == JclTokenScanner.OPERATION
				|| kind == JclTokenScanner.KEYWORD || kind == JclTokenScanner.VALUE
				|| kind == JclTokenScanner.CONTROL || kind == JclTokenScanner.COMMAND;
		return (comment && preferences.upperCaseComments) || (code && preferences.upperCaseCode) ? upper(part) : part;
	}

	/** Upper-cases a-z only, so the columns stay where they are. */
	private static String upper(String text) {
		StringBuilder result = new StringBuilder(text);
		for (int i = 0; i < result.length(); i++) {
			char c = result.charAt(i);
			if (c >= 'a' && c <= 'z') {
				result.setCharAt(i, (char) (c - 'a' + 'A'));
			}
		}
		return result.toString();
	}
}
