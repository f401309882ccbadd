/*
 * Turns parser diagnostics into annotations in the text editor. Codes 5 and 17 become
 * quick-fixable keyword replacements when a replacement keyword is known, and code 21 carries its
 * own message and replacement text. Code 15 gets a formatted annotation with no replacement, and
 * every other code goes to the inherited handleSimpleMessage. Callers that give no annotation type
 * get the workbench warning type.
 */
package com.ibm.systemz.jcl.editor.jface.parse;

import com.ibm.systemz.common.editor.LPGErrorCodes;
import com.ibm.systemz.common.jface.editor.parse.DelegateMessageHandler;
import com.ibm.systemz.common.jface.quickfix.QuickFixableAnnotation;
import com.ibm.systemz.jcl.editor.core.Trace;
import com.ibm.systemz.jcl.editor.core.parser.JclParseUtilities;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import java.text.MessageFormat;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.texteditor.ITextEditor;

public class JclMessageHandler extends DelegateMessageHandler
{
  public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2010, 2013 All Rights Reserved.";
  /**
   * Public and mutable; when true, the generic branch of handleMessage also prints each formatted
   * message to standard output.
   */
  public boolean DEBUG = true;

	public JclMessageHandler(ITextEditor ed)
	{
		super(ed);
	}

	/**
	 * Passes a null annotation type, so the full overload falls back to the workbench warning
	 * type.
	 */
	public void handleMessage(int errorCode, int[] msgLocation,
			int[] errorLocation, String filename, String[] errorInfo)
	{
		handleMessage(errorCode, msgLocation, errorLocation, filename, errorInfo, null);
	}

  /**
   * Reads the plugin preference store on every call, so a changed limit takes effect without
   * reopening the editor.
   */
  public int getMaximumNumberOfProblemsSupported()
  {
    IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
    return store.getInt(IPreferenceConstants.P_JCL_PARSER_MAX_WARNINGS);
  }

  public void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename, String[] errorInfo, String annotationType)
	{
		// For more info on the error types, check the LPGErrorCodes class.
		// msgLocation contains 6 elements 
		// [0] = char begin
		// [1] = char length
		// [2] = line begin
		// [3] = col begin
		// [4] = line end
		// [5] = col end

    // default the annotation type
		if (annotationType == null) 
		  annotationType = "org.eclipse.ui.workbench.texteditor.warning";
    
		// msgLocation must hold at least six elements, or these reads throw
		// ArrayIndexOutOfBoundsException.
		int charBegin = msgLocation[0];
		int charLength = msgLocation[1];
		int lineBegin = msgLocation[2];
		int lineEnd   = msgLocation[4];
		int colBegin = msgLocation[3];
		int colEnd   = msgLocation[5];

		Trace.jclFine(this, "JclMessageHandler.handleMessage(" + errorCode + ", ofs=" + charBegin
				+ ", len=" + charLength + ", start=" + lineBegin + ":" + colBegin + ", end="
				+ lineEnd + ":" + colEnd + "," + (errorInfo != null ? errorInfo[0] : "null") + "," + annotationType);

		String replaceString = null;
		// Codes 17, 5 and 21 index errorInfo directly, so for them errorInfo must be non-null;
		// only the trace call above tolerates null.
		if(errorCode == 17) {
			replaceString = errorInfo[0];
		} else if (errorCode == 5) {
			// a rule name that maps to a keyword becomes a quick-fixable keyword error
			String ruleName = errorInfo[0].replace("\"", "");
			// The quotes are stripped before lookup, so errorInfo[0] of "\"X\"" is looked up as X;
			// a null result leaves the code at 5, which reaches the generic branch.
			replaceString = JclParseUtilities.getKeywordForRuleName(ruleName);
			if (replaceString != null) {
				errorCode = 17; 
			}
		}


		// A code 17 with a null errorInfo[0] fails this test and falls to the generic branch.
		if(errorCode == 17 && replaceString != null) {

			// Only the message argument is re-quoted; the annotation stores the bare replacement
			// text.
			String arg = "\"" + replaceString + "\"";
			String message = MessageFormat.format(LPGErrorCodes.errorMsgText[errorCode], arg); // $NON-NLS-1$
			Position pos = new Position(charBegin, charLength);
			QuickFixableAnnotation annotation = new QuickFixableAnnotation(errorCode, replaceString,
					message, annotationType);
			// The quick fix is offered only while the editor accepts edits.
			annotation.setQuickFixable(editor.isEditable());
			addAnnotation(annotation, pos);
		} else if (errorCode == 21) {
			// Code 21 needs at least two entries (message, replacement); a third, when present, is
			// the capitalization preference.
			String message = errorInfo[0];
			replaceString = errorInfo[1];
			Position pos = new Position(charBegin, charLength);
			QuickFixableAnnotation annotation = new QuickFixableAnnotation(errorCode, replaceString,
					message, annotationType);
			if (errorInfo.length > 2) {
				annotation.setCapitalizationPreference(errorInfo[2]);
			}
			annotation.setQuickFixable(editor.isEditable());
			addAnnotation(annotation, pos);
		} else if(errorCode == 15) {
		  Position pos = new Position(charBegin, charLength);
		  // No replacement text, and setQuickFixable is not called for this code.
		  QuickFixableAnnotation annotation = new QuickFixableAnnotation(errorCode,
	        (MessageFormat.format(LPGErrorCodes.errorMsgText[errorCode], errorInfo)), // $NON-NLS-1$
	        annotationType);
		  addAnnotation(annotation, pos);
		} else {
		  String message = MessageFormat.format(LPGErrorCodes.errorMsgText[errorCode], errorInfo); // $NON-NLS-1$
      if (DEBUG)
	        System.out.println(message);
	      // The end offset is inclusive: begin 10 with length 4 gives end 13.
	      handleSimpleMessage(message, charBegin, charBegin + charLength - 1, colBegin, colEnd, lineBegin, lineEnd, annotationType);
		}		
	}
}
