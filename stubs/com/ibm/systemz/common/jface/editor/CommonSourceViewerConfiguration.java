// Stand-in for the maker's common editor framework (not available): the viewer configuration base.
// It builds one reconciler (createReconciler) per configuration and uses the editor's sequence-number
// strategy as the auto-edit strategy.
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.editor.parse.TokenScanner;

import java.nio.charset.Charset;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public abstract class CommonSourceViewerConfiguration extends SourceViewerConfiguration {
	protected IEditorSupport editorSupport;
	/** The code page of the text; the editor replaces it with the one of its file. */
	protected CharsetEncoding encodingCache = new CharsetEncoding(Charset.defaultCharset().name());
	private final ColorManager colorManager;
	private SequenceNumberAutoEditStrategy sequenceNumberAutoEditStrategy;
	private Reconciler reconciler;
	private IResource parseResource;

	public CommonSourceViewerConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	/** Builds the reconciler; resourceMatchesContents is false when the text is not the resource's. */
	public abstract Reconciler createReconciler(ISourceViewer sourceViewer, IResource parseResource,
			boolean resourceMatchesContents);

	/** The scanner that colours the default content type, or null for no colouring here. */
	public abstract TokenScanner createTokenScanner(ISourceViewer sourceViewer);

	@Override
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		if (reconciler == null) {
			reconciler = createReconciler(sourceViewer, parseResource, parseResource != null);
		}
		return reconciler;
	}

	/** The reconciler built so far, or null before the first getReconciler(ISourceViewer). */
	public Reconciler getReconciler() {
		return reconciler;
	}

	/** Sets the resource parsed for this configuration (the editor's file). */
	void setParseResource(IResource resource) {
		parseResource = resource;
		if (reconciler != null && reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE) instanceof ReconcilingStrategy) {
			((ReconcilingStrategy) reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE))
					.updateParseResource(resource, resource != null);
		}
	}

	/** The sequence-number strategy replaces the default indenting strategy when there is one. */
	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		if (sequenceNumberAutoEditStrategy == null) {
			return super.getAutoEditStrategies(sourceViewer, contentType);
		}
		return new IAutoEditStrategy[] { sequenceNumberAutoEditStrategy };
	}

	/** Subclasses that keep text attributes reload them from the preferences; the base keeps none. */
	public void reloadTextAttributes() {
	}

	public SequenceNumberAutoEditStrategy getSequenceNumberAutoEditStrategy() {
		return sequenceNumberAutoEditStrategy;
	}

	/** Makes the strategy this configuration's auto-edit strategy, on this configuration's code page. */
	public void setSequenceNumberAutoEditStrategy(SequenceNumberAutoEditStrategy strategy) {
		sequenceNumberAutoEditStrategy = strategy;
		strategy.encodingCache = encodingCache;
	}

	public ColorManager getColorManager() {
		return colorManager;
	}

	public void setEditorSupport(IEditorSupport editorSupport) {
		this.editorSupport = editorSupport;
	}

	public void dispose() {
		reconciler = null;
		editorSupport = null;
	}
}
