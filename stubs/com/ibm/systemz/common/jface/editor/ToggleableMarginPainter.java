// Stand-in for the maker's common editor framework (not available): a margin line that can be
// shown and hidden while the viewer lives.
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.swt.custom.StyledText;

public class ToggleableMarginPainter extends MarginPainter {
	private final ITextViewer viewer;
	private boolean visible;

	public ToggleableMarginPainter(ITextViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	public void setVisible(boolean visible) {
		StyledText text = viewer.getTextWidget();
		if (visible == this.visible || text == null || text.isDisposed()) {
			return;
		}
		this.visible = visible;
		if (visible) {
			((ITextViewerExtension2) viewer).addPainter(this);
		} else {
			((ITextViewerExtension2) viewer).removePainter(this);
		}
	}

	@Override
	public void paint(int reason) {
		if (visible) {
			super.paint(reason);
		}
	}

	/**
	 * Stops painting without leaving the viewer's paint manager, which may be disposing its
	 * painters right now.
	 */
	@Override
	public void dispose() {
		StyledText text = viewer.getTextWidget();
		if (visible && text != null && !text.isDisposed()) {
			deactivate(false);
		}
		visible = false;
		super.dispose();
	}
}
