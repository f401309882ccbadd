package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.ftt.bidi.extensions.Activator;
import com.ibm.ftt.bidi.extensions.IBIDIHandler;
import com.ibm.lpex.bidi.BidiFlag;
import com.ibm.lpex.bidi.BidiFlagSet;
import com.ibm.lpex.bidi.BidiText;
import com.ibm.lpex.bidi.BidiTransform;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Edits one editor line in a floating single-line field over the editor and writes the result back
 * on Enter, focus loss or Up/Down. When bidi is enabled and the line is a comment, the field holds
 * the line without its marker and may show it right to left. The document always receives the
 * left-to-right form.
 */
public class InlineEditAction extends AbstractJclEditorTextAction {

	/**
	 * Columns the field accepts on a plain line. On a comment line with bidi enabled, the limit is
	 * this minus the marker length. Anything past the limit on the line is kept out of the field
	 * and left untouched on commit.
	 */
	private static final int TEXT_LIMIT = 72;

	//Matches a string preceded by "," or a space, in 3 parts:
	//group1: "," or a space
	//group2: quote or single quote
	//group3: the string inside the quotes / single quotes.
	//The string must not contain a quote or single quote before its last RTL char.
	//It must also contain at least one hebrew or arabic char, and the string must not be empty.
	private static final Pattern BIDI_PATTERN_REPLACE = Pattern.compile("([\\s,])([\"'])([^\"\']*[\\u05D0-\\u06FF]+)");

	//Counts LRM characters
	private static final Pattern LRM_COUNT_PATTERN = Pattern.compile("\u200E");

	private static final String TRIM_TRALING_SPACES_REG_EX = "\\s+$"; //$NON-NLS-1$

