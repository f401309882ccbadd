// Stand-in for the host's JCL language plug-in (not available): its string resources used here.
package com.ibm.ftt.language.jcl.core;

public class JclLanguageResources {
	public static String Jcl_Outline_Filter_Dialog_IgnoreCase_Label = "&Ignore case"; //$NON-NLS-1$
}
