package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.LexerEventListener;
import com.ibm.systemz.common.formatter.ITextStylingHelper;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.parse.JclTextStylingHelper;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Reconciling strategy for JCL documents. <br>
 * It creates the JCL parse controller and applies the JCL parser preference to it.
 */
public class JclReconcilingStrategy extends ReconcilingStrategy implements
		LexerEventListener {
	
	@SuppressWarnings("nls")
	public static final String copyright = "Licensed Materials - Property of Example Corp. 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$


	/**
	 * Preferences are applied here and again in updateParseResource, since the resource and its
	 * extension may change.
	 */
	public JclReconcilingStrategy(IResource parseResource,
			boolean resourceMatchesContents) {
		super(parseResource, resourceMatchesContents);
		configureAnnotationSettings();
	}

	@Override
	public IParseController createParseController() {
		return new JclParseController();
	}
	
	@Override
	public void updateParseResource(IResource parseResource, boolean resourceMatchesContents)
	{
		super.updateParseResource(parseResource, resourceMatchesContents);
		configureAnnotationSettings();
	}
	
	/**
	 * Applies the JCLParserSetting preference. Nothing is applied while there is no parse
	 * controller.
	 */
	protected void configureAnnotationSettings()
	{
		//Get the preference store
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		String setting = store.getString("JCLParserSetting");
		
		if (parseController != null)
		{			
			JclParseController jpc = (JclParseController)parseController;
			
			//reset scan-only before applying the preference
			jpc.setScanOnly(false);

			if ("JCL_AnnotationAndTooling".equals(setting))
			{
				//only this setting shows the parser messages
				setBlockMessages(false);
			}
			else
				setBlockMessages(true);
			
			//check if a preference is set for "parser off"
			if ("JCL_ParserOff".equals(setting))
			{
				jpc.setScanOnly(true);
				// The old AST is cleared so nothing from the last parse remains shown while the
				// parser is off.
				jpc.clearAst();
				sendReconcilerEvent(7);	
				
			}
			else {
				
				//check if the file that we are trying to parse as JCL may be a part of an include or a "complete" JCL program.
				//if its not a potential complete JCL program then turn on scan-only, this turns off the parser
				//and runs a scanner for coloring and binding purposes
			
				if( getParseResource() != null ){
					String extension = getParseResource().getFileExtension();	
					
					// isCompleteJclProgramExtension returns true for every extension, so this
					// never turns scan-only on.
					if (!isCompleteJclProgramExtension(extension))
					{
						jpc.setScanOnly(true);
					}

				}
			}
		}
	}

	/**
	 * Returns true for any input, null included.
	 */
	public boolean isCompleteJclProgramExtension(String extension) {
		//every extension is treated as a complete JCL program
		boolean isCompleteProgram = true;
		if (isCompleteProgram)
			return true;
		else
			return false;
	}
	
	@Override
	public void rerunCompilerTargetValidation(){
		
	}
	@Override
	public ITextStylingHelper createColoringHelper() {
		return new JclTextStylingHelper();
	}
	
	protected void preparse(){
		//nothing to prepare before parsing
	}
	

}
