package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Configuration of the read-only syntax-colouring preview: the JCL colouring of the editor, without
 * parser, content assist or links.
 */
public class SimpleJclSourceViewerConfiguration extends JclSourceViewerConfiguration {

	public SimpleJclSourceViewerConfiguration(ColorManager colorManager) {
		super(colorManager);
	}

	/**
	 * The region of the preview text that stands for preprocessor statements. JCL has no
	 * preprocessor colouring style, so the region does not change the preview.
	 */
	public void setFixedPreprocessorStatementRegion(IRegion region) {
	}

	@Override
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		return null;
	}

	@Override
	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		return null;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		return null;
	}

	@Override
	public IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sourceViewer) {
		return null;
	}
}
