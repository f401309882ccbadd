// Stand-in for the maker's common editor framework (not available): base of the language scanners
// that colour an editor; it keeps the scanned range and the current token's position.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.ITokenScanner;

public abstract class TokenScanner implements ITokenScanner {
	protected IDocument document;
	protected int rangeEnd;
	protected int tokenOffset;
	protected int tokenLength;

	@Override
	public void setRange(IDocument document, int offset, int length) {
		this.document = document;
		this.rangeEnd = offset + length;
		this.tokenOffset = offset;
		this.tokenLength = 0;
	}

	@Override
	public int getTokenOffset() {
		return tokenOffset;
	}

	@Override
	public int getTokenLength() {
		return tokenLength;
	}
}
