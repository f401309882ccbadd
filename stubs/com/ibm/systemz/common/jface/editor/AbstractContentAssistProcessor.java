// Stand-in for the maker's common editor framework (not available): content-assist processor base that offers the
// language proposals of a subclass (once the reconciler has finished a parse) followed by its template proposals.
package com.ibm.systemz.common.jface.editor;

import com.ibm.ftt.common.language.manager.contentassist.PossibleProposal;
import com.ibm.systemz.common.editor.extensionpoints.contentassist.IContentAssistInvocationContext;
import com.ibm.systemz.common.editor.extensionpoints.internal.ContentAssistExtensionsUtil;
import com.ibm.systemz.common.jface.editor.parse.IReconcilerEventListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public abstract class AbstractContentAssistProcessor
		implements IContentAssistProcessor, ICompletionListener, IReconcilerEventListener {

	protected ContentAssistant contentAssistant;
	/** Set by reconciler event 4: a parse has finished, so the subclass has its language processor. */
	private volatile boolean parsed;

	public AbstractContentAssistProcessor(ContentAssistant contentAssistant) {
		this.contentAssistant = contentAssistant;
		contentAssistant.addCompletionListener(this);
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		if (parsed) {
			result.addAll(computeContentAssistProposals(viewer, offset));
		}
		result.addAll(computeTemplateProposals(viewer, offset));
		return result.toArray(new ICompletionProposal[result.size()]);
	}

	protected abstract List<ICompletionProposal> computeContentAssistProposals(ITextViewer viewer, int offset);

	protected abstract List<ICompletionProposal> computeTemplateProposals(ITextViewer viewer, int offset);

	/** {replacement, display string} for a proposal of the language engine. */
	protected abstract String[] formatReplacementString(PossibleProposal proposal);

	protected abstract void updateDocument(IDocument document, int offset, int length, String text, IRewriteTarget rewriteTarget);

	protected abstract ContentAssistExtensionsUtil.LANGUAGE getExtensionLanguage();

	protected abstract IContentAssistInvocationContext createInvocationContext(int offset, ITextViewer viewer);

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	public void reconcilerEvent(int eventType) {
		if (eventType == 4) {
			parsed = true;
		}
	}

	public void assistSessionStarted(ContentAssistEvent event) {
	}

	public void assistSessionEnded(ContentAssistEvent event) {
	}

	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
	}

	public void dispose() {
		if (contentAssistant != null) {
			contentAssistant.removeCompletionListener(this);
		}
		contentAssistant = null;
	}

	/** A proposal whose replacement is applied through the processor's updateDocument. */
	public static class LazyCompletionProposal implements ICompletionProposal, ICompletionProposalExtension2 {
		protected final AbstractContentAssistProcessor processor;
		protected String displayString;
		protected String replacementString;
		protected Image image;
		protected IContextInformation contextInformation;
		protected String additionalInfo;
		protected int replacementOffset;

		public LazyCompletionProposal(AbstractContentAssistProcessor processor, String displayString, String replacementString,
				Image image, IContextInformation contextInformation, String additionalInfo, int replacementOffset) {
			this.processor = processor;
			this.displayString = displayString;
			this.replacementString = replacementString;
			this.image = image;
			this.contextInformation = contextInformation;
			this.additionalInfo = additionalInfo;
			this.replacementOffset = replacementOffset;
		}

		/** A proposal of the language engine, replacing its prefix before currentOffset with the formatted text. */
		public LazyCompletionProposal(AbstractContentAssistProcessor processor, PossibleProposal proposal, int currentOffset) {
			this(processor, proposal.getDisplayString(), proposal.getReplacementString(), proposal.getImage(),
					proposal.getContextInformation(), proposal.getAdditionalProposalInfo(),
					currentOffset - proposal.getPrefix().length());
			String[] formatted = processor.formatReplacementString(proposal);
			replacementString = formatted[0];
			displayString = formatted[1];
		}

		public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
			IRewriteTarget target = viewer instanceof ITextViewerExtension ? ((ITextViewerExtension) viewer).getRewriteTarget() : null;
			processor.updateDocument(viewer.getDocument(), replacementOffset,
					offset - replacementOffset + viewer.getSelectedRange().y, replacementString, target);
		}

		public void apply(IDocument document) {
			processor.updateDocument(document, replacementOffset, 0, replacementString, null);
		}

		public Point getSelection(IDocument document) {
			return new Point(replacementOffset + replacementString.length(), 0);
		}

		public boolean validate(IDocument document, int offset, DocumentEvent event) {
			try {
				String typed = document.get(replacementOffset, offset - replacementOffset);
				return displayString.regionMatches(true, 0, typed, 0, typed.length());
			} catch (BadLocationException e) {
				return false;
			}
		}

		public void selected(ITextViewer viewer, boolean smartToggle) {
		}

		public void unselected(ITextViewer viewer) {
		}

		public String getAdditionalProposalInfo() {
			return additionalInfo;
		}

		public String getDisplayString() {
			return displayString;
		}

		public Image getImage() {
			return image;
		}

		public IContextInformation getContextInformation() {
			return contextInformation;
		}
	}
}
