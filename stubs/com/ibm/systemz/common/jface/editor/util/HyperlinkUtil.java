// Stand-in for the maker's common editor framework (not available): finds an absolute UNIX path (/dir/file) around
// the hyperlink offset.
package com.ibm.systemz.common.jface.editor.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

public class HyperlinkUtil {

	/** Region of the path that contains region's offset, or null when there is none. */
	public static IRegion detectUNIXPath(ITextViewer viewer, IRegion region) throws BadLocationException {
		IDocument document = viewer.getDocument();
		IRegion line = document.getLineInformationOfOffset(region.getOffset());
		String text = document.get(line.getOffset(), line.getLength());
		int pos = region.getOffset() - line.getOffset();
		int start = pos, end = pos;
		while (start > 0 && isPathChar(text.charAt(start - 1))) {
			start--;
		}
		while (end < text.length() && isPathChar(text.charAt(end))) {
			end++;
		}
		String path = text.substring(start, end);
		if (path.length() < 2 || path.charAt(0) != '/' || path.charAt(1) == '/') {
			return null;
		}
		return new Region(line.getOffset() + start, end - start);
	}

	private static boolean isPathChar(char c) {
		return Character.isLetterOrDigit(c) || "/._-$@#~+&".indexOf(c) >= 0; //$NON-NLS-1$
	}
}
