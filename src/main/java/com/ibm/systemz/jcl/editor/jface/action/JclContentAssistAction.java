package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.jcl.editor.jface.editor.JclReconcilingStrategy;

import java.util.ResourceBundle;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Content assist for the compare viewers: runs the content assistant of the text viewer that has the focus.
 */
public class JclContentAssistAction extends ResourceAction {
	private IContentAssistant contentAssistant;
	private JclReconcilingStrategy reconcilingStrategy;
	private TextViewer textViewer;
	private TextViewer installedOn;

	public JclContentAssistAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	public void setContentAssistant(IContentAssistant contentAssistant) {
		this.contentAssistant = contentAssistant;
	}

	public void setReconcilingStrategy(JclReconcilingStrategy reconcilingStrategy) {
		this.reconcilingStrategy = reconcilingStrategy;
	}

	public void setTextViewer(TextViewer textViewer) {
		this.textViewer = textViewer;
		setEnabled(textViewer != null);
	}

	@Override
	public void run() {
		if (textViewer == null || !textViewer.isEditable()) {
			return;
		}
		// a configured source viewer has the assistant installed; otherwise it is installed here once
		if (textViewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
			textViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
		} else if (contentAssistant != null) {
			if (installedOn != textViewer) {
				contentAssistant.install(textViewer);
				installedOn = textViewer;
			}
			contentAssistant.showPossibleCompletions();
		}
	}

	public void dispose() {
		if (contentAssistant != null && installedOn != null) {
			contentAssistant.uninstall();
		}
		installedOn = null;
		contentAssistant = null;
		reconcilingStrategy = null;
		textViewer = null;
	}
}
