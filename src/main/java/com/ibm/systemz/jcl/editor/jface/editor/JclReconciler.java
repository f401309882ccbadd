package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.parse.Reconciler;

/**
 * Reconciler of the JCL editor: runs the JCL reconciling strategy over the whole document.
 */
public class JclReconciler extends Reconciler {

	public JclReconciler(JclReconcilingStrategy strategy, boolean isIncremental) {
		super(strategy, isIncremental);
	}
}
