// Stand-in for the maker's common editor framework (not available): a template proposal that indents the template's
// lines to the insertion column and inserts through the sequence-number auto-edit strategy.
package com.ibm.systemz.common.jface.editor;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.systemz.common.jface.editor.util.SourceViewerUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class TemplateCompletionProposal extends TemplateProposal {
	private final SequenceNumberAutoEditStrategy strategy;
	private Point selection;

	public TemplateCompletionProposal(Template template, TemplateContext context, IRegion region, Image image, int relevance,
			SequenceNumberAutoEditStrategy strategy) {
		super(template, context, region, image, relevance);
		this.strategy = strategy;
	}

	@Override
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		IDocument document = viewer.getDocument();
		try {
			getContext().setReadOnly(false);
			TemplateBuffer buffer = getContext().evaluate(getTemplate());
			int start = getReplaceOffset();
			int end = Math.max(getReplaceEndOffset(), offset);
			String text = buffer.getString();
			int cursor = text.length();
			for (TemplateVariable variable : buffer.getVariables()) {
				if (GlobalTemplateVariables.Cursor.NAME.equals(variable.getType()) && variable.getOffsets().length > 0) {
					cursor = variable.getOffsets()[0];
				}
			}
			// every line after the first starts at the column of the insertion point
			String newLine = TextUtilities.getDefaultLineDelimiter(document)
					+ " ".repeat(start - document.getLineOffset(document.getLineOfOffset(start))); //$NON-NLS-1$
			IRewriteTarget target = viewer instanceof ITextViewerExtension ? ((ITextViewerExtension) viewer).getRewriteTarget() : null;
			SourceViewerUtil.updateDocument(document, start, end - start, text.replaceAll("\r\n|\r|\n", newLine), target, strategy); //$NON-NLS-1$
			selection = new Point(start + text.substring(0, cursor).replaceAll("\r\n|\r|\n", newLine).length(), 0); //$NON-NLS-1$
		} catch (BadLocationException | TemplateException e) {
			LogUtil.log(IStatus.ERROR, e.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", e); //$NON-NLS-1$
		}
	}

	/** Puts the template in place of region of the viewer's document (the region's text fills the selection variables). */
	public static void insert(ITextViewer viewer, TemplateContextType type, Template template, IRegion region,
			SequenceNumberAutoEditStrategy strategy) throws BadLocationException {
		IDocument document = viewer.getDocument();
		DocumentTemplateContext context = new DocumentTemplateContext(type, document, region.getOffset(), region.getLength());
		context.setVariable(GlobalTemplateVariables.SELECTION, document.get(region.getOffset(), region.getLength()));
		TemplateCompletionProposal proposal = new TemplateCompletionProposal(template, context, region, null, 0, strategy);
		proposal.apply(viewer, (char) 0, 0, region.getOffset() + region.getLength());
		Point caret = proposal.getSelection(document);
		viewer.setSelectedRange(caret.x, caret.y);
	}

	@Override
	public Point getSelection(IDocument document) {
		return selection != null ? selection : super.getSelection(document);
	}
}
