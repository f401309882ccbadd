/*
 * Adapts the shared templates page to the JCL editor by overriding its lookup methods to supply a
 * JCL context type, registry, preference page, preference store and template store. The registry
 * and both stores are all obtained from FactoryPlugin.getDefault(), and every template is accepted
 * as valid.
 */
package com.ibm.systemz.jcl.editor.jface.templates;

import com.ibm.ftt.language.jcl.core.FactoryPlugin;
import com.ibm.systemz.common.editor.templates.CommonTemplatesPage;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplateStore;

public class JclTemplatesPage  extends CommonTemplatesPage{
	final public static String copyright = "Licensed Materials - Property of IBM 5724T07 (C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Holds the only context type id this page reports, so the same single-element array is
	 * returned on every call.
	 */
	final static String[]contexts=new String[] {"com.ibm.ftt.jcl.language.template.context.jcl"};
	
	public JclTemplatesPage(JclEditor editor, ISourceViewer viewer) {
		super(editor,viewer);
	}
	
	
	/**
	 * Ignores the document and offset, so the same JCL context applies at every position in the
	 * file.
	 */
	protected String[] getContextTypeIds(IDocument document, int offset) {
		return contexts;
	}
	
	
	protected ContextTypeRegistry  getContextTypeRegistry() {
		  	return FactoryPlugin.getDefault().getContextTypeRegistry();
	}

	
	protected  String getPreferencePageId() {
		return "com.ibm.ftt.language.jcl.preferences.JclTemplatePreferencePage";
	}
	
	/**
	 * Always returns true, so templates are not filtered by document, completion position or caret
	 * offset.
	 */
	protected boolean isValidTemplate(IDocument document, Template template, int completionPosition, int caretOffset) {
		
		//if  we need the template context to do some specific validation
		//add code here
		
		return true;
	}
	
	
	protected IPreferenceStore getTemplatePreferenceStore() {
	  	return FactoryPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Comes from the same plugin instance as the context registry and preference store, not from
	 * this page.
	 */
	public  TemplateStore getTemplateStore() {
		return FactoryPlugin.getDefault().getTemplateStore();
	}
}
