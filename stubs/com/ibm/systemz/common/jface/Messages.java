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
	public static String Tooling_ON;
	public static String Tooling_ON_TOOLTIP;
	public static String Tooling_STALE;
	public static String Tooling_STALE_TOOLTIP;
	public static String Tooling_NO_DATA;
	public static String Tooling_NO_DATA_TOOLTIP;
	public static String Tooling_OFF;
	public static String Tooling_OFF_TOOLTIP;
	public static String Tooling_SCAN_ONLY;
	public static String Tooling_SCAN_ONLY_TOOLTIP;
	public static String Tooling_NO_EXTENSION_TOOLTIP;
	public static String Tooling_PARSING;
	public static String Tooling_PARSING_TOOLTIP;
	public static String SyntaxColoring_ELEMENTS;
	public static String SyntaxColoring_COLOR;
	public static String SyntaxColoring_BOLD;
	public static String SyntaxColoring_ITALIC;
	public static String SyntaxColoring_UNDERLINE;
	public static String SyntaxColoring_STRIKETHROUGH;
	public static String SyntaxColoring_PREVIEW;
	public static String Preferences_TAB_STOPS_COLUMNS;
	public static String Preferences_TAB_STOPS_ORDER;
	public static String Preferences_MAX_LINE_LENGTH;
	public static String OpenFile_TITLE;
	public static String OpenFile_ERROR;
	public static String OpenMember_LABEL;
	public static String OpenProcedure_LABEL;
	public static String ErrorList_SEVERITY;
	public static String ErrorList_ERROR;
	public static String ErrorList_WARNING;
	public static String ErrorList_INFORMATION;
	public static String ErrorList_DESCRIPTION;
	public static String ErrorList_RESOURCE;
	public static String ErrorList_LINE;
	public static String SurroundWithAction_CONFIGURE;
	public static String LocalEditorSupport_FILE_NOT_FOUND;
	public static String LocalEditorSupport_MEMBER_NOT_FOUND;
	public static String LocalEditorSupport_DATA_SET_NOT_FOUND;
	public static String LocalEditorSupport_DATA_SET;
	public static String LocalEditorSupport_NO_SPOOL;
	public static String LocalEditorSupport_SUBMITTED;
	public static String LocalEditorSupport_SUBMIT_FAILED;
	public static String DatasetNameValidator_NAME;
	public static String DatasetNameValidator_DESCRIPTION;
	public static String DatasetNameValidator_NOT_CHECKED;
	public static String DatasetNameValidator_PROBLEM;
	public static String DatasetNameValidator_MEMBER_NOT_CLOSED;
	public static String DatasetNameValidator_TOO_LONG;
	public static String DatasetNameValidator_QUALIFIER;
	public static String DatasetNameValidator_MEMBER;
	public static String ProcedureValidator_NAME;
	public static String ProcedureValidator_DESCRIPTION;
	public static String ProcedureValidator_NOT_SEARCHED;
	public static String ProcedureValidator_NOT_FOUND;
	public static String JclLanguageParser_OPERATION;
	public static String JclLanguageParser_PARAMETER;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
