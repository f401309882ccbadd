package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Auto-edit strategy that continues JCL statements on Enter. It extends a trailing comment, a
 * comma-separated parameter list or an unclosed string onto a new "//" line, and can carry a
 * column-72 continuation character onto the split line.
 */
public class JclSequenceNumberAutoEditStrategy extends
		SequenceNumberAutoEditStrategy {
	public static final String copyright = "Licensed Materials - Property of Example Corp 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	boolean insideTrailingComment = false; // Cursor is inside a trailing
											// comment
	boolean afterTrailingComment = false; // Cursor follows a trailing comment
	boolean followsJclComma = false; // Cursor follows a JCL parameter separator
										// comma
	boolean insideString = false; // Cursor is inside a string
	boolean p_continueComment; // read preference to see if trailing comment
								// should be continued on next line
	boolean p_continueString; // read preference to see if unterminated string
								// should be continued on next line
	boolean p_continueParameter; // read preference to see if multi-valued
									// parameter list should be continued on next
									// line
	boolean p_propogateContinuationCharacter; // read preference to see if
												// continuation character
												// should be propagated
	String commentContinuation = null; // null if cursor is at end of existing
										// comment, otherwise it's the
										// continuation character (such as + or
										// -)
	JclTokenScanner scanner;

	/**
	 * Works from the flags left by the latest updateState call. It acts only when the inserted
	 * text contains a line break and the cursor sits inside a trailing comment with a continuation
	 * character.
	 */
	@Override
	public void customizeDocumentCommand(IDocument doc, DocumentCommand command) {
		super.customizeDocumentCommand(doc, command);

		if (!p_propogateContinuationCharacter
				|| !insideTrailingComment
				|| commentContinuation == null || command.text == null
				|| doc.computeNumberOfLines(command.text) <= 0) {
			return;
		}

		try {
			IRegion lineInfo;
			int lineNumber = doc.getLineOfOffset(command.offset);
			lineInfo = doc.getLineInformation(lineNumber);

			int commandColumn = command.offset - lineInfo.getOffset();
			// A line shorter than 71 characters has no column 72, so there is no continuation
			// column to fill.
			if (lineInfo.getLength() < 71 || commentContinuation == null) {
				return;
			}

			int firstLineLength; // length of first line in text to be inserted
			int firstLineByteLength; // byte length of first line in text to be
										// inserted
			int crIndex = command.text.indexOf('\r');
			int lfIndex = command.text.indexOf('\n');
			if (crIndex > -1 && lfIndex > -1) {
				firstLineLength = Math.min(crIndex, lfIndex);
			} else if (crIndex > -1) {
				firstLineLength = crIndex;
			} else {
				firstLineLength = lfIndex;
			}

			if (encodingCache.containsMultipleByteCharacters()) {
				firstLineByteLength = encodingCache.getByteLength(command.text
						.substring(0, firstLineLength));
			} else {
				firstLineByteLength = firstLineLength;
			}

			// Index 71 is column 72. With multibyte text, that byte column is mapped to a
			// character offset on this line.
			int column71Position = 71;
			if (encodingCache.containsMultipleByteCharacters()) {
				column71Position = encodingCache
						.convertByteOffsetToCharOffset(doc, lineNumber, 71);
			}

			// The first inserted line fits before column 72, so it is padded until the
			// continuation character lands there. Example: cursor at index 40, a 10-character
			// first line and no multibyte text give 71 - 40 - 10 = 21 spaces, and the character
			// goes to index 71.
			if (firstLineByteLength < (72 - commandColumn)) {
				int numSpaces = column71Position - commandColumn
						- firstLineLength;
				// A negative count appends no spaces, so the character then follows the text
				// directly.
				StringBuffer spaces = new StringBuffer(Math.max(numSpaces, 1));
				for (int i = 0; i < numSpaces; i++)
					spaces.append(" "); //$NON-NLS-1$

				spaces.append(commentContinuation);

				command.text = command.text.substring(0, firstLineLength)
						+ spaces.toString()
						+ command.text.substring(firstLineLength);
				// When the caret does not move with the inserted text, it is moved past the added
				// padding.
				if (!command.shiftsCaret) {
					// Not sure why this is doubling up on the "autoindent"
					// capability
					command.caretOffset += spaces.toString().length();
				}
			} else
			{
				// The first inserted line reaches the continuation column:
				// put the continuation character there in place of one
				// inserted character
				command.text = command.text.substring(0, column71Position
						- commandColumn)
						+ commentContinuation
						+ command.text.substring(column71Position
								- commandColumn + 1);
			}

		} catch (BadLocationException e) {
			Tracer.trace(this.getClass(), 1,
					e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * After the inherited indentation, Enter on a JCL line appends "// " and an indent when a
	 * comment, a parameter list or a string is continued. Parameter continuation applies only when
	 * column 72 holds no continuation character.
	 */
	@Override
	public void insertIndentation(IDocument doc, DocumentCommand command) {
		super.insertIndentation(doc, command);

		try {
			updateState(doc, command);

			if (TextUtilities.endsWith(doc.getLegalLineDelimiters(),
					command.text) > -1) {
				IRegion lineInfo = doc.getLineInformationOfOffset(command.offset);
				if (((commentContinuation != null)
						&& (insideTrailingComment || afterTrailingComment) && p_continueComment)
						|| (followsJclComma && p_continueParameter && (commentContinuation == null))
						|| (insideString && p_continueString)) {
					int indent;
					// The indent copies the blanks after "//" on the current line, less one
					// because "// " already supplies a space. Example: "//    DD A," has 4 blanks,
					// so 3 spaces follow "// ", giving 4 again.
					if (!insideString) { // Eat spaces
						indent = 0;
						// Count the blanks following the leading "//"
						char c;
						for (int i = lineInfo.getOffset() + 2; i < lineInfo
								.getOffset() + lineInfo.getLength(); i++) {
							c = doc.getChar(i);
							if ((c != ' ') && (c != '\t')) {
								break;
							}
							indent++;
						}
						// subtract one space
						if (indent > 0) {
							indent--;
						}

						// "// " plus 12 blanks puts text in column 16. The cap keeps a continued
						// parameter from starting later than JCL allows, and a continued string
						// always resumes there.
						if (followsJclComma) {
							// don't allow indent to exceed max
							indent = Math.min(indent, 12);
						}
					} else {
						// always indent 12 for continued string
						indent = 12;
					}
					StringBuffer spaces = new StringBuffer(indent);
					for (int i = 0; i < indent; i++)
						spaces.append(" "); //$NON-NLS-1$
					command.text = command.text + "// " + spaces.toString(); //$NON-NLS-1$
				}
			}
		} catch (BadLocationException ble) {
			Tracer.trace(this.getClass(), 1,
					ble.getLocalizedMessage(), ble);
			ble.printStackTrace();
		}
	}

	/**
	 * Capture the current state of what we know about the line.
	 */
	private void updateState(IDocument doc, DocumentCommand command)
			throws BadLocationException {
		// Every flag is cleared first, so values from a previous line never survive an early
		// return.
		insideTrailingComment = false;
		afterTrailingComment = false;
		followsJclComma = false;
		commentContinuation = null;
		insideString = false;

		// Stays true from a comma until a token other than whitespace, sequence number, comment or
		// line delimiter appears. So "A=1," followed by a comment still counts as following a
		// comma.
		boolean commaActive = false;

		if (doc.computeNumberOfLines(command.text) <= 0) { // a tab or other
															// single char is
															// typed.
			return;
		}

		IRegion lineInfo = doc.getLineInformationOfOffset(command.offset);

		scanner.setRange(doc, lineInfo.getOffset(), lineInfo.getLength());
		IToken token = scanner.nextToken();
		// Only lines whose first token is the statement prefix are analysed; on other lines all
		// flags stay false.
		if (token != scanner.jclStatementPrefix) {
			return; // not a JCL statement line
		}

		while (token != null) {
			if (token == scanner.comment) {
				// Inside means strictly within the comment token; a cursor at or past its end
				// counts as after the comment instead.
				insideTrailingComment = ((scanner.getTokenOffset() < command.offset) && (command.offset < (scanner
						.getTokenOffset() + scanner.getTokenLength())));
				afterTrailingComment = (command.offset >= (scanner
						.getTokenOffset() + scanner.getTokenLength()));
			} else if (token == scanner.comma) {
				commaActive = true;
			} else if (token == scanner.quotedString) {
				int lineNumber = doc.getLineOfOffset(command.offset);

				// Once true it stays true for the line. This holds when a string contains the
				// cursor or ends at it. It also holds when a string starts before the cursor and
				// reaches byte column 71 with no quote in column 71, so it is still open at the
				// line end.
				insideString = insideString
						|| ((scanner.getTokenOffset() < command.offset) && (command.offset <= (scanner
								.getTokenOffset() + scanner.getTokenLength())))
						|| (((scanner.getByteColumn() >= 71) && (doc
								.getChar(lineInfo.getOffset() + (encodingCache
										.containsMultipleByteCharacters() ? encodingCache
										.convertByteOffsetToCharOffset(doc,
												lineNumber, 70) : 70)) != '\'') && (command.offset > scanner
								.getTokenOffset()))); // string reaches the end
														// of the line without a
														// closing ' so it has
														// to be continued
			}

			if ((token != scanner.comma) && (token != scanner.whitespace)
					&& (token != scanner.sequenceNumber)
					&& (token != scanner.comment)
					&& (token != scanner.linedelimiter)) {
				commaActive = false;
			}

			// The token covering the character just before the cursor decides whether the cursor
			// follows a comma.
			if ((scanner.getTokenOffset() <= (command.offset - 1))
					&& ((command.offset - 1) < (scanner.getTokenOffset() + scanner
							.getTokenLength()))) {
				// This is the token just before the cursor
				followsJclComma = commaActive;
			}

			token = scanner.nextToken();
			if (token == Token.EOF) {
				// A cursor at the very end of the scanned range also takes the current comma
				// state.
				if (scanner.getTokenOffset() == command.offset) {
					// cursor is at end-of-line
					followsJclComma = commaActive;
				}

				break;
			}
		}

		// A non-blank character in column 72 of a line with a trailing comment becomes the
		// continuation character to propagate.
		if (lineInfo.getLength() >= 71) {
			char c = doc.getChar(lineInfo.getOffset() + 71);
			if (!Character.isWhitespace(c)
					&& (insideTrailingComment || afterTrailingComment)) {
				commentContinuation = "" + c;//$NON-NLS-1$
			}
		}
	}

	/**
	 * Must be called before insertIndentation runs, because updateState uses the scanner without a
	 * null check.
	 */
	public void setJclTokenScanner(JclTokenScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void configurePreferences(IPreferenceStore store,
			String preferenceIdPrefix) {
		super.configurePreferences(store, preferenceIdPrefix);
		p_continueComment = store
				.getBoolean(IPreferenceConstants.P_TYPING_CONTINUE_COMMENT);
		p_continueString = store
				.getBoolean(IPreferenceConstants.P_TYPING_CONTINUE_STRING);
		p_continueParameter = store
				.getBoolean(IPreferenceConstants.P_TYPING_CONTINUE_PARAMETER);
		p_propogateContinuationCharacter = store
				.getBoolean(IPreferenceConstants.P_TYPING_CONTINUE_COMMENT_PROPAGATE);
	}

	/**
	 * Keeps the four flags in step with the keys read in configurePreferences. The new value of
	 * each key must be a Boolean.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getProperty().equals(
				IPreferenceConstants.P_TYPING_CONTINUE_COMMENT)) {
			p_continueComment = ((Boolean) event.getNewValue()).booleanValue();
		} else if (event.getProperty().equals(
				IPreferenceConstants.P_TYPING_CONTINUE_STRING)) {
			p_continueString = ((Boolean) event.getNewValue()).booleanValue();
		} else if (event.getProperty().equals(
				IPreferenceConstants.P_TYPING_CONTINUE_PARAMETER)) {
			p_continueParameter = ((Boolean) event.getNewValue()).booleanValue();
		} else if (event.getProperty().equals(
				IPreferenceConstants.P_TYPING_CONTINUE_COMMENT_PROPAGATE)) {
			p_propogateContinuationCharacter = ((Boolean) event.getNewValue())
					.booleanValue();
		}

	}
}
