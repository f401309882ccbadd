/*
 * Builds quick-fix proposals from the viewer's annotation model at the offset where quick assist
 * was invoked. computeQuickAssistProposals walks every annotation and keeps those that canFix
 * accepts and whose position encloses the offset. Each kept annotation becomes a
 * CompletionProposal that replaces the whole annotated range with the text from getReplacement.
 * canAssist only asks whether that list is non-empty. The processor keeps no fields, so each call
 * reads only the invocation context, the annotations and the plug-in preference store.
 */
package com.ibm.systemz.jcl.editor.jface.quickfix;

import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.quickfix.QuickFixableAnnotation;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclSourceViewerConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.osgi.util.NLS;

/**
 * Offers the replacement of each quick-fixable parser annotation at the offset; applying it replaces the
 * annotated range (upper-cased when the annotation's capitalization preference is set).
 */
public class JclQuickAssistProcessor implements IQuickAssistProcessor {

	public JclQuickAssistProcessor(IEditorSupport editorSupport, ReconcilingStrategy strategy,
			ISourceViewer sourceViewer, JclSourceViewerConfiguration configuration) {
	}

	/** The fixes need no editor support. */
	public void setEditorSupport(IEditorSupport editorSupport) {
	}

	/**
	 * Null tells the quick assist framework that there is no error message to show.
	 */
	public String getErrorMessage() {
		return null;
	}

	/**
	 * The instanceof test runs first, so the cast is made only on the right type. An annotation
	 * also has to be live (not marked deleted) and has to report itself fixable.
	 */
	public boolean canFix(Annotation annotation) {
		return annotation instanceof QuickFixableAnnotation && !annotation.isMarkedDeleted()
				&& ((QuickFixableAnnotation) annotation).isQuickFixable();
	}

	/**
	 * Builds the full proposal list just to test whether it is empty, so this check costs as much
	 * as a real invocation.
	 */
	public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
		return computeQuickAssistProposals(invocationContext).length > 0;
	}

	public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		IAnnotationModel model = invocationContext.getSourceViewer().getAnnotationModel();
		int offset = invocationContext.getOffset();
		if (model != null) {
			Iterator<Annotation> it = model.getAnnotationIterator();
			while (it.hasNext()) {
				Annotation annotation = it.next();
				Position position = model.getPosition(annotation);
				// A null position is skipped. The range check includes both ends: for an
				// annotation at offset 10 with length 5, offsets 10 through 15 all match, so a
				// caret just after the annotated text still gets the fix.
				if (canFix(annotation) && position != null && position.getOffset() <= offset
						&& offset <= position.getOffset() + position.getLength()) {
					String replacement = getReplacement((QuickFixableAnnotation) annotation);
					// The replacement overwrites the annotated range, and the cursor ends at
					// replacement.length(), just after the inserted text. The replacement is bound
					// into the display message, and the annotation's own text becomes the
					// additional info.
					proposals.add(new CompletionProposal(replacement, position.getOffset(), position.getLength(),
							replacement.length(), null, NLS.bind(Messages.JclQuickAssistProcessor_CHANGE_TO, replacement), null, annotation.getText()));
				}
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * Upper-cases only when the annotation names a preference key and that boolean is true in the
	 * plug-in store. For example, "dsn=" becomes "DSN=" when the key is set; with a null key or a
	 * false value it is returned unchanged.
	 */
	private static String getReplacement(QuickFixableAnnotation annotation) {
		String preference = annotation.getCapitalizationPreference();
		if (preference != null && JclJFacePlugin.getDefault().getPreferenceStore().getBoolean(preference)) {
			return annotation.getReplacement().toUpperCase();
		}
		return annotation.getReplacement();
	}
}
