package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import org.eclipse.swt.graphics.RGB;

/**
 * Constant definitions for plug-in preferences
 */
public interface IPreferenceConstants extends
com.ibm.systemz.common.formatter.IPreferenceConstants {

    String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2010, 2013 All Rights Reserved.";
    
    // Sequence number support
	String P_ENABLE_SEQNUM_SUPPORT = "com.ibm.systemz.jcl.editor.jface.seqnum.enable.support"; //$NON-NLS-1$
	boolean P_ENABLE_SEQNUM_SUPPORT_DEFAULT = false;
		
	// Copy
	String P_ENABLE_SMART_COPY = "com.ibm.systemz.jcl.editor.jface.seqnum.smart.copy"; //$NON-NLS-1$
	boolean P_ENABLE_SMART_COPY_DEFAULT = true;
	
	// Join
	String P_ENABLE_SMART_JOIN = "com.ibm.systemz.jcl.editor.jface.seqnum.smart.join"; //$NON-NLS-1$
	boolean P_ENABLE_SMART_JOIN_DEFAULT = true;
	
	// Insert Sequence numbers
	String P_INSERT_SEQNUMS = "com.ibm.systemz.jcl.editor.jface.seqnum.insert.seqnums"; //$NON-NLS-1$
	boolean P_INSERT_SEQNUMS_DEFAULT = true;
	
	// Resequencing occurs when needed or only when manually invoked
	String P_RESEQUENCE_WHEN_NEEDED = "com.ibm.systemz.jcl.editor.jface.seqnum.renum.when.needed"; //$NON-NLS-1$
	boolean P_RESEQUENCE_WHEN_NEEDED_DEFAULT = false;
	
	// Prevent overflow in seq. number space
	String P_PREVENT_OVERFLOW = "com.ibm.systemz.jcl.editor.jface.seqnum.prevent.overflow"; //$NON-NLS-1$
	boolean P_PREVENT_OVERFLOW_DEFAULT = false;
	
	// Sound when overflow is prevented
	String P_PREVENT_OVERFLOW_SOUND = "com.ibm.systemz.jcl.editor.jface.seqnum.prevent.overflow.sound"; //$NON-NLS-1$
	boolean P_PREVENT_OVERFLOW_SOUND_DEFAULT = false;

	// Maintain line wrapping in seq. number area
	String P_SEQNUM_LINEWRAP = "com.ibm.systemz.jcl.editor.jface.seqnum.line.wrapping"; //$NON-NLS-1$
	boolean P_SEQNUM_LINEWRAP_DEFAULT = false;

	// Operation margin toggled on/off
	String P_OPERATION_MARGIN = "com.ibm.systemz.jcl.editor.jface.operation.margin"; //$NON-NLS-1$
	boolean P_OPERATION_MARGIN_DEFAULT = false;
	
	// Operation column location
	String P_OPERATION_COLUMN = "com.ibm.systemz.jcl.editor.jface.operation.column"; //$NON-NLS-1$
	/**
	 * This is the default column for the operation margin, used when P_OPERATION_MARGIN is on.
	 */
	int    P_OPERATION_COLUMN_DEFAULT= 14;
	
	// Continuation margin toggled on/off
	String P_CONTINUATION_MARGIN = "com.ibm.systemz.jcl.editor.jface.continuation.margin"; //$NON-NLS-1$
	boolean P_CONTINUATION_MARGIN_DEFAULT=false;
	
	// Area R margin toggled on/off 
	String P_AREA_R_MARGIN = "com.ibm.systemz.jcl.editor.jface.arear.margin"; //$NON-NLS-1$
	boolean P_AREA_R_MARGIN_DEFAULT=true;
		
	// Highlight matching character
	String P_HIGHLIGHT_MATCHING_CHARACTER = "com.ibm.systemz.jcl.editor.jface.highlight.matching.character"; //$NON-NLS-1$
	boolean P_HIGHLIGHT_MATCHING_CHARACTER_DEFAULT = true;
	
	// Highlight matching character RGB
	String P_HIGHLIGHT_MATCHING_CHARACTER_RGB = "com.ibm.systemz.jcl.editor.jface.highlight.matching.character.rgb"; //$NON-NLS-1$
	
	// Highlight occurences
	String P_HIGHLIGHT_OCCURRENCES = "com.ibm.systemz.jcl.editor.jface.highlight.occurrences"; //$NON-NLS-1$
	boolean P_HIGHLIGHT_OCCURRENCES_DEFAULT = true;
	
	// HEX editing allowed in sequence number area
	String P_HEX_EDIT = "com.ibm.systemz.jcl.editor.jface.hex.edit"; //$NON-NLS-1$
	boolean P_HEX_EDIT_DEFAULT=false;
	
	// User-customizable tab stops
	String P_CUSTOM_TAB_STOPS = "com.ibm.systemz.jcl.editor.jface.custom.tab.stops"; //$NON-NLS-1$
	/**
	 * The default is a space-separated list of column numbers, ten stops in ascending order.
	 */
	String P_CUSTOM_TAB_STOPS_DEFAULT="3 11 16 20 30 40 50 60 72 73"; //$NON-NLS-1$
	
	// Compare editor ignore changes in sequence number area
	String P_IGNORE_SEQUENCE_AREA = "com.ibm.systemz.jcl.editor.jface.ignore.sequence.area"; //$NON-NLS-1$
	
	// Compare editor ignore case
	String P_COMPARE_IGNORE_CASE = "com.ibm.systemz.jcl.editor.jface.compare.ignore.case"; //$NON-NLS-1$

	// Highlight variable references
	String P_HIGHLIGHT_VARIABLES = 
				"com.ibm.systemz.jcl.editor.jface.highlight.variables"; //$NON-NLS-1$
	
    // Sticky highlights
    String P_STICKY_HIGHLIGHTS = 
                "com.ibm.systemz.jcl.editor.jface.sticky.highlights"; //$NON-NLS-1$
	// Save Action - enabled
	String P_SAVEACTIONS_ENABLE =		
		"com.ibm.systemz.jcl.editor.jface.saveaction.enable"; //$NON-NLS-1$
	
	// Save Action - Remove Trailing Whitespace From Source
	String P_SAVEACTIONS_REM_WS_SRC =	
		"com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src"; //$NON-NLS-1$
	
	// Save Action - Format
	String P_SAVEACTIONS_FORMAT =		
		"com.ibm.systemz.jcl.editor.jface.saveaction.format"; //$NON-NLS-1$
	
	// Save Action - Remove Trailing Whitespace From Copybooks
	String P_SAVEACTIONS_REM_WS_CPY =		
		"com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_cpy"; //$NON-NLS-1$
	
    // Save Action - Max Line Length - On / Off
    String P_SAVEACTIONS_ENABLE_MAX_LINE_LENGTH_ON_SAVE =
        "com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled"; //$NON-NLS-1$

    // Save Action - Max Line Length - On / Off Default
    boolean P_SAVEACTIONS_ENABLE_MAX_LINE_LENGTH_ON_SAVE_DEFAULT = false;
    
    // Save Action - Max Line Length
    String P_SAVEACTIONS_MAX_LINE_LENGTH =
                "com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength"; //$NON-NLS-1$

    // Save Action - Max Line Length Default
    String P_SAVEACTIONS_MAX_LINE_LENGTH_DEFAULT = "80"; //$NON-NLS-1$
	
	// Task Tags
    String P_TASK_TAGS = "com.ibm.systemz.jcl.editor.jface.task.tags";  //$NON-NLS-1$
    String P_TASK_TAGS_DEFAULT = "TODO,1,FIXME,2"; //$NON-NLS-1$
    String P_TASK_TAGS_CASE_SENSITIVE = "com.ibm.systemz.jcl.editor.jface.task.tags.case.sensitive";  //$NON-NLS-1$
    boolean P_TASK_TAGS_CASE_SENSITIVE_DEFAULT = true;
    
   
	
    // Semantic highlighting options
    String P_STYLE_COMMENT = "com.ibm.systemz.jcl.editor.jface.style.comment"; //$NON-NLS-1$
    /**
     * Each style key is "com.ibm.systemz.jcl.editor.jface." plus an id in
     * JCLSyntaxColoringStyles.JCL_STYLE_IDS. That class builds the same string to look up display
     * names, so renaming a key here means updating that id and the plugin resource bundle.
     */
    RGB    P_STYLE_COMMENT_DFLT_RGB = new RGB(0, 112, 112);

	String P_STYLE_KEYWORD = "com.ibm.systemz.jcl.editor.jface.style.keyword"; //$NON-NLS-1$
	RGB    P_STYLE_KEYWORD_DFLT_RGB = new RGB(0, 0, 255);

	String P_STYLE_OPERATION_FIELD = "com.ibm.systemz.jcl.editor.jface.style.operationfield"; //$NON-NLS-1$
	RGB    P_STYLE_OPERATION_FIELD_DFLT_RGB = new RGB(180, 80, 0);
	
	String P_STYLE_QUOTED_STRING = "com.ibm.systemz.jcl.editor.jface.style.quotedstring"; //$NON-NLS-1$
	RGB    P_STYLE_QUOTED_STRING_DFLT_RGB = new RGB(128, 0, 128);

	String P_STYLE_CONTROL_STATEMENT = "com.ibm.systemz.jcl.editor.jface.style.controlstatement"; //$NON-NLS-1$
	/**
	 * This shares the RGB instance of the quoted-string default rather than a copy. RGB fields are
	 * public, so changing one instance changes both defaults.
	 */
	RGB    P_STYLE_CONTROL_STATEMENT_DFLT_RGB = P_STYLE_QUOTED_STRING_DFLT_RGB;
	
	String P_STYLE_COMMAND_STATEMENT = "com.ibm.systemz.jcl.editor.jface.style.commandstatement"; //$NON-NLS-1$
	/**
	 * This shares the RGB instance of the operation-field default, so it changes with it.
	 */
	RGB    P_STYLE_COMMAND_STATEMENT_DFLT_RGB = P_STYLE_OPERATION_FIELD_DFLT_RGB;
	
	String P_STYLE_JCL_STATEMENT_PREFIX = "com.ibm.systemz.jcl.editor.jface.style.jclstatementprefix"; //$NON-NLS-1$
	RGB    P_STYLE_JCL_STATEMENT_PREFIX_DFLT_RGB = new RGB(192,192,192);

	String P_STYLE_SEQUENCE_NUMBER = "com.ibm.systemz.jcl.editor.jface.style.sequencenumber"; //$NON-NLS-1$
	/**
	 * This shares the comment default instance, so both start as RGB(0, 112, 112).
	 */
	RGB    P_STYLE_SEQUENCE_NUMBER_DFLT_RGB = P_STYLE_COMMENT_DFLT_RGB; // dark cyan
	
	String P_STYLE_SEPARATOR = "com.ibm.systemz.jcl.editor.jface.style.separator"; //$NON-NLS-1$
	/**
	 * Interface fields are initialized once, when the interface is first loaded. The high-contrast
	 * setting is therefore sampled at that moment, and later changes are not picked up.
	 */
	RGB    P_STYLE_SEPARATOR_DFLT_RGB = JclJFacePlugin.isHighContrast()? new RGB(80, 160, 160) : new RGB(0, 0, 0);
	
	String P_STYLE_INSTREAM = "com.ibm.systemz.jcl.editor.jface.style.instream"; //$NON-NLS-1$
	/**
	 * This shares the separator default instance, so it follows the same high-contrast choice.
	 */
	RGB    P_STYLE_INSTREAM_DFLT_RGB=P_STYLE_SEPARATOR_DFLT_RGB;

	String P_STYLE_DELIMITER = "com.ibm.systemz.jcl.editor.jface.style.delimiter"; //$NON-NLS-1$
	/**
	 * This also shares the separator default instance.
	 */
	RGB    P_STYLE_DELIMITER_DFLT_RGB=P_STYLE_SEPARATOR_DFLT_RGB;	

	
    //	 auto continue settings for type comment
    String P_TYPING_CONTINUE_COMMENT= "com.ibm.systemz.jcl.editor.jface.typing.continue.comment"; //$NON-NLS-1$
    // auto continue settings for in string
    String P_TYPING_CONTINUE_STRING= "com.ibm.systemz.jcl.editor.jface.typing.continue.string"; //$NON-NLS-1$
    //	 auto continue settings for in parameter list
    String P_TYPING_CONTINUE_PARAMETER= "com.ibm.systemz.jcl.editor.jface.typing.continue.param"; //$NON-NLS-1$
    //	 Preference to insert comment characters per line when continuing a comment
    String P_TYPING_CONTINUE_COMMENT_CHARACTER= "com.ibm.systemz.jcl.editor.jface.typing.continue.comment.char"; //$NON-NLS-1$
    //	 Preference to propagate comments when inserting normal lines
    String P_TYPING_CONTINUE_COMMENT_PROPAGATE= "com.ibm.systemz.jcl.editor.jface.typing.continue.comment.propagate"; //$NON-NLS-1$

    
    String P_FORMAT_UCASE_COMMENT = "com.ibm.systemz.jcl.editor.jface.capitalization.ucase.code";//$NON-NLS-1$
    String P_FORMAT_UCASE_CODE    = "com.ibm.systemz.jcl.editor.jface.capitalization.ucase.comment";//$NON-NLS-1$
    

	/**
	 * This is the preference key. The three strings that follow are its allowed values.
	 */
	String P_JCL_PARSER_SETTING = "JCLParserSetting"; //$NON-NLS-1$
	String P_JCL_PARSER_SETTING_ANNOTATION_AND_TOOLING = "JCL_AnnotationAndTooling"; //$NON-NLS-1$
	String P_JCL_PARSER_SETTING_TOOLING = "JCL_ToolingOnly"; //$NON-NLS-1$
	String P_JCL_PARSER_SETTING_OFF = "JCL_ParserOff"; //$NON-NLS-1$
	/**
	 * This repeats the literal of P_JCL_PARSER_SETTING_ANNOTATION_AND_TOOLING instead of
	 * referencing it, so the two must change together.
	 */
	String P_JCL_PARSER_SETTINGS_DEFAULT = "JCL_AnnotationAndTooling"; //$NON-NLS-1$

  /**
   * JclMessageHandler.getMaximumNumberOfProblemsSupported reads this key.
   */
  String P_JCL_PARSER_MAX_WARNINGS = "JCL_ParserMaxWarnings"; //$NON-NLS-1$
  int P_JCL_PARSER_MAX_WARNINGS_DEFAULT = 200;
}
