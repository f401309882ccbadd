/*
 * Supplies the JCL editor's viewer services: coloring, reconciling, hover, hyperlinks, content
 * assist, quick assist, formatting, double-click and auto-edit. Most of them are created on first
 * request and cached in fields until dispose. One JclTokenScanner from getJclTokenScanner is
 * shared by the presentation damager/repairer, the formatting strategy and each
 * JclSequenceNumberAutoEditStrategy returned by getAutoEditStrategies. Content assist and quick
 * assist both call getContentFormatter before building their processors, so the formatting
 * strategy already exists, and both work with the reconciling strategy of the default content
 * type. dispose releases the helpers and nulls the caches, so later requests build new ones.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.DoubleClickStrategy;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.editor.parse.TokenScanner;
import com.ibm.systemz.jcl.editor.jface.formatter.JclFormattingStrategy;
import com.ibm.systemz.jcl.editor.jface.parse.JclPresentationReconciler;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;
import com.ibm.systemz.jcl.editor.jface.quickfix.JclQuickAssistProcessor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.MultiPassContentFormatter;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Shell;

public class JclSourceViewerConfiguration extends CommonSourceViewerConfiguration {

	public static final String copyright = "Licensed Materials - Property of Example Corp 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	// Lazy-loaded Editor Utilities
	private JclTextHover textHover = null;
	private IHyperlinkDetector[] hyperlinkDetectors = null;
	private ContentAssistant contentAssistant = null;
	private JclContentAssistProcessor contentAssistProcessor = null;
	private QuickAssistAssistant quickAssistant = null;
	private JclQuickAssistProcessor quickAssistProcessor = null;
	private MultiPassContentFormatter jclFormatter = null;
	private JclFormattingStrategy jclFormattingStrategy = null;
	private DoubleClickStrategy doubleClickStrategy = null;
	/**
	 * Shared by coloring, formatting and auto-edit. Built on the first getJclTokenScanner call and
	 * cleared by dispose.
	 */
	private JclTokenScanner tokenScanner;
	private JclHyperlinkDetector hyperlinkDetector;
	private JclPresentationReconciler presentationReconciler = null;

	public JclSourceViewerConfiguration(ColorManager colorManager) {
		super(colorManager);
	}

	/**
	 * The viewer is used only when the scanner is first built; later calls return the cached
	 * scanner whatever viewer is passed.
	 */
	public JclTokenScanner getJclTokenScanner(ITextViewer viewer) {
		if (tokenScanner == null) {
			tokenScanner = new JclTokenScanner(viewer, getColorManager(), encodingCache);
		}

		return tokenScanner;
	}

	@Override
	public void reloadTextAttributes() {
		// With no scanner, nothing has been colored yet, so there are no token attributes to
		// reload.
		if (tokenScanner != null) {
			tokenScanner.loadTokens();

			// Reloaded tokens only show once the viewer redraws its presentation.
			if (tokenScanner.getTextViewer() != null) {
				tokenScanner.getTextViewer().invalidateTextPresentation();
			}
		}
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// The base class decides which strategies exist; this override only supplies the JCL
		// scanner they need.
		IAutoEditStrategy[] strategies = super.getAutoEditStrategies(sourceViewer, contentType);

		for (IAutoEditStrategy strategy : strategies) {
			// The JCL strategy uses the scanner to tokenize the current line when a line delimiter
			// is typed, so it must be set before any editing.
			if (strategy instanceof JclSequenceNumberAutoEditStrategy) {
				((JclSequenceNumberAutoEditStrategy) strategy).setJclTokenScanner(getJclTokenScanner(sourceViewer));
			}
		}

		return strategies;
	}

	@Override
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		if (doubleClickStrategy == null) {
			doubleClickStrategy = new DoubleClickStrategy(false, false, true, true);
		}
		return doubleClickStrategy;
	}

	@Override
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		if (textHover == null) {
			// Built once with the first viewer and content type seen; later calls reuse it for any
			// content type.
			textHover = new JclTextHover(this, sourceViewer, contentType);
		}
		return textHover;
	}

	/**
	 * Overridden to ensure that the right ReconcilingStrategy is always
	 * returned.
	 */
	@Override
	public Reconciler createReconciler(ISourceViewer sourceViewer, IResource parseResource,
			boolean resourceMatchesContents) {
		// Unlike most services here, this is not cached: each call builds a new strategy and
		// reconciler.
		JclReconcilingStrategy strategy = new JclReconcilingStrategy(parseResource, resourceMatchesContents);
		return new JclReconciler(strategy, false);
	}

	/**
	 * Called by super createPresentationReconciler(ISourceViewer viewer).
	 */
	@Override
	public TokenScanner createTokenScanner(ISourceViewer sourceViewer) {
		// Coloring comes from getPresentationReconciler below, which uses the JCL scanner
		// directly.
		return null;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		if (presentationReconciler == null) {
			// Requires the configured reconciler to be a Reconciler, as the cast would fail
			// otherwise. One DefaultDamagerRepairer over the shared scanner both finds and
			// repaints changed regions of default-content text.
			presentationReconciler = new JclPresentationReconciler((Reconciler) getReconciler(sourceViewer),
					sourceViewer);

			DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getJclTokenScanner(sourceViewer));
			presentationReconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
			presentationReconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		}

		return presentationReconciler;
	}

	/**
	 * Main method to be used to access the hyperlink detectors sui generis for
	 * this editor.
	 */
	@Override
	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		if (hyperlinkDetector == null) {
			hyperlinkDetector = getJclHyperlinkDetector();
		}

		// Built once. For example, if the base class returns two detectors, the array has length
		// 3: the JCL detector at index 0 and the base detectors at 1 and 2.
		if (hyperlinkDetectors == null) {
			IHyperlinkDetector[] superDetectors = super.getHyperlinkDetectors(sourceViewer);
			if (superDetectors != null) {
				hyperlinkDetectors = new IHyperlinkDetector[superDetectors.length + 1];
				for (int i = 0; i < superDetectors.length; i++) {
					hyperlinkDetectors[i + 1] = superDetectors[i];
				}
				hyperlinkDetectors[0] = hyperlinkDetector;
			} else {
				// With no base detectors, the JCL detector is the only entry.
				hyperlinkDetectors = new IHyperlinkDetector[] { hyperlinkDetector };
			}

		}

		return hyperlinkDetectors;
	}

	/**
	 * Method to be used to access THIS editor's hyperlink detector.
	 * <p>
	 * You should use this method when you strictly need to get a handle on the
	 * hyperlink detector, as opposed to merely any ole detector.
	 * </p>
	 */
	public JclHyperlinkDetector getJclHyperlinkDetector() {
		// The detector keeps the editorSupport current at creation; setEditorSupport pushes later
		// changes to it.
		if (hyperlinkDetector == null) {
			hyperlinkDetector = new JclHyperlinkDetector(this, editorSupport);
		}

		return hyperlinkDetector;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		if (contentAssistant == null) {
			contentAssistant = new ContentAssistant();
			contentAssistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
			// Called for its side effect: it makes sure jclFormattingStrategy is set before
			// getFormattingStrategy is passed to the processor. The processor is then registered
			// to receive reconciler events.
			getContentFormatter(sourceViewer);
			contentAssistProcessor = new JclContentAssistProcessor(contentAssistant, this, editorSupport,
					getFormattingStrategy());
			((ReconcilingStrategy) getReconciler(sourceViewer).getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE))
					.addReconcilerEventListener(contentAssistProcessor);
			contentAssistant.setContentAssistProcessor(contentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);

			// Supplies the popup used to show extra information for proposals.
			contentAssistant.setInformationControlCreator(new IInformationControlCreator() {
				@Override
				public IInformationControl createInformationControl(Shell parent) {
					return new DefaultInformationControl(parent);
				}
			});
		}

		return contentAssistant;
	}

	@Override
	public void dispose() {
		// Only JCL detectors are disposed here; detectors from the base class are left to it.
		if (hyperlinkDetectors != null) {
			for (IHyperlinkDetector detector : hyperlinkDetectors) {
				if (detector instanceof JclHyperlinkDetector) {
					((JclHyperlinkDetector) detector).dispose();
				}
			}
		}

		hyperlinkDetectors = null;
		hyperlinkDetector = null;
		contentAssistant = null;
		// The processor was registered as a reconciler listener when content assist was built.
		if (contentAssistProcessor != null) {
			contentAssistProcessor.dispose();
		}
		contentAssistProcessor = null;

		if (doubleClickStrategy != null) {
			doubleClickStrategy.dispose();
		}
		doubleClickStrategy = null;
		jclFormatter = null;
		if (jclFormattingStrategy != null) {
			jclFormattingStrategy.dispose();
		}
		jclFormattingStrategy = null;
		quickAssistant = null;
		quickAssistProcessor = null;
		tokenScanner = null;
		// Runs after the local helpers are released.
		super.dispose();
	}

	@Override
	public void setEditorSupport(IEditorSupport editorSupport) {
		super.setEditorSupport(editorSupport);
		// Processors built later read the editorSupport field when they are constructed, so only
		// ones that already exist need updating.
		if (quickAssistProcessor != null) {
			quickAssistProcessor.setEditorSupport(editorSupport);
		}

		if (hyperlinkDetector != null) {
			hyperlinkDetector.setEditorSupport(editorSupport);
		}
	}

	@Override
	public IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sourceViewer) {
		if (quickAssistant == null) {
			quickAssistant = new QuickAssistAssistant();
			// Makes sure the formatter and its strategy exist before the processor, which receives
			// this configuration, is built.
			getContentFormatter(sourceViewer);
			quickAssistProcessor = new JclQuickAssistProcessor(editorSupport,
					((ReconcilingStrategy) getReconciler(sourceViewer)
							.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE)), sourceViewer, this);
			quickAssistant.setQuickAssistProcessor(quickAssistProcessor);
		}

		return quickAssistant;
	}

	/**
	 * Main method for retrieving Content Formatter
	 */
	@Override
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
		if (jclFormatter == null) {
			jclFormatter = new MultiPassContentFormatter(getConfiguredDocumentPartitioning(sourceViewer),
					IDocument.DEFAULT_CONTENT_TYPE);
			// Shares the token scanner with coloring, so it tokenizes with the same scanner
			// instance.
			jclFormattingStrategy = new JclFormattingStrategy(getJclTokenScanner(sourceViewer), true);
			jclFormatter.setMasterStrategy(jclFormattingStrategy);
		}

		return jclFormatter;
	}

	/**
	 * Returns null until getContentFormatter has run, and again after dispose.
	 */
	public JclFormattingStrategy getFormattingStrategy() {
		return jclFormattingStrategy;
	}

}