	//BIDI flag sets
	private static BidiFlagSet VISUAL_LTR = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR,
			BidiFlag.SWAP_NO, BidiFlag.TEXT_NOMINAL);
	private static BidiFlagSet LOGICAL_LTR = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,
			BidiFlag.TEXT_NOMINAL);
	private static BidiFlagSet LOGICAL_RTL = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_RTL,
			BidiFlag.TEXT_NOMINAL);

	private Shell _shell;

	private StyledText _inlineField;

	//Stores the length of the segment in the line in case of text replicating the line number, or trailing spaces in case of a non-commented line
	private int renumberedAreaLength;

	//True if bidi is enabled through the bidi handler
	private boolean isBidiEnabled;

	private int commentLineType;

	//Saves the modified state of the dialog to assist in terminating it
	private boolean isDirty;

	private int selectionLength;

	private int selectionOffset;

	/**
	 * Constructor for InlineEditAction.
	 */
	public InlineEditAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy) {
		super(bundle, prefix, strategy);
		setEnabled(true);

		//Verify if bidi is enabled, by verifying the bidi handler has been successfully initialized
		IBIDIHandler bidiHandler = Activator.getBIDIHandler();
		if (bidiHandler != null && bidiHandler.isBidiEnabled()) {
			isBidiEnabled = true;
		}

		_shell = new Shell(SWT.ON_TOP | SWT.TOOL);
		_inlineField = new StyledText(_shell, SWT.SINGLE);
		// Overwrite mode lets typing replace columns instead of pushing text past the fixed limit.
		_inlineField.invokeAction(ST.TOGGLE_OVERWRITE);
		_inlineField.setEditable(true);
		createContextMenu();

		_inlineField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Enter commits and then hides the shell. The later focus loss finds the shell
				// hidden and does not commit a second time. Escape clears isDirty, so hiding after
				// it discards the edit.
				if (isDirty && _shell.isVisible()) {
					//Getting text editor
					ITextEditor editor = getTextEditor();
					//Getting text editor document
					IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
					//Getting current line
					int startLine = ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine();
					commit(startLine, document);
				}
				_shell.setVisible(false);
			}
		});

		_inlineField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.ESC) {
					isDirty = false;
					_shell.setVisible(false);
				} else if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {

					//Getting text editor
					ITextEditor editor = getTextEditor();
					//Getting text editor document
					IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
					//Getting current line
					int startLine = ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine();
					// At the first or last line the key is ignored, with no commit and no move.
					if (event.keyCode == SWT.ARROW_UP && startLine - 1 >= 0) {
						commitCurrentChanges(startLine, document, true /*keyUp*/);
					} else if (event.keyCode == SWT.ARROW_DOWN && startLine + 1 < document.getNumberOfLines()) {
						commitCurrentChanges(startLine, document, false /*keyUp*/);
					}
				} else if (_shell.isVisible() && (event.keyCode == SWT.CR /*13*/|| event.keyCode == SWT.LF/*10*/)) {
					//Getting text editor
					ITextEditor editor = getTextEditor();
					//Getting text editor document
					IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
					//Getting current line
					int startLine = ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine();
					commit(startLine, document);
					_shell.setVisible(false);
				} else if (((event.stateMask & SWT.MODIFIER_MASK) == SWT.CTRL) && event.keyCode == SWT.SHIFT) {
					if (isBidiEnabled) {
						boolean isOldOrientationRtl = (_inlineField.getOrientation() & SWT.RIGHT_TO_LEFT) != 0;
						boolean isNewOrientationRtl = event.keyLocation == SWT.RIGHT;

						if (isOldOrientationRtl ^ isNewOrientationRtl) {
							switchFieldOrientation(isNewOrientationRtl);
						}
					}
				} else {
					// Any other key, including Left and Right, marks the field as changed so that
					// focus loss commits.
					isDirty = true;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Only keys that produce a character can change the text. Modifier and navigation
				// keys are skipped.
				if (isBidiEnabled && e.character != 0) {
					String text = _inlineField.getText();
					//Return early if text is empty
					if (!text.isEmpty()) {
						//this is the start of each replace string. It is necessary to reverse assign this string in case of replacements.
						String textStart;
						Matcher bidiLiteralMatcher = BIDI_PATTERN_REPLACE.matcher(text);
						if (bidiLiteralMatcher.find()) {
							//Do this in case Bidi portion of the text is found

							//Saving the text until the end of the replacing character
							int start = bidiLiteralMatcher.end(3);
							textStart = text.substring(0, start);
							//Creating new matcher until end of character, and the rest of the string
							bidiLiteralMatcher = BIDI_PATTERN_REPLACE.matcher(text.substring(start));
							if (bidiLiteralMatcher.find()) {
								//Replacing any string found with proper switching
								text = bidiLiteralMatcher.replaceAll("$1\u200E$2$3");
								//Adding first part
								text = textStart + text;

								//Getting the selection, and updating it to compensate for the added character
								Point selection = _inlineField.getSelection();
								// The caret and selection move by exactly one position, whatever
								// number of literals were marked.
								selection.x += 1;
								selection.y += 1;

								//Computing textLimit 
								int textLimit = 0;
								// Same limit as commit() uses, so the field never accepts text
								// that commit would cut off.
								if (selectionLength == 0) {
									textLimit = commentLineType > 0 ? TEXT_LIMIT - commentLineType : TEXT_LIMIT;
								} else {
									textLimit = selectionLength;
								}
								//Since we just added an LRM, need to recompute the limit
								textLimit += computeLrmCount(text, textLimit);
								_inlineField.setTextLimit(textLimit);

								_inlineField.setText(text);
								//Setting the updated selection
								_inlineField.setSelection(selection);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Switches the field orientation, and accounts for the commented line if one is present
	 * 
	 * @param isNewOrientationRtl
	 */
	private void switchFieldOrientation(boolean isNewOrientationRtl) {
		//Update orientation
		_inlineField.setOrientation(isNewOrientationRtl ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);

		//If the line is not commented then nothing needs to be done
		if (commentLineType > 0) {
			String text = _inlineField.getText();
			StringBuilder sb = new StringBuilder(text);
			//Moving the caret offset to be valid in case of end of line
			int caretOffset = Math.min(_inlineField.getCaretOffset(), Math.max(text.length() - 1, 0));

			//Moving the caret offset and the text to the right place according to the orientation
			caretOffset = !isNewOrientationRtl ? convertLogicalRtlToLtr(sb, caretOffset)
					: convertLogicalLtrToRtl(sb, caretOffset);

			//Updating the text
			_inlineField.setText(sb.toString());

			//Updating the caret
			_inlineField.setCaretOffset(caretOffset);
		}
	}

	/**
	 * The current line is committed before the caret moves, because initialize() reads the new
	 * line from the updated document. initialize() runs even if moving the selection failed.
	 */
	private void commitCurrentChanges(int currentLine, IDocument document, boolean isKeyUp) {
		commit(currentLine, document);

		//Computing the new line (up or down)
		int newLine = isKeyUp ? currentLine - 1 : currentLine + 1;

		try {
			//Update current line before initializing
			currentLine = newLine;
			getTextEditor().getSelectionProvider()
					.setSelection(new TextSelection(document.getLineOffset(currentLine), 0));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		initialize(currentLine, getTextEditor());
	}

	/**
	 * The first strong character decides the direction, and LRM is skipped. Null, empty text and
	 * text with no strong character count as RTL.
	 */
	private static boolean isRtlTextDirection(String text) {
		//Currently only accounts for simple RTL and LTR, and ignores LRM characters.
		//We return true if we are on RTL orientation, any other case is LTR

		//Check for null or empty strings
		if (text == null || text.isEmpty()) {
			return true;
		}

		for (int i = 0; i < text.length(); i++) {
			byte classifier = Character.getDirectionality(text.charAt(i));
			if (classifier == Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| classifier == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
				//Found RTL char - return true
				return true;
			}
			//If is English character and not LRM then exit as we don't support ENG & HEB in same line (maybe)
			if (classifier == Character.DIRECTIONALITY_LEFT_TO_RIGHT && text.charAt(i) != '\u200E') {
				return false;
			}
		}

		//Got here so the line is possibly only special chars or LRM
		return true;
	}

	/**
	 * Pads the string with spaces until the specified text limit is achieved
	 * 
	 * @param text
	 * @param textLimit
	 * @return
	 */
	private static String padWithSpaces(String text, int textLimit) {
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < textLimit) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Computes the number of LRM characters in a string
	 * 
	 * @param text
	 * @param textLimit
	 * @return
	 */
	private static int computeLrmCount(String text, int textLimit) {
		int lrmCount = 0;

		Matcher lrmCountMatcher = LRM_COUNT_PATTERN.matcher(text);
		while (lrmCountMatcher.find() && lrmCountMatcher.start() - lrmCount < textLimit) {
			lrmCount++;
		}
		return lrmCount;
	}

	/**
	 * Converts a logical RTL string to a LTR. Doing a double switch and reversal.
	 * 
	 * @param sb
	 * @param caretOffset
	 * @return
	 */
	static private int convertLogicalRtlToLtr(StringBuilder sb, int caretOffset) {

		//Return early in case of empty strings
		if (sb.length() == 0) {
			return caretOffset;
		}

		BidiTransform bdx = new BidiTransform();

		bdx.removeMarkers = false;
		bdx.winCompatible = true;
		bdx.srcToDstMapRequired = true;
		bdx.flags = LOGICAL_RTL;

		BidiText src = new BidiText(VISUAL_LTR, sb.toString());
		BidiText dst = src.transform(bdx);

		caretOffset = bdx.srcToDstMap[caretOffset];

		sb.replace(0, sb.length(), dst.toString());

		bdx.flags = VISUAL_LTR;
		src = new BidiText(LOGICAL_LTR, sb.toString());
		dst = src.transform(bdx);

		caretOffset = bdx.srcToDstMap[caretOffset];

		sb.replace(0, sb.length(), dst.toString());

		return caretOffset;
	}

	/**
	 * Converts a logical LTR string to RTL. Takes care of reversing before the final switch.
	 * 
	 * @param sb
	 * @param caretOffset
	 * @return
	 */
	static private int convertLogicalLtrToRtl(StringBuilder sb, int caretOffset) {
		//Do not perform anything in case of empty string
		if (sb.length() > 0) {
			//Make sure offset is in a valid range
			if (caretOffset > sb.length() - 1)
				caretOffset = sb.length() - 1;

			BidiTransform bdx = new BidiTransform();

			bdx.removeMarkers = false;
			bdx.winCompatible = true;
			bdx.srcToDstMapRequired = true;
			bdx.flags = LOGICAL_LTR;

			BidiText src = new BidiText(VISUAL_LTR, sb.toString());
			BidiText dst = src.transform(bdx);

			caretOffset = bdx.srcToDstMap[caretOffset];

			sb.replace(0, sb.length(), dst.toString());
			sb.reverse();
			caretOffset = sb.length() - caretOffset - 1;

			bdx.flags = LOGICAL_RTL;
			src = new BidiText(VISUAL_LTR, sb.toString());
			dst = src.transform(bdx);

			caretOffset = bdx.srcToDstMap[caretOffset];

			sb.replace(0, sb.length(), dst.toString());
			sb.reverse();
			caretOffset = sb.length() - caretOffset - 1;
		}
		return caretOffset;
	}

	private void commit(int startLine, IDocument document) {
		try {
			// The last line has no delimiter, so its length counts as 0.
			int lineDelimiterLength = document.getLineDelimiter(startLine) == null ? 0 : document
					.getLineDelimiter(startLine).length();

			String text = _inlineField.getText();
			//Moving the caret offset to be valid in case of end of line
			int caretOffset = Math.min(_inlineField.getCaretOffset(), Math.max(text.length() - 1, 0));

			int textLimit = 0;
			if (selectionLength == 0) {
				//No selection, so the limit is the line length without the comment marker
				textLimit = isBidiEnabled && commentLineType > 0 ? TEXT_LIMIT - commentLineType : TEXT_LIMIT;
			} else {
				textLimit = selectionLength;
			}
			//Compute the amount of LRM chars in the text as they do not take a column
			textLimit += computeLrmCount(text, textLimit);

			// Padding to the full limit keeps each character in its column through the orientation
			// conversion. When text is cut, the caret moves left by the amount cut. Example:
			// length 75, limit 72, caret 74 gives 71.
			if (text.length() < textLimit) {
				//Make sure the line is the same length of the text limit before we commit changes, so the change of orientation
				//will be done in the correct column
				text = padWithSpaces(text, textLimit);
			} else if (text.length() > textLimit) {
				//Make sure the text is in the correct range
				caretOffset -= text.length() - textLimit;
				text = text.substring(0, textLimit);
			}

			if (isBidiEnabled) {
				if ((_inlineField.getOrientation() & SWT.RIGHT_TO_LEFT) != 0) {
					//Moving all logical changes to visual before updating the document
					StringBuilder sb = new StringBuilder(text);
					caretOffset = convertLogicalRtlToLtr(sb, caretOffset);
					text = sb.toString();
				}

				//This would account the text compensation we did for the comment marker
				if (commentLineType > 0 && selectionLength == 0) {
					// The field held the line without its marker, so the marker length is added
					// back to land the caret on the same document column.
					caretOffset += commentLineType;
				}
			}

			ISourceViewer viewer = ((JclEditor) getTextEditor()).getViewer();
			StyledText styledText = viewer.getTextWidget();
			if (selectionLength == 0) {
				int documentLineLength = document.getLineLength(startLine);
				//Appending only if line number exists
				if (renumberedAreaLength > 0) {
					documentLineLength -= renumberedAreaLength;
				}
				// Replaces from just after the marker up to the area past the limit. Example: line
				// length 81 with a delimiter of 1, no marker and an area of 8 replaces 72
				// characters.
				document.replace(document.getLineOffset(startLine) + commentLineType, documentLineLength
						- lineDelimiterLength - commentLineType, text);

				//Adding the offset of the line to the caret offset
				styledText.setCaretOffset(caretOffset + document.getLineOffset(startLine));
			} else {
				// For a block selection, only the selected characters of this line are replaced,
				// starting at the saved selection start.
				document.replace(document.getLineOffset(startLine) + selectionOffset, styledText.getSelectionCount(),
						text);
				styledText.setCaretOffset(selectionOffset + caretOffset + document.getLineOffset(startLine));
			}
		} catch (BadLocationException e) {
			Tracer.trace(InlineEditAction.class, 1, e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
		// The field is reused, so a stale selection length would turn the next plain edit into a
		// block edit.
		selectionLength = 0;//Update the selection length in case we have consecutive inline editor runs. Widget is not disposed
	}

	/**
	 * This method is called to open an in-place dialog and load text to insert to the document with all control.
	 * @param startLine
	 * @param editor
	 */
	private void initialize(int startLine, ITextEditor editor) {
		try {
			isDirty = false;
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			ISourceViewer viewer = ((JclEditor) editor).getViewer();
			StyledText styledText = viewer.getTextWidget();
			int lineDelimiterLength = document.getLineDelimiter(startLine) == null ? 0 : document
					.getLineDelimiter(startLine).length();
			int documentLineLength = document.getLineLength(startLine);
			// A line with no content besides its delimiter opens no field.
			if (documentLineLength - lineDelimiterLength <= 0) {
				_shell.setVisible(false);
				return;
			}
			int linePixel = styledText.getLinePixel(startLine);
			Point toDisplay = styledText.toDisplay(0, 0);
			String text = document.get(document.getLineOffset(startLine), documentLineLength - lineDelimiterLength);

			//Setting the commented line type.
			commentLineType = !isBidiEnabled ? 0 : text.startsWith("/*") ? 2 : text.startsWith("//*") ? 3 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			//Computed offset on logical string (which may be different than the visual)
			int caretOffset = styledText.getCaretOffset() - document.getLineOffset(startLine);
			caretOffset = Math.max(caretOffset, 0);
			//Selected characters length
			selectionLength = styledText.getSelectionCount();
			boolean isRtlTextDirection = false;

			//Extra width added to the field when editing a block selection
			int selectionWidthFix = 0;

			int textLimit;
			Point size;
			//If the BIDI console is enabled and the line is a comment line
			if (isBidiEnabled && commentLineType > 0) {
				//Only bother with block selection on BIDI enabled console
				if (selectionLength > 0) {
					//Get selection start
					selectionOffset = Math.min(styledText.getSelection().x, styledText.getSelection().y)
							- document.getLineOffset(startLine);

					//Check if selection is over the comment marker or beyond the text limit
					if (selectionOffset > commentLineType && selectionOffset + selectionLength <= TEXT_LIMIT) {
						text = styledText.getSelectionText();
					} else {
						selectionLength = 0;
					}
				}

				isRtlTextDirection = isRtlTextDirection(text);

				_inlineField.setOrientation(isRtlTextDirection ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);

				if (selectionLength == 0) {
					//Remove the comment marker
					text = text.substring(commentLineType);
					//Now set new text limit
					textLimit = TEXT_LIMIT - commentLineType;

					// Width is the width of the first character times the number of columns.
					size = new Point(styledText.getTextBounds(0, 0).width * textLimit, styledText.getLineHeight());
				} else {
					textLimit = selectionLength;
					// A third of a character width is added to the field and taken off its x
					// position, so the field covers the selected block.
					selectionWidthFix = styledText.getTextBounds(caretOffset, caretOffset).width / 3;
					int columnAreaWidth = (selectionWidthFix)
							+ styledText.getTextBounds(selectionOffset, selectionOffset + textLimit - 1).width;

					size = new Point(columnAreaWidth, styledText.getLineHeight());
				}
			} else {
				selectionLength = 0;//Need to set this to 0 since we might have made a selection in a invalid area. Note that for the commented line with BIDI enabled, we have such checks
				_inlineField.setOrientation(SWT.LEFT_TO_RIGHT);

				textLimit = TEXT_LIMIT;
				size = new Point(styledText.getTextBounds(0, 0).width * textLimit, styledText.getLineHeight());
			}

			//When we have BIDI, compensate for the LRM characters in the text
			if (isBidiEnabled) {
				// Markers take no column. With no selection the limit grows by their count. For a
				// block selection the selection length shrinks by that count instead.
				int lrmCount = computeLrmCount(text, textLimit);
				if (selectionLength == 0) {
					//Increasing text limit to compensate for the additional LRM characters
					textLimit += lrmCount;
				} else {
					selectionLength -= lrmCount;
				}
			}

			// Whatever lies past the limit on the line. Example: line length 81, limit 69,
			// delimiter 1 and marker 3 gives 8.
			renumberedAreaLength = selectionLength > 0 ? 0 : Math.max(0, documentLineLength - textLimit
					- lineDelimiterLength - commentLineType);
			if (renumberedAreaLength > 0) {
				text = text.substring(0, text.length() - renumberedAreaLength);
				if (commentLineType == 0) {
					//Need to also trim the trailing spaces, so if could be in view, not be rendered at the main editor,
					//and then committed in the end of the command. This causes better user experience
					text = text.replaceAll(TRIM_TRALING_SPACES_REG_EX, ""); //$NON-NLS-1$
				}
			}

			_inlineField.setTextLimit(textLimit);
			if (text.length() > textLimit) {
				//Slide the caret offset left by the amount of text cut off
				caretOffset -= text.length() - textLimit;
				text = text.substring(0, textLimit);
			}

			//BIDI needs text compensation only if line is commented since we have other handling if it is not
			if (isBidiEnabled && commentLineType > 0) {
				// The marker was stripped from the text, so a caret past column 0 moves left by
				// its length, to column 0 at the most.
				if (caretOffset > 0) {
					//This is just a compensation for the comment on the view as opposed to commit.
					caretOffset = Math.max(0, caretOffset - commentLineType);
				}
				//Padding the text to make sure the orientation switch will be done properly
				if (text.length() < textLimit && selectionLength == 0) {
					//Adding padding only if there is no selection, or else user does not know which parts are commented
					text = padWithSpaces(text, textLimit);
				}

				if (isRtlTextDirection) {
					StringBuilder sb = new StringBuilder(text);
					// A block selection always starts with the caret at 0.
					caretOffset = convertLogicalLtrToRtl(sb, selectionLength > 0 ? 0 : caretOffset);
					text = sb.toString();
				}
			}

			_inlineField.setText(text);
			_inlineField.setCaretOffset(caretOffset);

			_shell.setSize(size);
			if (selectionLength > 0) {
				Rectangle blockBounds = styledText.getBlockSelectionBounds();
				Rectangle selectionBounds = styledText.getTextBounds(selectionOffset, selectionOffset + textLimit - 1);

				int scrollShift = styledText.getHorizontalPixel();
				int location = (selectionBounds.x == blockBounds.x &&
						selectionBounds.width == blockBounds.width) ? selectionBounds.x :
				//If the selection width is the full block width and the view is scrolled, use the block position
						(selectionBounds.width == blockBounds.width && scrollShift > 0) ? blockBounds.x :
								//If the selection is wider than the block, use the block position
								selectionBounds.width > Math.abs(blockBounds.width) ? blockBounds.x
								//If the block ends beyond the text limit use its start, else its end
								: blockBounds.x + blockBounds.width > styledText.getTextBounds(0, TEXT_LIMIT).width ? blockBounds.x
										: blockBounds.x + blockBounds.width;
				_shell.setLocation(toDisplay.x - scrollShift - selectionWidthFix + location, toDisplay.y + linePixel);
			} else {
				// The field starts after the marker's width so that the columns line up with the
				// editor.
				int offset = isBidiEnabled && commentLineType > 0 ? styledText.getTextBounds(0, commentLineType - 1).width
						: 0;
				_shell.setLocation(toDisplay.x + offset - styledText.getHorizontalPixel(), toDisplay.y + linePixel);
			}
			_shell.setVisible(true);
			_inlineField.setFont(styledText.getFont());
			_inlineField.setBounds(0, 0, size.x, size.y);
			// The field must own focus so that leaving it fires the commit in focusLost.
			_inlineField.forceFocus();

		} catch (BadLocationException e) {
			Tracer.trace(InlineEditAction.class, 1, e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Handles the paste operation.
	 * Modified to handle text from clipboard before pasting
	 */
	private void performPaste() {
		Clipboard clipboard = new Clipboard(_shell.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String textData = (String) clipboard.getContents(textTransfer);
		clipboard.dispose();
		if (textData != null) {
			//Need to swap clipboard text in case we are in RTL
			if (isBidiEnabled && (_inlineField.getOrientation() & SWT.RIGHT_TO_LEFT) != 0) {
				StringBuilder sb = new StringBuilder(textData);
				// Only the text is needed here, so the returned caret is ignored.
				convertLogicalLtrToRtl(sb, 0);
				textData = sb.toString();
			}

			String text = _inlineField.getText();
			int textLimit = _inlineField.getTextLimit();
			//Current selected text caret offset
			int startPosition = _inlineField.getSelection().x;

			//If we pasting over a selected text
			if (startPosition < _inlineField.getSelection().y) {
				text = text.substring(0, startPosition) + text.substring(_inlineField.getSelection().y);
			}

			//Text until current offset
			String textStart = text.substring(0, startPosition);

			//This is the text from the caret offset and until the end of the trimmed off empty spaces
			String textEnd = text.substring(startPosition).replaceAll("\\s*$", ""); //$NON-NLS-1$ //$NON-NLS-2$

			// Three cases. First, the pasted length fits over blank columns, which it overwrites.
			// Second, the pasted text plus the rest of the line without its trailing blanks fits,
			// and the result is padded to the limit. Third, the result is cut at the limit.
			// Example: limit 10, "abcd      ", caret 2, paste "xyz" gives "abxyzcd   ".
			if (startPosition + textData.length() <= textLimit
					&& startPosition + textData.length() <= text.length()
					&& text.substring(startPosition, startPosition + textData.length()).trim().length() == 0) {
				//If text can be pasted in the same space
				text = textData + text.substring(startPosition + textData.length());
			} else if (startPosition + textData.length() + textEnd.length() <= textLimit) {
				//If text can be pasted and the rest are spaces
				text = padWithSpaces(textData + textEnd, textLimit - startPosition);
			} else {
				//Last case - text too long
				text = textData + textEnd.trim();
				text = text.substring(0, textLimit - startPosition);
			}

			_inlineField.setText(textStart + text);
			_inlineField.setSelection(startPosition + textData.length());
		}
	}

	private void createContextMenu() {

		//Creation of context menu
		Menu menu = new Menu(_inlineField);

		//Adding a Copy button to the menu
		MenuItem copy = new MenuItem(menu, SWT.CASCADE);
		copy.setText("&Copy"); //$NON-NLS-1$
		copy.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				//Copying from the widget while on RTL orientation needs the selection transformed
				//to logical LTR before it is put on the clipboard

				//If bidi is enabled and there is something to copy, and the mode is RTL
				if (isBidiEnabled && _inlineField.getSelectionCount() > 0
						&& (_inlineField.getOrientation() & SWT.RIGHT_TO_LEFT) != 0) {
					StringBuilder sb = new StringBuilder(_inlineField.getSelectionText());

					//Transform to logical from visual
					convertLogicalRtlToLtr(sb, 0);

					//copying the string directly to clipboard instead of using the text widget
					Clipboard clipboard = new Clipboard(_shell.getDisplay());
					clipboard.setContents(new String[] { sb.toString() }, new TextTransfer[] { TextTransfer
							.getInstance() });
					clipboard.dispose();
				} else {
					_inlineField.copy();
				}
			}
		});

		//Adding a Cut button to the menu
		MenuItem cut = new MenuItem(menu, SWT.CASCADE);
		cut.setText("Cu&t"); //$NON-NLS-1$
		cut.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				//Cutting from the widget while on RTL orientation needs the selection transformed
				//to logical LTR before it is put on the clipboard

				//If bidi is enabled and there is something to cut, and the mode is RTL
				if (isBidiEnabled && _inlineField.getSelectionCount() > 0
						&& (_inlineField.getOrientation() & SWT.RIGHT_TO_LEFT) != 0) {
					StringBuilder sb = new StringBuilder(_inlineField.getSelectionText());

					//Transform to logical from visual
					convertLogicalRtlToLtr(sb, 0);

					//standard cut
					_inlineField.cut();

					//copying the string directly to clipboard, replacing what the widget put there
					Clipboard clipboard = new Clipboard(_shell.getDisplay());
					clipboard.setContents(new String[] { sb.toString() }, new TextTransfer[] { TextTransfer
							.getInstance() });
					clipboard.dispose();

				} else {
					_inlineField.cut();
				}
			}
		});

		//Adding a Paste button to the menu
		MenuItem paste = new MenuItem(menu, SWT.CASCADE);
		paste.setText("&Paste"); //$NON-NLS-1$
		paste.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				performPaste();
			}
		});

		//Adding a separator to the menu
		new MenuItem(menu, SWT.SEPARATOR);

		//Adding a Select All button to the menu
		MenuItem selectall = new MenuItem(menu, SWT.CASCADE);
		selectall.setText("Select &All"); //$NON-NLS-1$
		selectall.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				_inlineField.selectAll();
			}
		});

		//Setting the created menu
		_inlineField.setMenu(menu);
	}

	@Override
	public void dispose() {
		super.dispose();
		_shell.dispose();
		_inlineField.dispose();
		_shell = null;
		_inlineField = null;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		// Only a selection within a single line opens the field.
		if (validateEditorInputState() && editor != null) {
			if (editor.isEditable()) {
				if (editor instanceof JclEditor) {
					ISelection selection = editor.getSelectionProvider().getSelection();
					if (selection instanceof ITextSelection) {
						ITextSelection textSelection = (ITextSelection) selection;
						int startLine = textSelection.getStartLine();
						int endLine = textSelection.getEndLine();
						if (startLine == endLine) {
							initialize(startLine, editor);
						}
					}
				}
			}
		}
	}
}
