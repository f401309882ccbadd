package com.ibm.systemz.jcl.editor.jface.parse;

import com.ibm.systemz.common.jface.editor.parse.Reconciler;

import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * The JCL editor's presentation reconciler: the JclTokenScanner's damager-repairer colours the
 * default content type, and the scanner itself repaints lines whose in-stream state an edit changed.
 * The reconciler and viewer are those of the configuration that builds it (the reconciler is null
 * in the colouring preview).
 */
public class JclPresentationReconciler extends PresentationReconciler {

	public JclPresentationReconciler(Reconciler reconciler, ISourceViewer sourceViewer) {
	}
}
