/*
 * Parses JCL text line by line into the ASTNode tree. A ParseRun first splits its text into line
 * ranges. parse() walks those lines, and statement() gathers one statement's tokens across
 * continuation lines through scan(). operands(), parm(), value() and list() then build the nodes
 * from those tokens, and structure() tracks IF and PROC nesting, JCLLIB libraries and INCLUDE
 * members. Each INCLUDE member gets its own ParseRun over a child stream; it shares the jcllib
 * list and has a higher depth. Messages pass through report() to the stream's handler, and some
 * codes mark the run as recovered, which decides whether getCurrentAst() is replaced.
 */
package com.ibm.systemz.jcl.editor.core.parser;

import static com.ibm.systemz.jcl.editor.core.ast.JclToken.*;

import com.ibm.systemz.common.editor.parse.ISourcePositionLocator;
import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.common.editor.parse.SectionedPrsStream;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;
import com.ibm.systemz.jcl.editor.core.ast.ASTNode;
import com.ibm.systemz.jcl.editor.core.ast.DsnSegmentList;
import com.ibm.systemz.jcl.editor.core.ast.DsnameValue;
import com.ibm.systemz.jcl.editor.core.ast.JclJob;
import com.ibm.systemz.jcl.editor.core.ast.JclKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.JclProgram;
import com.ibm.systemz.jcl.editor.core.ast.JclStatement;
import com.ibm.systemz.jcl.editor.core.ast.JclToken;
import com.ibm.systemz.jcl.editor.core.ast.JclValue;
import com.ibm.systemz.jcl.editor.core.ast.JclValueList;
import com.ibm.systemz.jcl.editor.core.ast.JcllibKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.MemberValue;
import com.ibm.systemz.jcl.editor.core.ast.Membername;
import com.ibm.systemz.jcl.editor.core.ast.SetStatementParmsList;
import com.ibm.systemz.jcl.editor.core.ast.SymbolicParameterDeclaration;
import com.ibm.systemz.jcl.editor.core.ast.UserParmValue;
import com.ibm.systemz.jcl.editor.core.include.IncludeMessageHandler;
import com.ibm.systemz.jcl.editor.jface.Messages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import lpg.runtime.IMessageHandler;
import lpg.runtime.IParser;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;

/**
 * The JCL parser: reads the statements of a JCL file (continuations, comments, in-stream data),
 * builds the parse tree, reports errors to the message handler and reads INCLUDE members into
 * child streams. getAst() is the tree of the latest parse; getCurrentAst() the latest tree that
 * needed no error recovery (or the latest one when there has been none), which the tools use.
 */
public class JclParseController extends SectionedParseController<ASTNode> {
	/**
	 * Read by parse(), so it must be set before the parse it should affect.
	 */
	private boolean scanOnly;
	/**
	 * volatile so that a thread reading the trees sees the latest values assigned by parse().
	 */
	private volatile ASTNode ast, currentAst;
	/**
	 * Starts as an empty stream with no file or handler, so getParser() never hands out a null
	 * stream; clearAst() resets it the same way.
	 */
	private volatile SectionedPrsStream<IMessageHandler> stream = new SectionedPrsStream<IMessageHandler>(null, null, null);

	/** In scan-only mode parse() builds no tree and reports nothing. */
	public void setScanOnly(boolean scanOnly) {
		this.scanOnly = scanOnly;
	}

	public void clearAst() {
		ast = null;
		currentAst = null;
		stream = new SectionedPrsStream<IMessageHandler>(null, null, null);
	}

	@Override
	public ASTNode getAst() {
		return ast;
	}

	public Object getCurrentAst() {
		return currentAst;
	}

	@Override
	public IParser getParser() {
		// Reads the field when called, so the returned parser follows later parses.
		return new IParser() {
			public Object getIPrsStream() {
				return stream;
			}
		};
	}

	@Override
	public ISourcePositionLocator getSourcePositionLocator() {
		return new ISourcePositionLocator() {
			public Object findNode(Object root, int offset, int length) {
				// A root that is not an ASTNode, null included, gives null.
				return root instanceof ASTNode ? ((ASTNode) root).findNode(offset, length) : null;
			}
		};
	}

