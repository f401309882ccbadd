// Stand-in for the maker's common editor framework (not available): the editor's reconciler, one strategy for
// the whole document.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.MonoReconciler;

public class Reconciler extends MonoReconciler {
	public Reconciler(IReconcilingStrategy strategy, boolean isIncremental) {
		super(strategy, isIncremental);
	}

	/** Parses the whole text again (after a change of the parse settings). */
	@Override
	public void forceReconciling() {
		super.forceReconciling();
	}
}
