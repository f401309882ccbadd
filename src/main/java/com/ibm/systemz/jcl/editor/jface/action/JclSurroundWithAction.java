/*
 * Gives the shared surround-with action its JCL-specific parts. One template completion processor,
 * held in a static field, serves all instances. The template context type is looked up by the JCL
 * context ID in the factory plugin's registry, and a fixed ID names the template preference page.
 * Dispose runs the superclass cleanup before clearing that shared processor's parse controller.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.ftt.language.jcl.core.FactoryPlugin;
import com.ibm.ftt.language.jcl.templates.JclTemplateCompletionProcessor;
import com.ibm.ftt.language.jcl.templates.JclTemplateContextType;
import com.ibm.systemz.common.editor.parse.BaseParseController;
import com.ibm.systemz.common.editor.templates.CommonTemplateCompletionProcessor;
import com.ibm.systemz.common.jface.editor.actions.SurroundWithAction;

import org.eclipse.jface.text.templates.TemplateContextType;

public class JclSurroundWithAction extends SurroundWithAction {
	
    public static final String copyright =
        "Licensed Materials - Property of Acme Software " + //$NON-NLS-1$
        "5724T07 "+
        "(C) Copyright Acme Software 2010, 2013" + //$NON-NLS-1$
        " All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - " + //$NON-NLS-1$
        "Use, duplication or disclosure restricted " + //$NON-NLS-1$
        "by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
    
	//a single template completion processor shared by all instances
	private static JclTemplateCompletionProcessor templateCompletionProcessor = new JclTemplateCompletionProcessor();
	
	protected CommonTemplateCompletionProcessor getTemplateCompletionProcessor() {
		return templateCompletionProcessor;
	}
	
	/**
	 * The parse controller and offset are ignored. Null is returned without touching the registry
	 * when the context type ID is null.
	 */
	protected TemplateContextType getTemplateContextType(BaseParseController parseController, int offset) {
		TemplateContextType retval = null;
		String id = JclTemplateContextType.getContextTypeID();
		if (id!=null) {
			retval = FactoryPlugin.getDefault().getContextTypeRegistry().getContextType(id);
		}
		return retval;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The processor is static, so clearing its parse controller here affects every instance,
		// not only the one being disposed.
		templateCompletionProcessor.setParseController(null);
	}
	
	protected String getTemplatePreferencePageID() {
		return "com.ibm.ftt.language.jcl.preferences.JclTemplatePreferencePage"; //$NON-NLS-1$
	}
	
}
