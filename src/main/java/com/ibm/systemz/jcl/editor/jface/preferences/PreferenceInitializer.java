/*
 * Registers default values for the JCL editor's preference keys in the plug-in's preference store.
 * Defaults cover editor margins, highlighting, save actions, sequence numbers, task tags, typing
 * continuation and capitalization, as well as the parser setting read by the tooling page. Syntax
 * coloring defaults and autosave defaults are handed to other classes, each writing into the same
 * store. These values are what the pages fall back to through getDefaultString and getDefaultInt,
 * for example in performDefaults.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
		implements IPreferenceConstants {

	public static final String copyright = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
			"5724T07 " + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. " + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Description: Initialize the default preferences
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// This is the same plug-in store that the tooling and syntax coloring pages read and
		// write.
		IPreferenceStore store = JclJFacePlugin.getDefault()
				.getPreferenceStore();
		
		// The operation column default comes from a constant inherited through
		// IPreferenceConstants.
		store.setDefault("com.ibm.systemz.jcl.editor.jface.operation.column", P_OPERATION_COLUMN_DEFAULT); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.operation.margin", //$NON-NLS-1$
				false);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.continuation.margin", //$NON-NLS-1$
				false);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.arear.margin", true); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.highlight.occurrences", //$NON-NLS-1$
				true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.hex.edit", //$NON-NLS-1$
				false);
		// Tab stops are kept as one string of space-separated column numbers.
		store.setDefault("com.ibm.systemz.jcl.editor.jface.custom.tab.stops", //$NON-NLS-1$
				"3 11 16 20 30 40 50 60 72 73"); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled", //$NON-NLS-1$
				false);
		// The maximum line length is registered as the string "80" rather than as an int.
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength", //$NON-NLS-1$
				"80"); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.highlight.matching.character", //$NON-NLS-1$
				true);
		// PreferenceConverter saves the RGB under this key in the store's string form; a reader
		// needs PreferenceConverter to get an RGB back.
		PreferenceConverter.setDefault(store,
				"com.ibm.systemz.jcl.editor.jface.highlight.matching.character.rgb", //$NON-NLS-1$
				new RGB(192, 192, 192));
		store.setDefault("com.ibm.systemz.jcl.editor.jface.ignore.sequence.area", //$NON-NLS-1$
				false);
		
		store.setDefault("com.ibm.systemz.jcl.editor.jface.compare.ignore.case", //$NON-NLS-1$
				false);
		
		store.setDefault("com.ibm.systemz.jcl.editor.jface.highlight.variables", //$NON-NLS-1$
				true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.sticky.highlights", //$NON-NLS-1$
				true);
		
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.enable", //$NON-NLS-1$
				 true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src", //$NON-NLS-1$
				 true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.format", //$NON-NLS-1$
				 false);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_cpy", //$NON-NLS-1$
				 true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.enable.support", //$NON-NLS-1$
				 false);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.smart.copy", //$NON-NLS-1$
				true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.smart.join", //$NON-NLS-1$
				true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.insert.seqnums", //$NON-NLS-1$
				true);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.renum.when.needed", //$NON-NLS-1$
				false);
		store.setDefault("com.ibm.systemz.jcl.editor.jface.seqnum.line.wrapping", //$NON-NLS-1$
				false);
		
		// The task tag list is a single comma-separated string that alternates a tag and a number.
		store.setDefault("com.ibm.systemz.jcl.editor.jface.task.tags", //$NON-NLS-1$
				 "TODO,1,FIXME,2"); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.task.tags.case.sensitive", //$NON-NLS-1$
				 true);
		
		// Coloring defaults come from the same singleton that supplies the style list to
		// SyntaxColoringPreferencePage.
		JCLSyntaxColoringStyles.getInstance().initDefaults(store);
		
		store.setDefault("com.ibm.systemz.jcl.editor.jface.typing.continue.comment", true); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.typing.continue.string", true); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.typing.continue.param", true); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.typing.continue.comment.char", "X"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.typing.continue.comment.propagate", true); //$NON-NLS-1$
		
		store.setDefault("com.ibm.systemz.jcl.editor.jface.capitalization.ucase.comment", true); //$NON-NLS-1$
		store.setDefault("com.ibm.systemz.jcl.editor.jface.capitalization.ucase.code",    false); //$NON-NLS-1$
		
		// This default is the value JclToolingPreferencePage treats as real-time checking on, so a
		// fresh store shows that box ticked and the maximum field enabled.
		store.setDefault("JCLParserSetting", "JCL_AnnotationAndTooling"); //$NON-NLS-1$ //$NON-NLS-2$
		//Default maximum number of warnings the parser will return.
		store.setDefault("JCL_ParserMaxWarnings", P_JCL_PARSER_MAX_WARNINGS_DEFAULT); //$NON-NLS-1$
		
		// Autosave defaults are handed to that page's static method, which is given the same
		// plug-in store.
		JclAutosavePreferencePage.initDefaults(JclJFacePlugin.getDefault().getPreferenceStore());		
	}
}
