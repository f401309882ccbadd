package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.Tracer;

import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IBlockTextSelection;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.eclipse.ui.texteditor.ITextEditor;

public class ToggleCommentAction2 extends AbstractJclEditorTextAction{
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * The prefix is checked and inserted at the very start of a line; its length, 3, is also the
	 * shift applied to columns and to the selection.
	 */
	public static final String JCL_COMMENT_PREFIX = "//*"; //$NON-NLS-1$

	/**
	 * @param resourceBundle
	 * @param prefix
	 * @param reconcilingStrategy
	 */
	public ToggleCommentAction2(ResourceBundle resourceBundle, String prefix, IReconcilingStrategy reconcilingStrategy) {
		super(resourceBundle,prefix, reconcilingStrategy);
		// The action starts enabled; run still checks isEnabled together with the editor's state.
		setEnabled(true);
	}
	
	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Nothing happens unless an editor exists, its input may be modified and it is editable.
		if (!isEnabled() || !validateEditorInputState() || getTextEditor()==null || !getTextEditor().isEditable()) return;
	    IDocument jclDocument =  getTextEditor().getDocumentProvider().getDocument(getTextEditor().getEditorInput());
	    ITextEditor textEditor = getTextEditor();
	    if (textEditor == null || textEditor.getSelectionProvider() == null) return;
		ISelection s= textEditor.getSelectionProvider().getSelection();
		if (s instanceof ITextSelection) {
			// Set by the first pass; when true, no line is changed and the original selection is
			// put back.
			boolean lineOverflow = false;
			ITextSelection textSelection= (ITextSelection) s;
			// All edits sit inside one compound change, so a single undo reverts the whole toggle.
			IRewriteTarget target= getTextEditor().getAdapter(IRewriteTarget.class);
			if (target != null) {
				target.beginCompoundChange();
			}
			try{
				int startLineNo = textSelection.getStartLine();
				int endLineNo = textSelection.getEndLine();
				int previousCol = 0;
				int previousEnd = 0;
				// Block selections keep previousCol and previousEnd at 0 and get no recomputed
				// selection below.
				if (!(textSelection instanceof IBlockTextSelection)) {
					// previousCol is the selection's column within its first line and previousEnd
					// its end offset, both taken before any edit.
					previousCol= textSelection.getOffset() - jclDocument.getLineInformationOfOffset(textSelection.getOffset()).getOffset();
					previousEnd= textSelection.getOffset() + textSelection.getLength();
			    }
				// Starts as the removal shift of -3 and becomes +3 once any line lacks the prefix;
				// all later edits and selection shifts use this value.
				int columnDiff = -1 * JCL_COMMENT_PREFIX.length();
				boolean addComments = false;//first check if "//*" prefix exists if not then add "//*"
				for (int i= textSelection.getStartLine(); i <= textSelection.getEndLine(); i++) {
					int startOffset = jclDocument.getLineOffset(i);
					int length = jclDocument.getLineInformation(i).getLength();
					String temp = "";
					// A line shorter than 3 characters cannot hold the prefix, so it counts as
					// uncommented without reading past its end.
					if(length < JCL_COMMENT_PREFIX.length() || !JCL_COMMENT_PREFIX.equals(jclDocument.get(startOffset, JCL_COMMENT_PREFIX.length()))){
						// line is not commented yet
						addComments = true;
						columnDiff = JCL_COMMENT_PREFIX.length();
						// A line that already reaches column 71 loses the three characters
						// just before column 71 (columns 68 to 70). The add is refused if any of
						// them is not blank.
						if(length>=71) {
							temp = jclDocument.get(startOffset+ 71 -columnDiff, columnDiff);
							if(temp.trim().length()>0){
								//line overflow occurred
								lineOverflow = true;
							} 
						} else if ((jclDocument.getLineInformation(i).getLength() + columnDiff) > 71) {
							lineOverflow = true;
						}
					}
				}
				// For example, commenting two short lines with the end on the second line gives
				// endDiff = 3 + 3 = 6.
				int endDiff = 0;
				if (!lineOverflow) {
					// Line offsets are read afresh for each line because edits on earlier lines
					// have moved them.
					for (int i= startLineNo; i <= endLineNo; i++) {
						int startOffset = jclDocument.getLineOffset(i);
						int length = jclDocument.getLineInformation(i).getLength();
						if(addComments){
							if(length>=71) {
								// The three characters go before the prefix is inserted, so
								// startOffset + 68 still points at them; an 80-character line
								// stays 80.
								jclDocument.replace(startOffset + 71 - columnDiff, columnDiff, "");
							}
							jclDocument.replace(startOffset, 0, JCL_COMMENT_PREFIX);
						}
						else { //Remove comments
							// Here every line starts with the prefix, as the first pass found.
							if(length>=71) {
								//"...... //* ........ ..."-> "...... ...... ...   "
								jclDocument.replace(startOffset + 71, 0, "   ");
							}
							jclDocument.replace(startOffset, JCL_COMMENT_PREFIX.length(), "");
						}
						// endDiff grows by ±3 for each line that moves the selection end. A line
						// of 71 or more keeps its length, so it moves only an end before its column 72.
						endDiff = endDiff + (length >= 71 && previousEnd + endDiff >= startOffset + 71 ? 0 : columnDiff);
					}
				}
				if (!lineOverflow && !(textSelection instanceof IBlockTextSelection)) {					
					// The start keeps its column shifted by the prefix length and is clamped at 0:
					// a start at column 2 gives 2 - 3 = -1 when uncommenting, so 0.
					int newOffset= previousCol + columnDiff;
					if (newOffset < 0) {
						newOffset= 0;
					}
					newOffset+= jclDocument.getLineOffset(startLineNo);					
					
					// Clamping keeps the new selection from getting a negative length.
					int newEnd= previousEnd + endDiff;
					if (newEnd<newOffset) {
						newEnd= newOffset;
					}
					textSelection= new TextSelection(jclDocument, newOffset, newEnd- newOffset);
				}
			} catch (BadLocationException ble){
				// A bad offset stops the remaining edits; the finally block still closes the
				// compound change and sets a selection.
				Tracer.trace(ToggleCommentAction2.class, 1, ble.getLocalizedMessage(), ble);
				ble.printStackTrace();
			} finally {
				if (target != null) {
					target.endCompoundChange();
				}
				// After a refused add or for a block selection, this is the original selection.
				textEditor.getSelectionProvider().setSelection(textSelection);
				if(lineOverflow){
					String msg = Messages.JclSaveActionsPreferencePage_MaxLineLength + " " + 71; //$NON-NLS-1$
					setStatusLineMessage(textEditor, msg);
				} 

			}
		}
	}
	   /**
	    * Set the Status Line message if any overflow  lines due to comment/uncomment line
	    * @param textEditor
	    * @param message
	    */
 
	    private void setStatusLineMessage(ITextEditor textEditor, String message){
 
	        // Shows the message as an error on the status line and beeps; nothing happens when
	        // textEditor is null.
	        IEditorStatusLine statusLine = null;
	        if (textEditor != null) {
	        	statusLine = textEditor.getAdapter(IEditorStatusLine.class);
	        	// The first argument, true, marks the message as an error.
	        	statusLine.setMessage(true, message, null);
	        	// show a beep
	        	textEditor.getEditorSite().getShell().getDisplay().beep();
	        	
	        }
	    }

}
