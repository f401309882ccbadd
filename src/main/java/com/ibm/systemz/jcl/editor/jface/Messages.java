/*
 * Holds the editor's user-visible strings as public static String fields that NLS fills, when the
 * class is first loaded, from the properties bundle named by BUNDLE_NAME. Each field receives the
 * value whose key equals the field name exactly, so a field and its key must be renamed together.
 */
package com.ibm.systemz.jcl.editor.jface;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the JCL editor, from messages.properties in this package (src/main/resources).
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved like a class-path resource: the dots become folders, and
	 * locale variants such as messages_de.properties are tried before the plain
	 * messages.properties.
	 */
	private static final String BUNDLE_NAME = "com.ibm.systemz.jcl.editor.jface.messages"; //$NON-NLS-1$

	/**
	 * Filled by key, so the name must match the key's spelling character for character, including
	 * case; otherwise the field gets NLS's missing-message text instead of the intended string.
	 */
	public static String Dialog_FileTruncationMsg1;
	public static String Dialog_FileTruncationMsg2;
	public static String Dialog_FileTruncationTitle;
	public static String JclComparePreferencePage_IGNORE_SEQNUM;
	public static String JclComparePreferencePage_LINK;
	public static String JclComparePreferencePage_LINK_TOOLTIP;
	public static String JclComparisonParser_COMPILATION_UNIT;
	public static String JclEditorPreferencePage_customTabStopsTooltip;
	public static String JclEditorPreferencePage_customTabStopslabel;
	public static String JclEditorPreferencePage_displayAreaRMargin;
	public static String JclEditorPreferencePage_displayAreaRTooltip;
	public static String JclEditorPreferencePage_displayContinuationMargin;
	public static String JclEditorPreferencePage_displayContinutationTooltip;
	public static String JclEditorPreferencePage_displayLeftTooltip;
	public static String JclEditorPreferencePage_displayOperationMargin;
	public static String JclEditorPreferencePage_marginColumn;
	public static String JclEditorPreferencePage_margins;
	public static String JclEditorPreferencePage_textEditorLink;
	public static String JclEditorPreferencePage_textEditorLinkTooltip;
	/**
	 * A new message here needs a line with the same key in the default properties file; other
	 * locales that lack the key fall back to the default file's value.
	 */
	public static String JclParseController_CONTINUATION_LINE;
	public static String JclParseController_ELSE_WITHOUT_IF;
	public static String JclParseController_ENDIF_WITHOUT_IF;
	public static String JclParseController_JOB_NAME;
	public static String JclParseController_KEYWORD_UPPER_CASE;
	public static String JclParseController_NAME_UPPER_CASE;
	public static String JclParseController_OPERATION_UPPER_CASE;
	public static String JclParseController_PEND_WITHOUT_PROC;
	public static String JclParseController_PROGRAM_OR_PROCEDURE_NAME;
	public static String JclParseController_TEXT_OUTSIDE_STATEMENT;
	public static String JclSaveActionsPreferencePage_ENABLE;
	public static String JclSaveActionsPreferencePage_EnableMaxLineLength;
	public static String JclSaveActionsPreferencePage_FORMAT;
	public static String JclSaveActionsPreferencePage_MaxLineLength;
	public static String JclSaveActionsPreferencePage_REMOVE_TRAILING_WS;
	public static String JclSaveActionsPreferencePage_SECTION_MAX_LINE_LENGTH;
	public static String JclSaveActionsPreferencePage_SECTION_SOURCE;
	public static String JclSequenceNumberPreferencePage_ENABLE;
	public static String JclQuickAssistProcessor_CHANGE_TO;
	public static String JclStructureCreator_JCL_STRUCTURE_COMPARE;
	public static String JclSubmitAction_NO_CONNECTIONS;
	public static String JclSubmitAction_NO_DEFAULT_CONNECTION;
	public static String JclSubmitTo;
	public static String JclSymbolResolver_CLEAR_HISTORY;
	public static String JclSymbolResolver_ERROR_AMPERSAND;
	public static String JclSymbolResolver_ERROR_EMPTY;
	public static String JclSymbolResolver_INSTRUCTIONS;
	public static String JclSymbolResolver_SYMBOL_COL;
	public static String JclSymbolResolver_TITLE;
	public static String JclSymbolResolver_VARIABLE_COL;
	public static String OpenIncludeProviderManager_OPEN;
	public static String PreferencePage_DESCRIPTION;
	public static String PreferencePage_DISABLE_TOOLING;
	public static String PreferencePage_DISABLE_TOOLING_DESCRIPTION;
	public static String PreferencePage_DISABLE_TOOLING_GRP;
	public static String PreferencePage_ENABLE_RTS_CHECKING;
	public static String PreferencePage_MAX_PROBLEMS;
	public static String PreferencePage_REAL_TIME_SYNTAX_CHECKING;

	static {
		// Runs once on class initialisation, so the first read of any field above loads the whole
		// bundle; fields with no matching key get the missing-message text rather than staying
		// null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
