// Stand-in for the maker's common editor framework (not available): its message texts, from
// messages.properties in this package (src/main/resources).
package com.ibm.systemz.common.jface;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.systemz.common.jface.messages"; //$NON-NLS-1$

	public static String RemoveTrailingWhitespaceAction_REMOVING;
	public static String TruncateLineOverflowAction_REMOVING;
	public static String Source_validation_dialog_title;
	public static String Source_validation_no_errors_msg;
	public static String Source_validation_progress_job;
	public static String Source_validation_progress_task_init;
	public static String Source_validation_progress_task_symbol_collection;
	public static String Source_validation_progress_task_symbol_resolution;
	public static String Source_validation_progress_task_validation;
	public static String Source_validation_selection;
	public static String Status_NoDeclaration;
	public static String Autosave_ENABLE;
	public static String Autosave_ON_FOCUS_LOST;
	public static String Autosave_INTERVAL;
	public static String Autosave_INTERVAL_INVALID;
	public static String Autosave_RESTORE_TITLE;
	public static String Autosave_RESTORE_MSG;
	public static String LocalEditorSupport_FILE_NOT_FOUND;
	public static String LocalEditorSupport_MEMBER_NOT_FOUND;
	public static String LocalEditorSupport_DATA_SET_NOT_FOUND;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
