/*
 * Toggles the character in column 72 of each line in the editor selection between a blank and the
 * configured continuation character. run first scans the selected lines. If any line has a
 * non-blank in that column, every line gets a blank there; otherwise every line gets the
 * preference character, and short lines are padded with spaces. With multibyte text, the column is
 * found as a byte offset through the editor's CharsetEncoding cache. All edits form one compound
 * change, and afterwards the selection is rebuilt from saved line and column positions.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Tracer;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IBlockTextSelection;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Toggle Comment action for the JCL editor. 
 */
public class ToggleCommentAction extends AbstractJclEditorTextAction {
	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) "
		+ "Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Construct the Toggle Comment Action
	 * 
	 * @param bundle The resource bundle for the editor.
	 * @param prefix The ID prefix for the action.
	 * @param strategy The reconciling strategy providing access to the parser.
	 */
	public ToggleCommentAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy) {
		super(bundle, prefix, strategy);
		setEnabled(true);
	}

	/**
	 * This action will toggle 'comment'/'continue' status of each line in the selection range
	 * on column 72, based on whether any line in the selection already has a character there.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Returns without acting when the action is disabled, when the input cannot be changed, or
		// when no text editor is attached.
		if (! isEnabled() || ! validateEditorInputState() || getTextEditor() == null)
			return;
		if (getTextEditor().isEditable()) {
			IDocument document = getTextEditor().getDocumentProvider().getDocument(getTextEditor().getEditorInput());
			// This preference holds the character written into column 72 when lines are marked.
			String continuationCharacter = JclJFacePlugin.getDefault().getPreferenceStore().getString("com.ibm.systemz.jcl.editor.jface.typing.continue.comment.char");
	        
	        ITextEditor editor;
			editor = getTextEditor();
	        if (editor != null && editor.getSelectionProvider() != null) {	
	        	ISelection selection = editor.getSelectionProvider().getSelection();
	        	CharsetEncoding encodingCache = ((CommonSourceEditor)getTextEditor()).getEncodingCache();
	        	if (selection instanceof ITextSelection) {
	        		ITextSelection textSelection = (ITextSelection) selection;
	        		boolean hasComment = false;
	                // Grouping the edits in a compound change lets a single undo revert every
	                // line.
	                IRewriteTarget target= getTextEditor().getAdapter(IRewriteTarget.class);
					if (target != null) {
						target.beginCompoundChange();
					}
					try {
			        	int startLine = textSelection.getStartLine();
			        	int endLine = textSelection.getEndLine();
			        	int startColumn= 0;
			        	int endColumn = 0;
			        	// For ordinary selections the start and end are saved as a line plus a
			        	// column, because padding changes absolute offsets; block selections are
			        	// restored as they were.
			        	if (! (textSelection instanceof IBlockTextSelection)) {
				        	IRegion startLineInfo = document.getLineInformationOfOffset(textSelection.getOffset());
				        	startColumn = textSelection.getOffset() - startLineInfo.getOffset();
				        	int textSelectionEndOffset = textSelection.getOffset() + textSelection.getLength();
				        	IRegion endLineInfo = document.getLineInformationOfOffset(textSelectionEndOffset);
				        	endColumn = textSelectionEndOffset - endLineInfo.getOffset();
			        	}
			        	
			        	// Determine if any of the lines have a comment - if one does, mark them 
			        	// all as comment, otherwise mark them all continuation
			        	for (int i = textSelection.getStartLine(); i <= textSelection.getEndLine(); i++) {
			        		int delimLen = (document.getLineDelimiter(i) == null ? 0 : document.getLineDelimiter(i).length());
			        		int length = document.getLineLength(i) - delimLen;
			        		
			        		// Index 71 is the zero-based offset of column 72.
			        		int currentCommentColumn = 71;
			        		int byteLength = length;
			        		if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) { 
			        			// With multibyte characters, byte offset 71 is converted to a
			        			// character offset; a result of -1 falls back to 71.
			        			currentCommentColumn = encodingCache.convertByteOffsetToCharOffset(document, i, 71);
			                    if (currentCommentColumn == -1 ) {
			                    	currentCommentColumn = 71;
			                    }
			                    byteLength = encodingCache.getByteLength(document, i);
			        		}
			        		// Only lines long enough to reach the column are inspected: a 72-byte
			        		// line has index 71, a 71-byte line does not.
			        		if (byteLength > currentCommentColumn) {
			        			char character = document.getChar(document.getLineOffset(i) + currentCommentColumn);
			                    if (character != ' ') {
		        					hasComment = true;
		        					break;
		        				}
			        		}
			        	}
			        	// A blank clears the mark when any line had one; otherwise the
			        	// continuation character sets it on every line.
			        	String replacementChar = (hasComment ? " " : continuationCharacter); //$NON-NLS-1$
			        	
			        	// Now, actually alter the document
			        	for (int i = startLine; i <= endLine; i++) {
			        		int delimLen = (document.getLineDelimiter(i) == null ? 0 : document.getLineDelimiter(i).length());
			        		int length = document.getLineLength(i) - delimLen;
			        		int currentCommentColumn = 71;
			        		int byteLength = length;
			        		if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) { 
			        			currentCommentColumn = encodingCache.convertByteOffsetToCharOffset(document, i, 71);
			                    if (currentCommentColumn == -1 ) {
			                    	currentCommentColumn = 71;
			                    }
			                    byteLength = encodingCache.getByteLength(document, i);
			        		}
			        		// Lines that reach the column have that single character replaced.
			        		if (byteLength > currentCommentColumn) {
			        			document.replace(document.getLineOffset(i) + currentCommentColumn, 1, replacementChar);
				        	} else if (! hasComment) {
				        		// Short lines are padded only when marking; when clearing, they
				        		// have nothing in column 72 and are left alone.
				        		StringBuffer currentText= new StringBuffer(document.get(document.getLineOffset(i), length));
	                            // Padding counts bytes when an encoding cache exists. For example,
	                            // a 10-byte line gets 61 spaces and then the character, which
	                            // lands in column 72.
	                            int currentByteLen = encodingCache != null ? encodingCache.getByteLength(currentText.toString()) : currentText.length();
				        		for (int j = currentByteLen; j < 71; j++) {
				        			currentText.append(" ");
				        		}
				        		currentText.append(continuationCharacter);
				        		document.replace(document.getLineOffset(i), length, currentText.toString());
				        	}
			        	}
			        	if (! (textSelection instanceof IBlockTextSelection)) {
				        	// Rebuilds the offsets from the saved line and column so the selection
				        	// covers the same text after padding has changed line lengths.
				        	int startOffset = document.getLineOffset(startLine) + startColumn;
				        	int endOffset = document.getLineOffset(endLine) + endColumn;
				        	textSelection = new TextSelection(document, startOffset, endOffset - startOffset);
			        	}
			        			        	
		        	} catch (BadLocationException ble) {
						// A bad location stops the remaining edits; lines already changed stay
						// changed.
						Tracer.trace(ToggleCommentAction.class, 1, ble.getLocalizedMessage(), ble);			
						ble.printStackTrace();
					} finally {
						// Runs even when an edit fails, so the compound change is always ended and
						// the selection is restored.
						if (target != null) {
							target.endCompoundChange();
						}
						editor.getSelectionProvider().setSelection(textSelection);
					}	        		
	        	}
	        }		
		}
	}
}
