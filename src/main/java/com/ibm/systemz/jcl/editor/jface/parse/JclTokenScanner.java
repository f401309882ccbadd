package com.ibm.systemz.jcl.editor.jface.parse;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.parse.TokenScanner;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;
import com.ibm.systemz.jcl.editor.core.parser.JclParseUtilities;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.JCLSyntaxColoringStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;

/**
 * The JCL lexer. Each line is classified first (statement, continuation, comment, delimiter,
 * in-stream data; the in-stream state follows the DD * / DD DATA / DLM= statements from the top of
 * the document) and then split into tokens: the // prefix, name, operation, keywords, values,
 * quoted strings, separators, trailing comment, column 72 and the sequence numbers in 73-80. Token
 * data are the TextAttributes of the JCL colouring styles.
 */
public class JclTokenScanner extends TokenScanner {

	// Token kinds: index into the token table
	public static final int PREFIX = 0, NAME = 1, OPERATION = 2, KEYWORD = 3, VALUE = 4, STRING = 5, COMMA = 6,
			SEPARATOR = 7, WHITESPACE = 8, COMMENT = 9, CONTINUATION = 10, SEQUENCE = 11, INSTREAM = 12,
			DELIMITER = 13, CONTROL = 14, COMMAND = 15, LINEDELIMITER = 16;

	// Line kinds
	public static final byte STATEMENT = 0, CONTINUED = 1, CONTINUED_STRING = 2, CONTINUED_COMMENT = 3,
			COMMENT_LINE = 4, SLASH_STAR = 5, DATA = 6, DATA_DELIMITER = 7;

