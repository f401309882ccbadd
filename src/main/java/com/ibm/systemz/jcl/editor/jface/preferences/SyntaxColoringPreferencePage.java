/*
 * Supplies the JCL-specific parts to the shared abstract syntax coloring page: the sample text,
 * the font ID, the preference store, the style list and a source viewer configuration for the
 * preview. The base class calls createSourceViewerConfiguration with its color manager. The page
 * keeps the returned configuration so that reloadPreviewTextAttributes can push edited style
 * settings into its token scanner, and so that dispose can release it.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.preferences.AbstractSyntaxColoringPreferencePage;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.SimpleJclSourceViewerConfiguration;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for the JCL syntax coloring styles, showing a sample
 * JCL document as a live preview.
 * <p>
 * The styles are stored in the preference store that belongs to the main
 * plug-in class.
 * 
 * @see org.eclipse.ui.IWorkbenchPreferencePage
 */
public class SyntaxColoringPreferencePage extends AbstractSyntaxColoringPreferencePage {
	
	public static final String copyright = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
		"5724T07 " + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * This field is set only by createSourceViewerConfiguration, and both
	 * reloadPreviewTextAttributes and dispose depend on that call having happened.
	 */
	private SimpleJclSourceViewerConfiguration configuration;
	private static final String fontID = "com.ibm.systemz.jcl.editor.jface.editor.jcl.editor.font"; //$NON-NLS-1$
	/**
	 * Every sample line except the last ends in an eight-digit sequence field, so the preview
	 * shows how the sequence area is colored.
	 */
	private static final String exampleText = "//* Sample JCL document.                                                00010000\n" + //$NON-NLS-1$
			"//IS922R  JOB ('1UBTRAIN  PRDN  ',TRAIN)                                00020000\n" + //$NON-NLS-1$
			"//STEP1 EXEC EDCCLG,INFILE='USR0001.SOURCE.C(C2)'                       00030000\n" + //$NON-NLS-1$
			"//SYSCPRT DD SYSOUT=&SYSOUT1,DCB=(LRECL=137)                            00040000\n" + //$NON-NLS-1$
			"//A.SYSUT DD UNIT=SYSDA.1,SPACE=(CYL,(1,1))                             00050000\n" + //$NON-NLS-1$
			"//IN1     DD DATA,DLM=@@                                                00060000\n" + //$NON-NLS-1$
			"SOME DATA                                                               00070000\n" + //$NON-NLS-1$
			"@@                                                                      00080000\n" + //$NON-NLS-1$
			"//COMPILE EXEC PGM=&COMPNME,PARM=('A'),ERROR                            00090000\n" + //$NON-NLS-1$
			"/*SIGNON       RMT1  A  PSWD1     PSWD2                                 00100000\n" + //$NON-NLS-1$
			"//**VARY,280,OFFLINE";  //$NON-NLS-1$
	
	

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// The context help ID is attached to the parent before the base class builds the page
		// inside it.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.systemz.jcl.editor.cshelp.JclSyntaxColoringPreferencePage"); //$NON-NLS-1$
		return super.createContents(parent);
	}
	

	public void dispose() {
		super.dispose();
		// This releases the configuration built in createSourceViewerConfiguration, after the base
		// class has disposed of its own parts.
		configuration.dispose();
	}

	
	@Override
	protected SourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager) {
		
		configuration = new SimpleJclSourceViewerConfiguration(colorManager);
		// The region is given as offset 228, length 23 into exampleText, so editing the sample
		// text shifts what this fixed preprocessor region covers.
		configuration.setFixedPreprocessorStatementRegion(new Region(228, 23));
		return configuration;
	}

	@Override
	protected String getExampleCodeText() {
		return exampleText;
	}

	@Override
	protected String getFontID() {
		return fontID;
	}

	@Override
	protected IPreferenceStore returnPreferenceStore() {
		// This is the same store that PreferenceInitializer fills with defaults and the tooling
		// page edits.
		return JclJFacePlugin.getDefault().getPreferenceStore();
	}
	
	@Override
	protected void reloadPreviewTextAttributes() {
		// The scanner is looked up for the preview viewer. The inherited arrays hold each style's
		// edited color, underline, strikethrough, italic and bold settings, and are passed as a
		// set keyed by styleIDs.
		JclTokenScanner scanner = configuration.getJclTokenScanner(viewer);
		scanner.previewTextAttributes(styleIDs, colors, underlines, strikethroughs, italics, bolds);
		// The new attributes show only after the viewer is told to redraw its text presentation.
		viewer.invalidateTextPresentation();
	}


	@Override
	public ZSyntaxColoringStyle[] getSyntaxColoringStyles() {
		// This comes from the same singleton whose initDefaults registered the style defaults in
		// PreferenceInitializer.
		return JCLSyntaxColoringStyles.getInstance().getSyntaxColoringStyles();
	}
}
