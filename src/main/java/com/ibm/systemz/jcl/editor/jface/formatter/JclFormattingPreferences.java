package com.ibm.systemz.jcl.editor.jface.formatter;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The formatting preferences as they are in the preference store when it is created.
 */
public class JclFormattingPreferences {
	/** Upper-case names, operations, keywords and values (not quoted strings). */
	public final boolean upperCaseCode;
	/** Upper-case comment statements and trailing comments. */
	public final boolean upperCaseComments;

	public JclFormattingPreferences() {
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		upperCaseCode = store.getBoolean(IPreferenceConstants.P_FORMAT_UCASE_CODE);
		upperCaseComments = store.getBoolean(IPreferenceConstants.P_FORMAT_UCASE_COMMENT);
	}
}
