/*
 * Overrides the two hooks of AbstractQuickOutlineAction so that it gets a JCL outline parser and
 * no viewer filters.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.ftt.common.language.manager.outline.IOutlineParser;
import com.ibm.ftt.language.jcl.outline.JclOutlineParser;
import com.ibm.systemz.common.jface.editor.actions.AbstractQuickOutlineAction;

import java.util.ResourceBundle;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Perform the JCL Quick Outline
 */
public class QuickOutlineAction extends AbstractQuickOutlineAction {
	
	public QuickOutlineAction(ResourceBundle bundle, String prefix) {
		super(bundle,prefix);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.systemz.common.jface.editor.actions.AbstractQuickOutlineAction#getOutlineParser()
	 */
	protected IOutlineParser getOutlineParser() {
		// A new parser is created on each call, so no parser state is shared between outlines.
		return new JclOutlineParser();
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.systemz.common.jface.editor.actions.AbstractQuickOutlineAction#getOutlineFilters()
	 */
	protected ViewerFilter[] getOutlineFilters() {
		// Returns null rather than an empty array to supply no filters.
		return null;
	}
}