	public Object parse(String contents, IProgressMonitor monitor) {
		// Without a resource the main stream has no file name.
		String fileName = resource != null ? resource.getFullPath().toString() : null;
		// In scan-only mode the stream gets no handler, so no message can be reported through it.
		SectionedPrsStream<IMessageHandler> main = new SectionedPrsStream<IMessageHandler>(null, fileName, scanOnly ? null : handler);
		if (scanOnly) {
			stream = main;
			ast = null;
			// Only ast is cleared here; currentAst keeps the last tree.
			return null;
		}
		// The top-level run starts with an empty library list at depth 0.
		ParseRun run = new ParseRun(contents, main, new ArrayList<String>(), 0);
		ASTNode root = run.parse();
		// The stream is swapped only after the parse finishes, so getParser() keeps returning the
		// previous stream until the new tree is ready.
		stream = main;
		// A recovered tree replaces currentAst only when there is none yet, for example on the
		// first parse of a file that has errors.
		if (!run.recovered || currentAst == null) {
			currentAst = root;
		}
		ast = root;
		return root;
	}

	/** One parse of one text (the file or an included member). */
	private class ParseRun {
		final String text;
		final SectionedPrsStream<?> stream;
		final IMessageHandler out;
		final List<String> jcllib;
		final int depth;
		final List<int[]> lines = new ArrayList<int[]>(); // {start, end (exclusive, before the delimiter)}
		/**
		 * Set by checkOperation() and by report() for some codes; the controller reads it after
		 * the top-level run.
		 */
		boolean recovered;
		JclProgram root;
		/**
		 * The job that new statements join; while it is null, statements are added to root.
		 */
		JclJob job;
		/**
		 * IF operation tokens not yet closed by ENDIF, innermost first.
		 */
		Deque<JclToken> openIfs = new ArrayDeque<JclToken>();
		/**
		 * The PROC token still waiting for its PEND.
		 */
		JclToken procTok;
		/**
		 * Replaced by statement() for each statement; every JclToken appends itself to this list.
		 */
		List<JclToken> tokens;
		int tokenIndex; // next token of tokens to parse
		/**
		 * Non-null only while a quoted string is open; it then holds the text read so far,
		 * including the opening quote.
		 */
		StringBuilder pending; // quoted string continued on the next line
		/**
		 * pendingStart is the absolute offset of the opening quote, and pendingEnd is the last
		 * offset read so far.
		 */
		int pendingStart, pendingEnd;

