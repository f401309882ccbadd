/*
 * Supplies JCL content assist from two sources: language proposals from a completion processor
 * built each time the reconciler finishes parsing, and template proposals from a template
 * processor created on first use. Language proposals are wrapped as lazy proposals and sorted by
 * display string ignoring case. Applying one goes through updateDocument, which routes the edit
 * through the configuration's sequence-number auto-edit strategy. Session start and end are
 * forwarded to the content-assist extension registry under the JCL language, and dispose releases
 * the template processor and clears the processor's references.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.ftt.common.language.manager.contentassist.PossibleProposal;
import com.ibm.ftt.language.jcl.contentassist.JclCompletionEngine;
import com.ibm.ftt.language.jcl.contentassist.JclCompletionProcessor;
import com.ibm.ftt.language.jcl.contentassist.JclLanguageParser;
import com.ibm.ftt.language.jcl.templates.JclTemplateCompletionProcessor;
import com.ibm.systemz.common.editor.extensionpoints.contentassist.IContentAssistInvocationContext;
import com.ibm.systemz.common.editor.extensionpoints.internal.ContentAssistExtensionsUtil;
import com.ibm.systemz.common.jface.Tracer;
import com.ibm.systemz.common.jface.editor.AbstractContentAssistProcessor;
import com.ibm.systemz.common.jface.editor.TemplateCompletionProposal;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.util.SourceViewerUtil;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.formatter.JclFormattingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;

public class JclContentAssistProcessor extends AbstractContentAssistProcessor {
	
	public static final String copyright =	"Licensed Materials - Property of Acme Systems 5724T07 (C) Copyright Acme Systems 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

	/**
	 * Created on the first template request and reused until dispose.
	 */
	JclTemplateCompletionProcessor templateProcessor = null;

	JclSourceViewerConfiguration configuration;


	/**
	 * Replaced with a fresh instance on every completed reconcile while editor support is present.
	 */
	JclCompletionProcessor languageCompletionProcessor;
	
	/**
	 * Set from the reconciling strategy's parse resource only when that resource is an IFile;
	 * otherwise it keeps its earlier value. The completion engine reads it through
	 * LanguageCompletionProcessor.getInputFile.
	 */
	IFile parseFile;

	boolean copybooksLoaded = false;
	

	private IEditorSupport editorSupport = null;

	private JclFormattingStrategy formatter;

	public JclContentAssistProcessor(ContentAssistant contentAssistant,
			JclSourceViewerConfiguration configuration, IEditorSupport editorSupport, JclFormattingStrategy formatter){
		super(contentAssistant);		

		this.configuration = configuration;

		this.editorSupport = editorSupport;
		
		this.formatter = formatter;
	}

	
	/**
	 * Returning null means no typed character opens the proposal list automatically.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}	

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}
	

	
	/**
	 * Relies on languageCompletionProcessor, which is only assigned after a reconcile finishes
	 * (event 4) and editor support is present; until then there are no language proposals.
	 */
	protected List<ICompletionProposal> computeContentAssistProposals(
			ITextViewer textViewer, int offset) {

		ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		if (languageCompletionProcessor == null) {
			return proposals;
		}

		com.ibm.lpex.alef.contentassist.ICompletionProposal[] lpexProposals = languageCompletionProcessor
				.computeCompletionProposals(textViewer, offset);
		JclLanguageParser languageParser = (JclLanguageParser) languageCompletionProcessor
				.getEngine().getParser();
		// Plain proposals start replacing at offset minus this prefix length, so the typed prefix
		// is overwritten; for example offset 40 with prefix "EX" starts at 38.
		String prefix = languageParser.getPrefix();

		if (lpexProposals != null) {
			for (int i = 0; i < lpexProposals.length; i++) {
				// PossibleProposal results keep their structured data in
				// JclLazyCompletionProposal, whose apply adds indentation handling; all others
				// become plain lazy proposals built from their display string, image, context
				// information and additional info.
				if (lpexProposals[i] instanceof PossibleProposal) {
					proposals.add(new JclLazyCompletionProposal(
							(PossibleProposal) lpexProposals[i], offset));
				} else {
					proposals
							.add(new LazyCompletionProposal(
									this,
									lpexProposals[i].getDisplayString(),
									lpexProposals[i].getDisplayString(),
									lpexProposals[i].getImage(),
									lpexProposals[i].getContextInformation(),
									lpexProposals[i].getAdditionalProposalInfo(),
									offset - prefix.length()));
				}
			}
		}

		// Orders proposals alphabetically ignoring case, so "exec" sorts before "JOB".
		Collections.sort(proposals, new Comparator<ICompletionProposal>() {

			public int compare(ICompletionProposal object1,
					ICompletionProposal object2) {
				System.out.println(object1.getDisplayString() + " , " + object2.getDisplayString());
				return object1.getDisplayString().compareToIgnoreCase(
						object2.getDisplayString());
			}

		});
		return proposals;
	}
	
	@Override
	public void reconcilerEvent(int eventType) {
		// The superclass sees every event first; only event 4 rebuilds the language processor.
		super.reconcilerEvent(eventType);
		// event 4: the reconciler has finished parsing
		if (eventType == 4){
			// Without editor support no language processor is built, so language proposals stay
			// empty.
			if (editorSupport == null){
				return;
			}
			initializeLanguageCompletionProcessor();
		}
	}

	/**
	 * Compute templates proposals
	 */
	protected List<ICompletionProposal> computeTemplateProposals(
			ITextViewer textViewer, int offset) {

		Vector<ICompletionProposal> proposals = new Vector<ICompletionProposal>();

		if (templateProcessor == null){
			// Each template proposal becomes a TemplateCompletionProposal carrying the
			// configuration's sequence-number auto-edit strategy, the same strategy updateDocument
			// passes for language proposals.
			templateProcessor = new JclTemplateCompletionProcessor(){
			
				protected ICompletionProposal createProposal(Template template,
						TemplateContext context, IRegion region, int relevance) {

					return new TemplateCompletionProposal(template, context,
							region, getImage(template), relevance, JclContentAssistProcessor.this.configuration.getSequenceNumberAutoEditStrategy());
				}
			};
		}
		
		for (org.eclipse.jface.text.contentassist.ICompletionProposal proposal : templateProcessor.computeCompletionProposals(textViewer, offset)) {
			proposals.add(proposal);
		}

		return proposals;
	}

	private void initializeLanguageCompletionProcessor() {
		// Expects the reconciler's strategy for the default content type to be a
		// JclReconcilingStrategy; any other type makes this cast throw.
		JclReconcilingStrategy strategy = (JclReconcilingStrategy) configuration.getReconciler()
				.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
		if (strategy.getParseResource() instanceof IFile) {
			parseFile = (IFile) strategy.getParseResource();
		}

		languageCompletionProcessor = new LanguageCompletionProcessor();
		if (languageCompletionProcessor != null) {
			// init runs first, then the engine's parser is given the strategy's parse controller
			// so both share it.
			languageCompletionProcessor.init();
			((JclLanguageParser)languageCompletionProcessor.getEngine().getParser()).setParseController((JclParseController)strategy.getParseController());
		}


	}

	/**
	 * The template processor is disposed before its reference is cleared; the language processor
	 * is only dropped, with no dispose call.
	 */
	public void dispose(){
		
		if (templateProcessor != null){
			templateProcessor.dispose();
		}
		templateProcessor = null;

	
		if (languageCompletionProcessor != null){
			languageCompletionProcessor = null;
		}
		formatter = null;
		editorSupport = null;
		configuration = null;
		parseFile = null;
		super.dispose();
	}

	/**
	 * Links the completion engine to this processor: it reports that no preload is in progress and
	 * reads parseFile at call time, so the file from a later reconcile is seen.
	 */
	private class LanguageCompletionProcessor extends JclCompletionProcessor {
		public LanguageCompletionProcessor(){
			super(new JclCompletionEngine());
		}

		public boolean isPreloadInProgress() {
			return false;
		}

		public IFile getInputFile() {
			return JclContentAssistProcessor.this.parseFile;
		}
	}

	/**
	 * Replacement text for a PossibleProposal comes from the JCL formatting strategy passed to the
	 * constructor.
	 */
	protected String[] formatReplacementString(PossibleProposal proposal) {
		return formatter.formatReplacementString(proposal);
	}

	protected class JclLazyCompletionProposal extends LazyCompletionProposal {
		public JclLazyCompletionProposal(PossibleProposal proposal,
				int currentOffset) {
			super(JclContentAssistProcessor.this, proposal, currentOffset);
		}
		
		/**
		 * Replaces the text from replacementOffset through the caret, plus any selected length,
		 * with the processed proposal; for example replacementOffset 38, offset 40 and a
		 * 3-character selection replace 5 characters. The viewer's rewrite target is passed along
		 * only when it supports ITextViewerExtension.
		 */
		public void apply(ITextViewer viewer, char trigger, int stateMask,
				int offset) {
			try {

				IDocument document = viewer.getDocument();
				
				// The column where the replacement starts within its line, used as the indentation
				// width.
				int lineOffset=document.getLineOffset(document.getLineOfOffset(replacementOffset));
				
				
				String proposal = insertIndentation(super.replacementString,
						replacementOffset - lineOffset, document);


				if (viewer instanceof ITextViewerExtension) {
					JclContentAssistProcessor.this.updateDocument(document, replacementOffset, offset
							- replacementOffset
							+ viewer.getSelectedRange().y, proposal,
							 ((ITextViewerExtension) viewer)
									.getRewriteTarget());
					
				} else {
					JclContentAssistProcessor.this.updateDocument(document, replacementOffset, offset
							- replacementOffset
							+ viewer.getSelectedRange().y, proposal,
							null);
				}
			} catch (BadLocationException ble) {
				Tracer.trace(AbstractContentAssistProcessor.class,
						1, ble.getLocalizedMessage(), ble);
				ble.printStackTrace();
			}
		}

		/**
		 * Builds an indent of indentationLength spaces and scans the text for the first legal line
		 * delimiter, skipping matches when the text begins with "//"; the returned string is the
		 * input text.
		 */
		private String insertIndentation(String string,
				final int indentationLength, IDocument document) {

			StringBuffer indent = new StringBuffer(indentationLength);
			for (int i = 0; i < indentationLength; i++) {
				indent.append(" "); //$NON-NLS-1$
			}

			String[] dl = document.getLegalLineDelimiters();
			Vector<String> delimiters = new Vector<String>(dl.length);
			for (int i = 0, length = dl.length; i < length; i++) {
				delimiters.add(dl[i]);
			}
			
			// Longest first, so a two-character delimiter such as "\r\n" is tried before its
			// one-character prefix "\r" at the same position.
			Collections.sort(delimiters, new Comparator<String>() {

				
				public int compare(String object1, String object2) {
					return object2.length()-object1.length();
				}
			});

			
			StringBuffer followBuffer = new StringBuffer(string.length());

			int foundMatch=-1;
			int idx=-1;
			for (int i = 0; i < string.length() && foundMatch < 0; i++) {
				foundMatch=-1;
				for (int j=0; j < delimiters.size(); j++){			
	
					if ( string.substring(i).startsWith(delimiters.get(j))){
						if (string.startsWith("//")){
							continue;
						}
						foundMatch=j;
						idx=i;
						break;
					}
				}
			}
			
			followBuffer.append(string);
			return followBuffer.toString();
		}
	}
	
	
	/**
	 * Every document edit from this processor passes the configuration's sequence-number auto-edit
	 * strategy to SourceViewerUtil together with the replacement.
	 */
	protected void updateDocument(IDocument document, int offset, int length, String text, IRewriteTarget rewriteTarget){
		SourceViewerUtil.updateDocument(document, offset, length, text, rewriteTarget, configuration.getSequenceNumberAutoEditStrategy());
	}


	@Override
	protected ContentAssistExtensionsUtil.LANGUAGE getExtensionLanguage() {
		return ContentAssistExtensionsUtil.LANGUAGE.JCL;
	}


	@Override
	protected IContentAssistInvocationContext createInvocationContext(
			int offset, ITextViewer viewer) {
		return new JclContentAssistInvocationContext(offset, viewer);
	}


	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
		// The superclass handles the event first, then the extension registry is told the JCL
		// session ended; assistSessionStarted does the same for session start.
		super.assistSessionEnded(event);
		ContentAssistExtensionsUtil.sessionEnded(ContentAssistExtensionsUtil.LANGUAGE.JCL);
	}


	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
		super.assistSessionStarted(event);
		ContentAssistExtensionsUtil.sessionStarted(ContentAssistExtensionsUtil.LANGUAGE.JCL);
		
	}

}
