/*
 * Supplies the JCL syntax coloring styles through one lazily created shared instance. Two static
 * arrays hold style IDs and default colors, index for index. The first call to
 * getSyntaxColoringStyles builds one style per ID, takes its display name from the "plugin"
 * resource bundle under the plugin-ID prefix plus the style ID, and sets its default color. Later
 * calls return the same array.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.common.jface.preferences.AbstractZSyntaxColoringStyles;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.RGB;

public class JCLSyntaxColoringStyles extends AbstractZSyntaxColoringStyles {
	
	protected ZSyntaxColoringStyle[] _zsemanticStyles = null;
	private static JCLSyntaxColoringStyles _instance = null;
	
	/**
	 * The constructor is private, so this is the only way to obtain an instance; it is created on
	 * first call and reused afterwards.
	 */
	public static JCLSyntaxColoringStyles getInstance(){
		if(_instance == null){
			_instance = new JCLSyntaxColoringStyles();
		}
		return _instance;
	}
	
	
    /**
     * Must stay aligned with JCL_DEFAULT_COLORS: entry i here takes color i there, so a new style
     * goes at the same position in both.
     */
    private static String[] JCL_STYLE_IDS =
        new String[] { 
                          "style.comment",
                          "style.keyword",
                          "style.operationfield",
                          "style.quotedstring",
                          "style.controlstatement",
                          "style.commandstatement",
					      "style.jclstatementprefix",
					      "style.sequencenumber",
					      "style.separator",
					      "style.instream",
						  "style.delimiter"
                     };
    
    /**
     * Several entries share one RGB object through the constants, e.g. control statement reuses
     * the quoted-string color.
     */
    private static RGB[] JCL_DEFAULT_COLORS = new RGB[]{
    	    IPreferenceConstants.P_STYLE_COMMENT_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_KEYWORD_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_OPERATION_FIELD_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_QUOTED_STRING_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_CONTROL_STATEMENT_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_COMMAND_STATEMENT_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_JCL_STATEMENT_PREFIX_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_SEQUENCE_NUMBER_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_SEPARATOR_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_INSTREAM_DFLT_RGB,
    	    IPreferenceConstants.P_STYLE_DELIMITER_DFLT_RGB
    };
    
	private JCLSyntaxColoringStyles()
    {
    }

    /**
     * Lazily builds the JCL syntax coloring styles, with display names taken from the
     * plugin ResourceBundle and their default colors.
     * @return the syntax coloring styles
     */
    public ZSyntaxColoringStyle[] getSyntaxColoringStyles()
    {
		if( _zsemanticStyles == null)
		{
			// ResourceBundle.getBundle throws MissingResourceException if no "plugin" bundle
			// exists, and getString does the same for a missing key such as
			// "com.ibm.systemz.jcl.editor.jface.style.comment".
			ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$

			_zsemanticStyles = new ZSyntaxColoringStyle[JCL_STYLE_IDS.length];
			for(int i=0; i<JCL_STYLE_IDS.length; i++){
				String styleID = JCL_STYLE_IDS[i];
				String displayName = pluginResourceBundle.getString("com.ibm.systemz.jcl.editor.jface."+styleID);
				RGB defaultColor = JCL_DEFAULT_COLORS[i];
				
				_zsemanticStyles[i] = new ZSyntaxColoringStyle(
												styleID, 
												displayName, 
												"com.ibm.systemz.jcl.editor.jface"
												);
				_zsemanticStyles[i].setDefaultDefaultTextColor(defaultColor);
			}
		}
		// All callers receive the same array, so a change to one element is seen everywhere.
		return _zsemanticStyles;
	
    }
	

}