		ParseRun(String text, SectionedPrsStream<?> stream, List<String> jcllib, int depth) {
			this.text = text;
			this.stream = stream;
			this.out = stream.getMessageHandler();
			this.jcllib = jcllib;
			this.depth = depth;
			int s = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// A CR LF pair counts as one break, and a lone CR or LF also ends a line; for
				// "A\r\nB" the ranges are {0,1} and {3,4}.
				if (c == '\n' || c == '\r') {
					lines.add(new int[] { s, i });
					if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
						i++;
					}
					s = i + 1;
				}
			}
			// When the text ends with a break, no empty last line is added.
			if (s < text.length()) {
				lines.add(new int[] { s, text.length() });
			}
		}

		String line(int i) {
			return text.substring(lines.get(i)[0], lines.get(i)[1]);
		}

		/** Columns 1-71 (72 is the continuation column, 73-80 the sequence number). */
		String area(int i) {
			String lineText = line(i);
			// For an 80-column line this keeps indexes 0 to 70, so columns 72 to 80 never reach
			// the tokenizer.
			return lineText.length() > 71 ? lineText.substring(0, 71) : lineText;
		}

		int skip(String lineText, int position) {
			while (position < lineText.length() && lineText.charAt(position) == ' ') {
				position++;
			}
			return position;
		}

		boolean isContinuation(int j) {
			String lineText = area(j);
			// A continuation needs "// " and something non-blank within columns 3 to 71, so a lone
			// "//" (a null statement) and "//NAME" are not continuations.
			return lineText.startsWith("// ") && skip(lineText, 2) < lineText.length(); //$NON-NLS-1$
		}

		JclProgram parse() {
			root = new JclProgram(null, null);
			for (int i = 0; i < lines.size();) {
				String lineText = line(i);
				if (lineText.startsWith("//*") || lineText.startsWith("/*")) { //$NON-NLS-1$ //$NON-NLS-2$
					i++;
				} else if (lineText.startsWith("//")) { //$NON-NLS-1$
					i = statement(i);
				} else {
					// Blank lines outside statements are skipped without a message.
					if (!lineText.trim().isEmpty()) {
						report(23, location(lines.get(i)[0], lines.get(i)[1] - 1), Messages.JclParseController_TEXT_OUTSIDE_STATEMENT);
					}
					i++;
				}
			}
			// Closing the last job reports any IF or PROC still open at the end of the text.
			endJob();
			return root;
		}

		/** Reads the statement starting on line i and the in-stream data after it; returns the next line. */
		int statement(int i) {
			// The name field starts in column 3, which is index 2.
			String lineText = area(i);
			int base = lines.get(i)[0];
			tokens = new ArrayList<JclToken>();
			JclToken name = null;
			int position = 2;
			// A name exists only when column 3 is not blank.
			if (position < lineText.length() && lineText.charAt(position) != ' ') {
				int nameEnd = wordEnd(lineText, position);
				name = new JclToken(NAME, lineText.substring(position, nameEnd), base + position, base + nameEnd - 1, tokens);
				position = nameEnd;
			}
			position = skip(lineText, position);
			// Nothing follows the name: "//" alone ends the current job, while "//NAME" alone is
			// error 14.
			if (position >= lineText.length()) {
				if (name == null) {
					endJob(); // null statement
				} else {
					error(14, name);
				}
				return i + 1;
			}
			int operationEnd = wordEnd(lineText, position);
			JclToken opTok = new JclToken(OPERATION, lineText.substring(position, operationEnd), base + position, base + operationEnd - 1, tokens);
			String op = checkOperation(opTok);
			boolean ifMode = "IF".equals(op); //$NON-NLS-1$
			boolean noOperands = JclParseUtilities.NO_OPERANDS.contains(op);
			// scan() returns 0 when the statement is done, 1 after a trailing comma, 2 inside a
			// continued string, and 3 for IF without THEN. Operations in NO_OPERANDS are never
			// scanned, so any text after them is ignored.
			int last = i, state = noOperands ? 0 : scan(i, skip(lineText, operationEnd), ifMode);
			while (state != 0) {
				int j = last + 1;
				// Comment lines between continuation lines are skipped.
				while (j < lines.size() && line(j).startsWith("//*")) { //$NON-NLS-1$
					j++;
				}
				// && binds tighter than ||, so in IF mode a following line that begins with a
				// known operation starts a new statement instead of continuing this one.
				if (j >= lines.size() || !isContinuation(j) || state == 3 && startsWithOperation(j)) {
					if (pending != null) {
						error(16, new JclToken(STRING, pending.toString(), pendingStart, pendingEnd, tokens));
						pending = null;
					} else if (state == 1) {
						// State 1: the trailing comma is the last token, and the message points at
						// it.
						error(20, tokens.get(tokens.size() - 1), Messages.JclParseController_CONTINUATION_LINE);
					} else {
						// Only state 3 reaches here, because state 2 always leaves pending set.
						error(20, opTok, "THEN"); //$NON-NLS-1$
					}
					break;
				}
				String continuation = area(j);
				int operandStart = skip(continuation, 2);
				// Index 15 is column 16, so an operand that first appears in column 17 or later is
				// reported; text inside a continued string may start anywhere.
				if (operandStart > 15 && pending == null) {
					report(25, location(lines.get(j)[0] + operandStart, lines.get(j)[0] + continuation.length() - 1));
				}
				state = scan(j, operandStart, ifMode);
				last = j;
			}
			String full = line(last);
			// A non-blank column 72 on a finished statement continues its comment, so the next
			// continuation-looking line is consumed as well.
			if (state == 0 && full.length() > 71 && full.charAt(71) != ' ' && last + 1 < lines.size() && isContinuation(last + 1)) {
				last++; // comments continued through column 72
			}
			// The first token is either the name or the operation. An unknown operation is kept in
			// upper case without the error checks.
			JclStatement stmt = new JclStatement(tokens.get(0), tokens.get(tokens.size() - 1), name == null ? null : name.text,
					op != null ? op : opTok.text.toUpperCase());
			// JOB closes the previous job first, so its open IF and PROC are reported there.
			if ("JOB".equals(op)) { //$NON-NLS-1$
				endJob();
				job = root.add(new JclJob());
			}
			(job != null ? job : root).add(stmt);
			// The operation sits at index 0 or 1 depending on whether there is a name; operands
			// start right after it.
			tokenIndex = tokens.indexOf(opTok) + 1;
			int firstOperand = tokenIndex;
			if (ifMode) {
				// For "// IF RC = 0 THEN" the tokens are IF, RC, =, 0, THEN, so the condition
				// spans indexes 1 to 3, and its text is "RC=0".
				int end = tokens.get(tokens.size() - 1).text.equals("THEN") ? tokens.size() - 2 : tokens.size() - 1; //$NON-NLS-1$
				// When nothing precedes THEN, end falls below tokenIndex and no condition node is
				// added.
				if (end >= tokenIndex) {
					stmt.add(new JclValue(tokens.get(tokenIndex), tokens.get(end)));
				}
			} else {
				// A null list turns off keyword checking in checkKeyword().
				String[] known = op == null ? null : JclParseUtilities.getKeywords(op);
				// EXEC that does not begin with PGM= calls a procedure.
				if ("EXEC".equals(op) && !(is(0, WORD) && tokens.get(tokenIndex).text.equalsIgnoreCase("PGM") && is(1, EQUALS))) { //$NON-NLS-1$ //$NON-NLS-2$
					known = null; // a procedure call: other keywords may be symbolic parameters
				}
				operands(stmt, op, known);
			}
			if (name != null) {
				checkName(name, op);
			}
			if ("JOB".equals(op) && name == null) { //$NON-NLS-1$
				error(20, opTok, Messages.JclParseController_JOB_NAME);
			}
			// Only the operation token was produced, so EXEC had no operand at all.
			if ("EXEC".equals(op) && firstOperand == tokens.size()) { //$NON-NLS-1$
				error(20, opTok, Messages.JclParseController_PROGRAM_OR_PROCEDURE_NAME);
			}
			if (op != null) {
				structure(stmt, op, opTok);
			}
			// The next line to parse, skipping any in-stream data that follows a DD statement.
			return data(last + 1, stmt);
		}

		/** Whether line j is an unnamed statement (// INCLUDE ...) rather than a continuation of IF. */
		boolean startsWithOperation(int j) {
			String lineText = area(j);
			int position = skip(lineText, 2);
			// The match is case-sensitive against OPERATIONS.
			return Arrays.asList(JclParseUtilities.OPERATIONS).contains(lineText.substring(position, wordEnd(lineText, position)));
		}

		int wordEnd(String lineText, int position) {
			// Only a blank ends a name or an operation; commas and parentheses do not.
			int blank = lineText.indexOf(' ', position);
			return blank < 0 ? lineText.length() : blank;
		}

		/**
		 * Tokenizes operands of line lineIndex from position. Returns 0 when the statement ends here, 1 when it
		 * ends with a comma (continued), 2 when a quoted string goes on, 3 when IF lacks THEN.
		 */
		int scan(int lineIndex, int position, boolean ifMode) {
			String lineText = area(lineIndex);
			int base = lines.get(lineIndex)[0];
			// A string left open on the previous line resumes at the first non-blank of this
			// continuation.
			if (pending != null) {
				position = string(lineText, base, position);
				if (pending != null) {
					return unclosed(lineText);
				}
			}
			while (position < lineText.length()) {
				char c = lineText.charAt(position);
				// Outside IF a blank ends the operands and the rest of the line is comment; in IF
				// mode blanks only separate tokens.
				if (c == ' ') {
					if (!ifMode) {
						break;
					}
					position++;
				} else if (c == '\'') {
					pending = new StringBuilder("'"); //$NON-NLS-1$
					pendingStart = base + position;
					position = string(lineText, base, position + 1);
					if (pending != null) {
						return unclosed(lineText);
					}
				} else if (",=()".indexOf(c) >= 0) { //$NON-NLS-1$
					// The kinds COMMA to RPAREN follow the order of ",=()", so the index gives the
					// kind: '(' is 4 + 2 = LPAREN.
					new JclToken(COMMA + ",=()".indexOf(c), String.valueOf(c), base + position, base + position, tokens); //$NON-NLS-1$
					position++;
				} else {
					int end = position;
					// A word runs up to a blank, a delimiter or a quote, so "&HLQ..DATA" and "+1"
					// are each single words.
					while (end < lineText.length() && " ,=()'".indexOf(lineText.charAt(end)) < 0) { //$NON-NLS-1$
						end++;
					}
					JclToken w = new JclToken(WORD, lineText.substring(position, end), base + position, base + end - 1, tokens);
					position = end;
					// Text after THEN on the same line is ignored.
					if (ifMode && w.text.equals("THEN")) { //$NON-NLS-1$
						return 0;
					}
				}
			}
			if (ifMode) {
				return 3;
			}
			// The list always holds at least the operation token, so it is never empty here; a
			// statement without operands ends with state 0.
			return tokens.get(tokens.size() - 1).kind == COMMA ? 1 : 0;
		}

		/** A string open at the line end goes on only when it reaches column 71; else it is unclosed. */
		int unclosed(String lineText) {
			// The area is at most 71 characters, so a length of 71 means the string reaches column
			// 71.
			if (lineText.length() >= 71) {
				return 2;
			}
			error(16, new JclToken(STRING, pending.toString(), pendingStart, pendingEnd, tokens));
			pending = null;
			return 0;
		}

		/** Continues the pending quoted string ('' is an escaped quote); clears pending when it closes. */
		int string(String lineText, int base, int position) {
			while (position < lineText.length()) {
				char c = lineText.charAt(position++);
				pending.append(c);
				if (c == '\'') {
					// A doubled quote stays doubled in the token text and does not close the
					// string.
					if (position < lineText.length() && lineText.charAt(position) == '\'') {
						pending.append('\'');
						position++;
						continue;
					}
					// The token text includes both quotes and ends at the closing quote.
					new JclToken(STRING, pending.toString(), pendingStart, base + position - 1, tokens);
					pending = null;
					return position;
				}
			}
			// The line ended inside the string, and pendingEnd marks the last character read.
			pendingEnd = base + position - 1;
			return position;
		}

		// ---- operands

		JclToken peek(int ahead) {
			// Returns null past the end of the statement.
			return tokenIndex + ahead < tokens.size() ? tokens.get(tokenIndex + ahead) : null;
		}

		boolean is(int ahead, int kind) {
			JclToken t = peek(ahead);
			return t != null && t.kind == kind;
		}

		void operands(JclStatement stmt, String op, String[] known) {
			while (tokenIndex < tokens.size()) {
				// Omitted positionals such as the middle of "A,,B" give null, which add() drops.
				stmt.add(parm(op, known));
				if (tokenIndex >= tokens.size()) {
					break;
				}
				JclToken x = tokens.get(tokenIndex);
				if (x.kind == COMMA) {
					tokenIndex++;
					continue;
				}
				unexpected(x);
				// Resynchronizes at the next comma after an unexpected token.
				while (tokenIndex < tokens.size() && tokens.get(tokenIndex).kind != COMMA) {
					tokenIndex++;
				}
			}
			if ("INCLUDE".equals(op) || "JCLLIB".equals(op)) { //$NON-NLS-1$ //$NON-NLS-2$
				boolean keyword = false;
				for (ASTNode c : stmt.getChildren()) {
					if (c instanceof JclKeywordParm) {
						keyword = true;
					}
				}
				if (!keyword) {
					// known is non-null because INCLUDE and JCLLIB are known operations.
					// tokenIndex - 1 is the last token consumed, which is the operation token when
					// there are no operands.
					error(20, tokens.get(tokenIndex - 1), known[0] + "="); //$NON-NLS-1$
				}
			}
		}

		void unexpected(JclToken x) {
			if (x.kind == RPAREN) {
				error(18, x);
			} else {
				error(23, x, x.text);
			}
		}

		/** A keyword parameter or a positional value; op is null inside lists and for unknown operations. */
		ASTNode parm(String op, String[] known) {
			JclToken a = peek(0);
			// Anything that is not a WORD followed by '=' is positional.
			if (a == null || a.kind != WORD || !is(1, EQUALS)) {
				return value();
			}
			JclToken eq = tokens.get(tokenIndex + 1);
			tokenIndex += 2;
			// Inside lists, pairs are built without any keyword checks.
			if (op == null) {
				return new JclKeywordParm(a, eq, value());
			}
			checkKeyword(a, op, known);
			// The keyword is compared in upper case, so "dsn=" still gets the DSN handling after
			// its error 21.
			String kw = a.text.toUpperCase();
			if ("SET".equals(op)) { //$NON-NLS-1$
				return new SetStatementParmsList(new JclValue(a, a), eq, value());
			}
			if ("PROC".equals(op)) { //$NON-NLS-1$
				return new SymbolicParameterDeclaration(new JclValue(a, a), eq, value());
			}
			if ("JCLLIB".equals(op) && "ORDER".equals(kw)) { //$NON-NLS-1$ //$NON-NLS-2$
				// A list is read in data set name mode, a single word becomes one DsnSegmentList,
				// and a quoted string becomes a JclValue.
				return new JcllibKeywordParm(a, eq, is(0, LPAREN) ? list(true) : is(0, WORD) ? dsn() : value());
			}
			if ("DD".equals(op) && ("DSN".equals(kw) || "DSNAME".equals(kw)) && is(0, WORD)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return new JclKeywordParm(a, eq, dsname());
			}
			if ("INCLUDE".equals(op) && "MEMBER".equals(kw) && is(0, WORD)) { //$NON-NLS-1$ //$NON-NLS-2$
				JclToken w = tokens.get(tokenIndex++);
				return new JclKeywordParm(a, eq, new MemberValue(w, w));
			}
			if ("JOB".equals(op) && "USER".equals(kw) && is(0, WORD)) { //$NON-NLS-1$ //$NON-NLS-2$
				JclToken w = tokens.get(tokenIndex++);
				return new JclKeywordParm(a, eq, new UserParmValue(w, w));
			}
			return new JclKeywordParm(a, eq, value());
		}

		DsnSegmentList dsn() {
			// A data set name is one WORD token, since '.' does not separate tokens.
			JclToken w = tokens.get(tokenIndex++);
			return new DsnSegmentList(w, w);
		}

		/** A data set name with an optional (member). */
		DsnameValue dsname() {
			DsnSegmentList ds = dsn();
			if (!is(0, LPAREN)) {
				// Without a member, the name token is also the right end.
				return new DsnameValue(ds, null, tokens.get(tokenIndex - 1));
			}
			JclToken lp = tokens.get(tokenIndex++);
			Membername m = null;
			// For "A.B(+1)" the member is the word "+1".
			if (is(0, WORD)) {
				JclToken w = tokens.get(tokenIndex++);
				m = new Membername(w, w);
			}
			if (is(0, RPAREN)) {
				tokenIndex++;
			} else {
				// A missing ')' is reported at the '('.
				error(18, lp);
			}
			// The right token is the last one consumed: ')', the member, or '(' when both are
			// missing.
			return new DsnameValue(ds, m, tokens.get(tokenIndex - 1));
		}

		/** A word, a quoted string, a word with a list (A.B(+1)) or a list; null when omitted. */
		ASTNode value() {
			JclToken a = peek(0);
			if (a == null) {
				return null;
			}
			if (a.kind == LPAREN) {
				return list(false);
			}
			// ',', ')' and '=' are not consumed; the caller deals with them.
			if (a.kind != WORD && a.kind != STRING) {
				return null;
			}
			tokenIndex++;
			JclValue v = new JclValue(a, a);
			// A word followed by a list, such as A.B(+1), gets the list as its child.
			if (a.kind == WORD && is(0, LPAREN)) {
				v.add(list(false));
			}
			return v;
		}

		JclValueList list(boolean dsnames) {
			JclToken lp = tokens.get(tokenIndex++);
			JclValueList valueList = new JclValueList(lp, lp);
			while (true) {
				JclToken x = peek(0);
				// The tokens ran out before ')', so the partial list is returned.
				if (x == null) {
					error(18, lp);
					return valueList;
				}
				if (x.kind == RPAREN) {
					tokenIndex++;
					// Widens the list to its ')', which add() alone would not cover.
					valueList.setRightIToken(x);
					return valueList;
				}
				// Commas are skipped, so empty elements leave no node.
				if (x.kind == COMMA) {
					tokenIndex++;
					continue;
				}
				// In data set name mode a WORD not followed by '=' or '(' is a name; anything else
				// is parsed as a parameter without checks.
				ASTNode element = dsnames && x.kind == WORD && !is(1, EQUALS) && !is(1, LPAREN) ? dsn() : parm(null, null);
				if (element != null) {
					valueList.add(element);
				} else {
					unexpected(x);
					// Stepping past the bad token guarantees the loop makes progress.
					tokenIndex++;
				}
			}
		}

		// ---- checks

		/** Returns the upper-case operation, or null when it is not known. */
		String checkOperation(JclToken t) {
			String op = t.text, up = op.toUpperCase();
			// Exact match first; a lower-case form is reported with error 21 but accepted in upper
			// case.
			if (Arrays.asList(JclParseUtilities.OPERATIONS).contains(op)) {
				return op;
			}
			if (Arrays.asList(JclParseUtilities.OPERATIONS).contains(up)) {
				error(21, t, NLS.bind(Messages.JclParseController_OPERATION_UPPER_CASE, op), up);
				return up;
			}
			String c = JclParseUtilities.closest(up, JclParseUtilities.OPERATIONS);
			if (c != null) {
				error(17, t, c);
			} else {
				error(13, t, op);
			}
			// Only an unknown operation marks the run as recovered here.
			recovered = true;
			return null;
		}

		void checkKeyword(JclToken t, String op, String[] known) {
			if (known == null) {
				return;
			}
			String kw = t.text;
			// An EXEC keyword such as PARM.STEP1 is checked by its part before the dot; a leading
			// dot is not split.
			int dot = "EXEC".equals(op) ? kw.indexOf('.') : -1; // PARM.PROCSTEP= //$NON-NLS-1$
			String base = dot > 0 ? kw.substring(0, dot) : kw, up = base.toUpperCase();
			if (Arrays.asList(known).contains(base)) {
				return;
			}
			if (Arrays.asList(known).contains(up)) {
				error(21, t, NLS.bind(Messages.JclParseController_KEYWORD_UPPER_CASE, kw), kw.toUpperCase());
				return;
			}
			// The message covers only the checked part of the keyword.
			int[] loc = location(t.getStartOffset(), t.getStartOffset() + base.length() - 1);
			String c = JclParseUtilities.closest(up, known);
			// An operation with a single keyword gets code 5 with its rule name, others a
			// suggestion (17) or code 15.
			if (known.length == 1) {
				report(5, loc, "\"" + JclParseUtilities.getRuleName(known[0]) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (c != null) {
				report(17, loc, c);
			} else {
				report(15, loc, base, op);
			}
		}

		void checkName(JclToken t, String op) {
			if (validName(t.text, op)) {
				return;
			}
			if (validName(t.text.toUpperCase(), op)) {
				error(21, t, NLS.bind(Messages.JclParseController_NAME_UPPER_CASE, t.text), t.text.toUpperCase());
			} else {
				error(22, t, t.text);
			}
		}

		boolean validName(String name, String op) {
			String part = "[A-Z@#$][A-Z0-9@#$]{0,7}"; //$NON-NLS-1$
			// A name is 1 to 8 characters starting with a letter, @, # or $. DD names may be
			// qualified, so "STEP1.SYSIN" is valid only on DD.
			return name.matches("DD".equals(op) ? part + "(\\." + part + ")?" : part); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		/** IF/ELSE/ENDIF and PROC/PEND nesting, JCLLIB libraries, INCLUDE members. */
		void structure(JclStatement stmt, String op, JclToken opTok) {
			switch (op) {
			case "IF": //$NON-NLS-1$
				openIfs.push(opTok);
				break;
			case "ELSE": //$NON-NLS-1$
				if (openIfs.isEmpty()) {
					error(23, opTok, Messages.JclParseController_ELSE_WITHOUT_IF);
				}
				break;
			case "ENDIF": //$NON-NLS-1$
				if (openIfs.isEmpty()) {
					error(23, opTok, Messages.JclParseController_ENDIF_WITHOUT_IF);
				} else {
					openIfs.pop();
				}
				break;
			case "PROC": //$NON-NLS-1$
				// A second PROC before PEND replaces the first.
				procTok = opTok;
				break;
			case "PEND": //$NON-NLS-1$
				if (procTok == null) {
					error(23, opTok, Messages.JclParseController_PEND_WITHOUT_PROC);
				}
				procTok = null;
				break;
			case "JCLLIB": //$NON-NLS-1$
				for (ASTNode c : stmt.getChildren()) {
					if (c instanceof JcllibKeywordParm && ((JcllibKeywordParm) c).getValue() != null) {
						ASTNode order = ((JcllibKeywordParm) c).getValue();
						if (order instanceof JclValueList) {
							for (ASTNode lib : order.getChildren()) {
								// Each element's source text is added, quotes included. The list
								// is shared with nested runs, so members see libraries named
								// before them.
								jcllib.add(lib.toString());
							}
						} else {
							jcllib.add(order.toString());
						}
					}
				}
				break;
			case "INCLUDE": //$NON-NLS-1$
				for (ASTNode c : stmt.getChildren()) {
					if (c instanceof JclKeywordParm && ((JclKeywordParm) c).getValue() instanceof MemberValue) {
						include(stmt, ((JclKeywordParm) c).getValue());
					}
				}
				break;
			default:
			}
		}

		/** Closes the current job: open IF and in-stream PROC statements are reported. */
		void endJob() {
			// The deque pops the innermost IF first.
			while (!openIfs.isEmpty()) {
				error(20, openIfs.pop(), "ENDIF"); //$NON-NLS-1$
			}
			if (procTok != null && job != null) {
				error(20, procTok, "PEND"); //$NON-NLS-1$
			}
			// The PROC is cleared even outside a job, where it was not reported.
			procTok = null;
			job = null;
		}

		/** Skips the in-stream data after DD * or DD DATA (up to DLM, /* or, for *, the next //). */
		int data(int next, JclStatement stmt) {
			if (!"DD".equals(stmt.getOperation())) { //$NON-NLS-1$
				return next;
			}
			boolean star = false, data = false;
			String dlm = "/*"; //$NON-NLS-1$
			for (ASTNode c : stmt.getChildren()) {
				if (c instanceof JclValue) {
					// Matches the positionals "*" and "DATA" exactly.
					star |= c.toString().equals("*"); //$NON-NLS-1$
					data |= c.toString().equals("DATA"); //$NON-NLS-1$
				} else if (c instanceof JclKeywordParm && ((JclKeywordParm) c).getKeyword().equals("DLM") //$NON-NLS-1$
						&& ((JclKeywordParm) c).getValue() != null) {
					dlm = ((JclKeywordParm) c).getValue().toString();
					if (dlm.startsWith("'") && dlm.endsWith("'") && dlm.length() > 2) { //$NON-NLS-1$ //$NON-NLS-2$
						// DLM='A''B' gives A'B; a two-character value is kept as written.
						dlm = dlm.substring(1, dlm.length() - 1).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			if (!star && !data) {
				return next;
			}
			int j = next;
			for (; j < lines.size(); j++) {
				String lineText = line(j);
				if (lineText.startsWith(dlm)) {
					// The delimiter line is part of the data.
					return j + 1;
				}
				if (star && lineText.startsWith("//")) { //$NON-NLS-1$
					// For DD * a new statement ends the data and is left for parse(); for DATA,
					// "//" lines are data.
					return j;
				}
			}
			// The data ran to the end of the text.
			return j;
		}

		/** Reads an INCLUDE member from the JCLLIB libraries into a child stream and parses it. */
		void include(JclStatement stmt, ASTNode member) {
			String name = member.toString();
			// The lookup comes before the depth check, so a missing member is reported at any
			// depth.
			String[] found = findMember(name);
			if (found == null) {
				error(19, (JclToken) member.getLeftIToken(), name);
				return;
			}
			// The top level is depth 0, so members nest at depths 1 to 15, and a member at depth
			// 15 expands nothing further.
			if (depth >= 15) { // JCL allows 15 levels of nested includes
				return;
			}
			// The location runs from column 1 of the statement's first line to the end of its last
			// token.
			int start = lines.get(lineOf(stmt.getLeftIToken().getStartOffset()))[0];
			int[] loc = location(start, stmt.getRightIToken().getEndOffset());
			// The member's messages are rewritten by IncludeMessageHandler onto this INCLUDE
			// statement.
			SectionedPrsStream<IncludeMessageHandler> child = new SectionedPrsStream<IncludeMessageHandler>(stream, found[0],
					new IncludeMessageHandler(out, stream.getFileName(), loc, name));
			// The member's parse reports through the child stream and may add to the shared jcllib
			// list.
			new ParseRun(found[1], child, jcllib, depth + 1).parse();
		}

		/**
		 * The member in the JCLLIB libraries of the stand-in host (LocalEditorSupport.findMember).
		 * Returns {file name: workspace path when found in the project, else absolute path; text}.
		 */
		String[] findMember(String member) {
			IProject project = resource != null ? resource.getProject() : null;
			// A null result is treated as not found.
			File f = LocalEditorSupport.findMember(project, jcllib, member);
			if (f == null) {
				return null;
			}
			try {
				String contents = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				File lib = f.getParentFile();
				// A library folder placed directly in the project gives a workspace path; with a
				// project at /ws/P and a file /ws/P/PROCLIB/MEM, the result is /P/PROCLIB/MEM.
				boolean inProject = project != null && new Path(lib.getParent()).equals(project.getLocation());
				return new String[] { inProject ? project.getFullPath().append(lib.getName()).append(f.getName()).toString() : f.getAbsolutePath(), contents };
			} catch (IOException e) {
				// A read failure counts as a missing member, reported at the INCLUDE as error 19.
				return null;
			}
		}

		// ---- messages

		int lineOf(int offset) {
			int lo = 0, hi = lines.size() - 1;
			while (lo < hi) {
				// Finds the last line starting at or before offset; rounding mid up keeps lo = mid
				// from looping forever. With starts {0,5,12} and offset 7, the result is 1, and
				// offsets in a line break belong to the preceding line.
				int mid = (lo + hi + 1) / 2;
				if (lines.get(mid)[0] <= offset) {
					lo = mid;
				} else {
					hi = mid - 1;
				}
			}
			return lo;
		}

		/** {offset, length, lineBegin, colBegin, lineEnd, colEnd}, lines and columns 1-based. */
		int[] location(int start, int end) {
			int startLine = lineOf(start), endLine = lineOf(end);
			// For start 3 and end 7 on a line starting at 0, the result is {3,5,1,4,1,8}.
			return new int[] { start, end - start + 1, startLine + 1, start - lines.get(startLine)[0] + 1, endLine + 1, end - lines.get(endLine)[0] + 1 };
		}

		void error(int code, JclToken t, String... info) {
			report(code, location(t.getStartOffset(), t.getEndOffset()), info);
		}

		void report(int code, int[] loc, String... info) {
			// These codes mark the parse as needing recovery, so its tree does not replace
			// currentAst.
			if (code == 13 || code == 14 || code == 16 || code == 18 || code == 20 || code == 23) {
				recovered = true;
			}
			if (info.length == 0) { // the handlers read errorInfo[0]: the text at the location
				info = new String[] { text.substring(loc[0], loc[0] + loc[1]) };
			}
			// Nothing is reported when the stream has no handler.
			if (out != null) {
				out.handleMessage(code, loc, loc, stream.getFileName(), info);
			}
		}
	}
}
