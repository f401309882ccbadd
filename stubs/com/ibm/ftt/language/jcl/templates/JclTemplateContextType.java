// Stand-in for the host's JCL templates (not available): the JCL template context type with the global variables.
package com.ibm.ftt.language.jcl.templates;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

public class JclTemplateContextType extends TemplateContextType {
	public static final String ID = "com.ibm.ftt.jcl.language.template.context.jcl"; //$NON-NLS-1$

	public JclTemplateContextType() {
		super(ID, "JCL"); //$NON-NLS-1$
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());
	}

	public static String getContextTypeID() {
		return ID;
	}
}