	/** The colouring style of each token kind; null: the default text attribute. */
	private static final String[] STYLES = { "style.jclstatementprefix", null, "style.operationfield", //$NON-NLS-1$ //$NON-NLS-2$
			"style.keyword", null, "style.quotedstring", "style.separator", "style.separator", null, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"style.comment", "style.separator", "style.sequencenumber", "style.instream", "style.delimiter", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"style.controlstatement", "style.commandstatement", null }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final Set<String> POSITIONAL_KEYWORDS = Set.of("*", "DATA", "DUMMY"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final Set<String> CONDITION_WORDS = Set.of("RC", "ABEND", "ABENDCC", "RUN", "THEN", "NOT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"AND", "OR", "GT", "GE", "LT", "LE", "EQ", "NE", "NG", "NL", "TRUE", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
	/** JES2 control statements (/*WORD) and JES3 control statements (//*WORD). */
	private static final Set<String> JES2 = Set.of("JOBPARM", "MESSAGE", "NETACCT", "NOTIFY", "OUTPUT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"PRIORITY", "ROUTE", "SETUP", "SIGNOFF", "SIGNON", "XEQ", "XMIT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	private static final Set<String> JES3 = Set.of("MAIN", "NET", "NETACCT", "OPERATOR", "PAUSE", "PROCESS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"ENDPROCESS", "ROUTE", "SIGNON", "SIGNOFF", "FORMAT", "DATASET", "ENDDATASET"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	// the tokens that the callers compare with by name
	public final IToken jclStatementPrefix = new Token(null);
	public final IToken quotedString = new Token(null);
	public final IToken comma = new Token(null);
	public final IToken whitespace = new Token(null);
	public final IToken comment = new Token(null);
	public final IToken sequenceNumber = new Token(null);
	public final IToken linedelimiter = new Token(null);
	/** The token of each kind. */
	private final IToken[] tokens = { jclStatementPrefix, new Token(null), new Token(null), new Token(null),
			new Token(null), quotedString, comma, new Token(null), whitespace, comment, new Token(null), sequenceNumber,
			new Token(null), new Token(null), new Token(null), new Token(null), linedelimiter };

	private final ITextViewer textViewer;
	private final ColorManager colorManager;
	private final CharsetEncoding encodingCache;

	// line kinds of the document last scanned, to repaint lines whose kind an edit changed
	private IDocument kindsDocument;
	private long kindsStamp;
	private byte[] kinds;

	// the scan: tokens {start, end, kind, lineOffset} of the lines read so far
	private final List<int[]> pending = new ArrayList<int[]>();
	private int next;
	private int nextLine;
	private int rangeStart;
	private int[] current;

	/** What a statement's lines tell about it (operation, first positional operand, DLM value). */
	private static class Info {
		String op;
		String first;
		String dlm;
		int operands;
		boolean expectDlm;
	}

	public JclTokenScanner(ITextViewer textViewer, ColorManager colorManager, CharsetEncoding encodingCache) {
		this.textViewer = textViewer;
		this.colorManager = colorManager;
		this.encodingCache = encodingCache;
		if (colorManager != null) { // none: a scanner for the line kinds only
			loadTokens();
		}
	}

	public ITextViewer getTextViewer() {
		return textViewer;
	}

	/** (Re)reads the colouring styles from the preferences. */
	public void loadTokens() {
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		for (ZSyntaxColoringStyle style : JCLSyntaxColoringStyles.getInstance().getSyntaxColoringStyles()) {
			setStyle(style.getId(), PreferenceConverter.getColor(store, style.key("rgb")), //$NON-NLS-1$
					store.getBoolean(style.key("underline")), store.getBoolean(style.key("strikethrough")), //$NON-NLS-1$ //$NON-NLS-2$
					store.getBoolean(style.key("italic")), store.getBoolean(style.key("bold"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Applies the values of the colouring preference page that are not saved yet. */
	public void previewTextAttributes(String[] styleIDs, RGB[] colors, boolean[] underlines, boolean[] strikethroughs,
			boolean[] italics, boolean[] bolds) {
		for (int i = 0; i < styleIDs.length; i++) {
			setStyle(styleIDs[i], colors[i], underlines[i], strikethroughs[i], italics[i], bolds[i]);
		}
	}

	private void setStyle(String styleID, RGB rgb, boolean underline, boolean strikethrough, boolean italic,
			boolean bold) {
		int style = (bold ? SWT.BOLD : 0) | (italic ? SWT.ITALIC : 0) | (underline ? TextAttribute.UNDERLINE : 0)
				| (strikethrough ? TextAttribute.STRIKETHROUGH : 0);
		TextAttribute attribute = new TextAttribute(colorManager.getColor(rgb), null, style);
		for (int i = 0; i < tokens.length; i++) {
			if (styleID.equals(STYLES[i])) {
				((Token) tokens[i]).setData(attribute);
			}
		}
	}

	@Override
	public void setRange(IDocument document, int offset, int length) {
		super.setRange(document, offset, length);
		rangeStart = offset;
		pending.clear();
		next = 0;
		current = null;
		try {
			nextLine = document.getLineOfOffset(offset);
			updateKinds(document, nextLine, document.getLineOfOffset(offset + length));
		} catch (BadLocationException e) {
			nextLine = Integer.MAX_VALUE;
		}
	}

	@Override
	public IToken nextToken() {
		try {
			while (next >= pending.size()) {
				if (nextLine >= document.getNumberOfLines() || document.getLineOffset(nextLine) >= rangeEnd) {
					tokenOffset = rangeEnd;
					tokenLength = 0;
					current = null;
					return Token.EOF;
				}
				int lineOffset = document.getLineOffset(nextLine);
				List<int[]> line = lexLine(document, nextLine, kinds[nextLine]);
				int length = document.getLineInformation(nextLine).getLength();
				if (document.getLineLength(nextLine) > length) {
					line.add(new int[] { length, document.getLineLength(nextLine), LINEDELIMITER });
				}
				for (int[] token : line) {
					int start = Math.max(lineOffset + token[0], rangeStart);
					int end = Math.min(lineOffset + token[1], rangeEnd);
					if (start < end) {
						pending.add(new int[] { start, end, token[2], lineOffset });
					}
				}
				nextLine++;
			}
		} catch (BadLocationException e) {
			return Token.EOF;
		}
		current = pending.get(next++);
		tokenOffset = current[0];
		tokenLength = current[1] - current[0];
		return tokens[current[2]];
	}

	/** The byte column (0-based) where the current token ends in its line. */
	public int getByteColumn() {
		if (current == null) {
			return 0;
		}
		if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) {
			try {
				return encodingCache.getByteLength(document.get(current[3], current[1] - current[3]));
			} catch (BadLocationException e) {
				// fall back to characters
			}
		}
		return current[1] - current[3];
	}

	/** The character index in the line of the given byte column (0-based), at most the line length. */
	public int charColumn(IDocument document, int line, int byteColumn) throws BadLocationException {
		int length = document.getLineInformation(line).getLength();
		if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) {
			int column = encodingCache.convertByteOffsetToCharOffset(document, line, byteColumn);
			return column < 0 ? length : column;
		}
		return Math.min(byteColumn, length);
	}

	/** The tokens {start, end, kind} of one line (offsets within the line, delimiter excluded). */
	public List<int[]> lexLine(IDocument document, int line, byte kind) throws BadLocationException {
		List<int[]> out = new ArrayList<int[]>();
		lex(document, line, kind, out, new Info());
		return out;
	}

	/** Start offset of the next (or previous) statement after (before) the offset; -1 if none. */
	public int findStatement(IDocument document, int offset, boolean forward) throws BadLocationException {
		byte[] lineKinds = computeLineKinds(document);
		for (int i = document.getLineOfOffset(offset); i >= 0 && i < lineKinds.length; i += forward ? 1 : -1) {
			int lineOffset = document.getLineOffset(i);
			if (lineKinds[i] == STATEMENT && (forward ? lineOffset > offset : lineOffset < offset)) {
				return lineOffset;
			}
		}
		return -1;
	}

	/**
	 * The procedure name that the EXEC statement at the offset calls (first positional operand or
	 * PROC=), when the offset lies on it; otherwise null.
	 */
	public IRegion detectProcParameterValue(int offset) {
		IDocument doc = textViewer == null ? null : textViewer.getDocument();
		try {
			if (doc == null || offset > doc.getLength()) {
				return null;
			}
			byte[] lineKinds = computeLineKinds(doc);
			int line = doc.getLineOfOffset(offset);
			while (line > 0 && isContinuation(lineKinds[line])) {
				line--;
			}
			if (lineKinds[line] != STATEMENT) {
				return null;
			}
			// the statement's operation and operand tokens, in document offsets
			List<int[]> parts = new ArrayList<int[]>();
			for (int i = line; i < lineKinds.length && (i == line || isContinuation(lineKinds[i])); i++) {
				for (int[] token : lexLine(doc, i, lineKinds[i])) {
					if (token[2] == OPERATION || (token[2] >= KEYWORD && token[2] <= SEPARATOR)) {
						int lineOffset = doc.getLineOffset(i);
						parts.add(new int[] { lineOffset + token[0], lineOffset + token[1], token[2] });
					}
				}
			}
			if (parts.size() < 2 || !"EXEC".equalsIgnoreCase(text(doc, parts.get(0)))) { //$NON-NLS-1$
				return null;
			}
			int[] proc = null;
			if (parts.get(1)[2] == VALUE) {
				proc = parts.get(1);
			}
			for (int i = 1; proc == null && i + 2 < parts.size(); i++) {
				if (parts.get(i)[2] == KEYWORD && "PROC".equalsIgnoreCase(text(doc, parts.get(i))) //$NON-NLS-1$
						&& parts.get(i + 2)[2] == VALUE) {
					proc = parts.get(i + 2);
				}
			}
			if (proc != null && proc[0] <= offset && offset <= proc[1]) {
				return new Region(proc[0], proc[1] - proc[0]);
			}
		} catch (BadLocationException e) {
			// no procedure here
		}
		return null;
	}

	/** Whether a line of the kind continues the statement of the line before. */
	public static boolean isContinuation(byte kind) {
		return kind == CONTINUED || kind == CONTINUED_STRING || kind == CONTINUED_COMMENT;
	}

	private static String text(IDocument doc, int[] token) throws BadLocationException {
		return doc.get(token[0], token[1] - token[0]);
	}

	/** The kind of every line of the document. */
	public byte[] computeLineKinds(IDocument document) throws BadLocationException {
		byte[] result = new byte[document.getNumberOfLines()];
		byte cont = STATEMENT; // how a line starting with "// " continues the statement before
		int dataMode = 0; // in-stream data: 1 after DD *, 2 after DD DATA, 3 up to the DLM delimiter
		String dlm = null;
		Info info = new Info();
		List<int[]> scratch = new ArrayList<int[]>();
		for (int i = 0; i < result.length; i++) {
			IRegion region = document.getLineInformation(i);
			String s = document.get(region.getOffset(), region.getLength());
			if (dataMode == 3 || dataMode == 2) {
				boolean end = dataMode == 3 ? s.startsWith(dlm) : s.startsWith("/*"); //$NON-NLS-1$
				result[i] = end ? (dataMode == 3 ? DATA_DELIMITER : SLASH_STAR) : DATA;
				dataMode = end ? 0 : dataMode;
				continue;
			}
			if (dataMode == 1 && !s.startsWith("//") && !s.startsWith("/*")) { //$NON-NLS-1$ //$NON-NLS-2$
				result[i] = DATA;
				continue;
			}
			dataMode = 0;
			if (s.startsWith("//*")) { //$NON-NLS-1$
				result[i] = COMMENT_LINE;
			} else if (s.startsWith("//")) { //$NON-NLS-1$
				result[i] = cont != STATEMENT && (s.length() == 2 || s.charAt(2) == ' ') ? cont : STATEMENT;
				if (result[i] == STATEMENT) {
					info = new Info();
				}
				scratch.clear();
				cont = lex(document, i, result[i], scratch, info);
				if (cont == STATEMENT && "DD".equals(info.op) && info.first != null) { //$NON-NLS-1$
					boolean star = info.first.equals("*"); //$NON-NLS-1$
					if (star || info.first.equals("DATA")) { //$NON-NLS-1$
						dlm = info.dlm;
						dataMode = dlm != null && !dlm.isEmpty() ? 3 : star ? 1 : 2;
					}
				}
			} else {
				result[i] = s.startsWith("/*") ? SLASH_STAR : DATA; //$NON-NLS-1$
				cont = STATEMENT;
			}
		}
		return result;
	}

	/** Recomputes the line kinds and repaints changed lines outside the lines being scanned. */
	private void updateKinds(IDocument document, int firstLine, int lastLine) throws BadLocationException {
		long stamp = document instanceof IDocumentExtension4 ? ((IDocumentExtension4) document).getModificationStamp()
				: IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP;
		if (document == kindsDocument && stamp == kindsStamp && stamp != IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP) {
			return;
		}
		byte[] old = document == kindsDocument ? kinds : null;
		kinds = computeLineKinds(document);
		kindsDocument = document;
		kindsStamp = stamp;
		if (old == null) {
			return;
		}
		int first = 0;
		while (first < old.length && first < kinds.length && old[first] == kinds[first]) {
			first++;
		}
		int last = kinds.length - 1;
		for (int oldLine = old.length - 1; last >= first && oldLine >= first && old[oldLine] == kinds[last]; oldLine--) {
			last--;
		}
		if (last < first || (first >= firstLine && last <= lastLine)) {
			return;
		}
		repaint(document, document.getLineOffset(first),
				document.getLineOffset(last) + document.getLineLength(last) - document.getLineOffset(first));
	}

	private void repaint(final IDocument document, final int offset, final int length) {
		final StyledText widget = textViewer == null ? null : textViewer.getTextWidget();
		if (widget == null || widget.isDisposed() || !(textViewer instanceof ITextViewerExtension2)) {
			return;
		}
		widget.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!widget.isDisposed() && textViewer.getDocument() == document
						&& offset + length <= document.getLength()) {
					((ITextViewerExtension2) textViewer).invalidateTextPresentation(offset, length);
				}
			}
		});
	}

	/**
	 * Lexes one line of the given kind into tokens relative to the line; returns how a following
	 * "// " line continues the statement (CONTINUED...) or STATEMENT when the statement ends here.
	 */
	private byte lex(IDocument document, int line, byte kind, List<int[]> out, Info info)
			throws BadLocationException {
		IRegion region = document.getLineInformation(line);
		String s = document.get(region.getOffset(), region.getLength());
		int end = charColumn(document, line, 71); // columns 1-71
		int col73 = charColumn(document, line, 72);
		byte result = STATEMENT;
		switch (kind) {
		case DATA:
			add(out, 0, col73, INSTREAM);
			end = col73;
			break;
		case DATA_DELIMITER:
			add(out, 0, end, DELIMITER);
			break;
		case SLASH_STAR:
			add(out, 0, end, s.startsWith("/*$") ? COMMAND : JES2.contains(word(s, 2, end)) ? CONTROL : DELIMITER); //$NON-NLS-1$
			break;
		case COMMENT_LINE:
			add(out, 0, end, s.startsWith("//**") ? COMMAND : JES3.contains(word(s, 3, end)) ? CONTROL : COMMENT); //$NON-NLS-1$
			break;
		default:
			add(out, 0, Math.min(2, end), PREFIX);
			int position = 2;
			if (kind == STATEMENT) {
				int runEnd = skip(s, position, end, false);
				add(out, position, runEnd, NAME);
				position = blanks(s, runEnd, end, out);
				runEnd = skip(s, position, end, false);
				info.op = s.substring(position, runEnd).toUpperCase();
				add(out, position, runEnd, OPERATION);
				position = blanks(s, runEnd, end, out);
				if (JclParseUtilities.NO_OPERANDS.contains(info.op) || info.op.isEmpty()) {
					add(out, position, end, COMMENT);
					position = end;
				}
			} else {
				position = blanks(s, position, end, out);
				if (kind == CONTINUED_COMMENT) {
					add(out, position, end, COMMENT);
					position = end;
				} else if (kind == CONTINUED_STRING) {
					position = string(s, position, end, out, info, true);
					if (position < 0) {
						position = end;
						result = CONTINUED_STRING;
					}
				}
			}
			if (position < end) {
				result = operands(s, position, end, out, info);
			}
			if (result == CONTINUED_STRING && s.length() < 71) {
				result = STATEMENT; // as the parser: only a string reaching column 71 goes on
			}
			if (result == STATEMENT && end < s.length() && s.charAt(end) != ' ') {
				result = CONTINUED_COMMENT; // non-blank column 72 continues the comment
			}
			break;
		}
		if (end < col73) {
			add(out, end, col73, s.charAt(end) == ' ' ? WHITESPACE : CONTINUATION);
		}
		add(out, col73, s.length(), SEQUENCE);
		return result;
	}

	/** Lexes the operand field from position; the first blank outside quotes starts the comment. */
	private static byte operands(String s, int position, int end, List<int[]> out, Info info) {
		boolean condition = "IF".equals(info.op); //$NON-NLS-1$ // blanks allowed up to THEN
		int last = -1;
		while (position < end) {
			char c = s.charAt(position);
			if (c == ' ') {
				position = blanks(s, position, end, out);
				if (!condition) {
					add(out, position, end, COMMENT);
					break;
				}
				continue;
			}
			int kind;
			if (c == '\'') {
				int runEnd = string(s, position, end, out, info, false);
				if (runEnd < 0) {
					return CONTINUED_STRING;
				}
				position = runEnd;
				last = STRING;
				continue;
			} else if (c == ',') {
				kind = COMMA;
				position++;
			} else if ("=()".indexOf(c) >= 0) { //$NON-NLS-1$
				kind = SEPARATOR;
				position++;
			} else {
				int runEnd = skip(s, position, end, true);
				String word = s.substring(position, runEnd).toUpperCase();
				boolean isKeyword = runEnd < end && s.charAt(runEnd) == '=';
				kind = isKeyword || (condition && CONDITION_WORDS.contains(word))
						|| (info.operands == 0 && POSITIONAL_KEYWORDS.contains(word)) ? KEYWORD : VALUE;
				if (info.operands == 0 && !isKeyword) {
					info.first = word;
				}
				if (info.expectDlm) {
					info.dlm = s.substring(position, runEnd);
				}
				info.expectDlm = isKeyword && word.equals("DLM"); //$NON-NLS-1$
				info.operands++;
				condition &= !word.equals("THEN"); //$NON-NLS-1$
				add(out, position, runEnd, kind);
				position = runEnd;
				last = kind;
				continue;
			}
			add(out, position - 1, position, kind);
			last = kind;
			if (kind == SEPARATOR && c != '=') {
				info.expectDlm = false;
			}
		}
		return last == COMMA ? CONTINUED : STATEMENT;
	}

	/** A quoted string from position (or its rest, on a continued line); returns its end, -1 if still open at end. */
	private static int string(String s, int position, int end, List<int[]> out, Info info, boolean continued) {
		int runEnd = continued ? position : position + 1;
		while (runEnd < end) {
			if (s.charAt(runEnd) == '\'') {
				if (runEnd + 1 < end && s.charAt(runEnd + 1) == '\'') {
					runEnd += 2;
					continue;
				}
				add(out, position, runEnd + 1, STRING);
				if (info.expectDlm) {
					info.dlm = s.substring(position + 1, runEnd).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
					info.expectDlm = false;
				}
				info.operands++;
				return runEnd + 1;
			}
			runEnd++;
		}
		add(out, position, end, STRING);
		return -1;
	}

	private static String word(String s, int position, int end) {
		return position < end ? s.substring(position, skip(s, position, end, false)).toUpperCase() : ""; //$NON-NLS-1$
	}

	/** End of the run of characters from position that are not blank (nor quote, comma, =, parenthesis in operands). */
	private static int skip(String s, int position, int end, boolean inOperands) {
		while (position < end && s.charAt(position) != ' ' && !(inOperands && "',=()".indexOf(s.charAt(position)) >= 0)) { //$NON-NLS-1$
			position++;
		}
		return position;
	}

	private static int blanks(String s, int position, int end, List<int[]> out) {
		int runEnd = position;
		while (runEnd < end && s.charAt(runEnd) == ' ') {
			runEnd++;
		}
		add(out, position, runEnd, WHITESPACE);
		return runEnd;
	}

	private static void add(List<int[]> out, int start, int end, int kind) {
		if (start < end) {
			out.add(new int[] { start, end, kind });
		}
	}
}
