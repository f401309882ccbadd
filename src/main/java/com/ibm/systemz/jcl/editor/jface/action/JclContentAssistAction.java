package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.jcl.editor.jface.editor.JclReconcilingStrategy;

import java.util.ResourceBundle;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * Content assist for the compare viewers: runs the content assistant of the text viewer that has the focus.
 * Each viewer's configuration installed its assistant (which follows the reconciling strategy) on
 * the viewer, so the assistant and strategy handed in are not needed here.
 */
public class JclContentAssistAction extends ResourceAction {
	private TextViewer textViewer;

	public JclContentAssistAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	public void setContentAssistant(IContentAssistant contentAssistant) {
	}

	public void setReconcilingStrategy(JclReconcilingStrategy reconcilingStrategy) {
	}

	public void setTextViewer(TextViewer textViewer) {
		this.textViewer = textViewer;
		setEnabled(textViewer != null);
	}

	@Override
	public void run() {
		if (textViewer != null && textViewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
			textViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
		}
	}

	public void dispose() {
		textViewer = null;
	}
}
