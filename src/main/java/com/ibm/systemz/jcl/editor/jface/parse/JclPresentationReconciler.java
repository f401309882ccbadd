package com.ibm.systemz.jcl.editor.jface.parse;

import com.ibm.systemz.common.jface.editor.parse.Reconciler;

import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * The JCL editor's presentation reconciler; the configuration sets the JclTokenScanner's
 * damager-repairer on it. The reconciler and viewer are not needed here.
 */
public class JclPresentationReconciler extends PresentationReconciler {

	public JclPresentationReconciler(Reconciler reconciler, ISourceViewer sourceViewer) {
	}
}
