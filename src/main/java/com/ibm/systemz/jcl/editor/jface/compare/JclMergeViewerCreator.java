/*
 * Factory that the compare framework calls to build a JclMergeViewer for the parent composite and
 * compare configuration it supplies.
 */
package com.ibm.systemz.jcl.editor.jface.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates the JCL compare viewer for the org.eclipse.compare.contentMergeViewers extension.
 */
public class JclMergeViewerCreator implements IViewerCreator {

	@Override
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		// SWT.NULL asks for no extra style bits.
		return new JclMergeViewer(parent, SWT.NULL, config);
	}
}
