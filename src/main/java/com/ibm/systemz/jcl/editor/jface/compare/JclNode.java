package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.ftt.language.jcl.outline.JclElement;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DocumentRangeNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

/**
 * A node of the JCL compare structure: a range of the document named after the outline element
 * (job, step, DD) it holds. A node with a parent adds itself to the parent's children.
 */
public class JclNode extends DocumentRangeNode implements ITypedElement {

	/** The root node over the whole document. */
	public JclNode(IDocument document) {
		super(0, "", document, 0, document.getLength()); //$NON-NLS-1$
	}

	public JclNode(JclNode parent, int typeCode, String name, IDocument document, int start, int length, JclElement element) {
		super(parent, typeCode, name, document, start, length);
		parent.addChild(this);
	}

	@Override
	public String getName() {
		return getId();
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getType() {
		return "jcl"; //$NON-NLS-1$
	}
}
