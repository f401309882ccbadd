// Stand-in for the maker's common editor framework (not available): a structure creator whose nodes
// are document ranges; their contents are the text of the range (without any whitespace when it is ignored).
package com.ibm.systemz.common.jface.editor.compare;

import org.eclipse.compare.contentmergeviewer.IDocumentRange;
import org.eclipse.compare.structuremergeviewer.StructureCreator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

public abstract class CommonStructureCreator extends StructureCreator {

	@Override
	public String getContents(Object node, boolean ignoreWhitespace) {
		if (node instanceof IDocumentRange) {
			IDocumentRange range = (IDocumentRange) node;
			Position position = range.getRange();
			try {
				String contents = range.getDocument().get(position.getOffset(), position.getLength());
				return ignoreWhitespace ? contents.replaceAll("\\s+", "") : contents; //$NON-NLS-1$ //$NON-NLS-2$
			} catch (BadLocationException e) {
				// a range outside its document has no contents
			}
		}
		return null;
	}
}
