package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.jcl.editor.jface.editor.JclHyperlinkDetector;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

/**
 * Opens the declarations of JCL
 */
public class OpenJclDeclarationAction extends AbstractJclEditorAction {

	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) "
			+ "Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private JclHyperlinkDetector detector;

	/**
	 * Constructor for <code>OpenJclDeclarationAction</code>
	 * 
	 * @param bundle
	 *            ResourceBundle to use for defining action label, description
	 *            and tooltip text
	 * @param prefix
	 *            prefix to use when looking up action label, description and
	 *            tooltip text
	 * @param strategy
	 *            The reconciling strategy used to get the parse controller and resource.
	 * @param detector
	 *            JclHyperlinkDetector to use
	 */
	public OpenJclDeclarationAction(ResourceBundle bundle, String prefix, IReconcilingStrategy strategy,
			JclHyperlinkDetector detector) {
		super(bundle, prefix, strategy);
		this.detector = detector;
	}

	/**
	 * Opens the declarations of JCL
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {

		ITextViewer viewer;
		
		// Without a text viewer, falls back to the editor's viewer, which assumes the editor is a
		// CommonSourceEditor.
		if (getTextViewer() == null)
			viewer = ((CommonSourceEditor) getEditor()).getViewer();
		else
			viewer = getTextViewer();

		// With no detector, run does nothing and shows no status message.
		if (detector != null) {
			// Uses a zero-length region at the caret; false asks the detector for a result that
			// does not need to offer multiple links.
			IHyperlink[] links = detector.detectHyperlinks(viewer, new Region(
				getSelectionOffset(), 0), false);
			if (links != null && links.length > 0) {
				// Only the first detected link is opened.
				links[0].open();
			} else {
				setStatusLineErrorMessage(Messages.Status_NoDeclaration);
			}
		}
	}

	/**
	 * Stays enabled whatever the selection is.
	 */
	public void selectionChanged() {
		// always enable this option
		setEnabled(true);
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, run is a no-op until setHyperlinkDetector supplies a new detector.
		detector = null;
	}

	/**
	 * Sets the <code>JclHyperlinkDetector</code> for this.
	 * 
	 * @param detector <code>JclHyperlinkDetector</code> to use
	 */
	public void setHyperlinkDetector(JclHyperlinkDetector detector) {
		this.detector = detector;
	}
}
