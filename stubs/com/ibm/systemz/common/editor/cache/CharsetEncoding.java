// Stand-in for the maker's common editor framework (not available): byte/character column
// conversion for the file's code page. Columns are counted in bytes only for multi-byte code pages
// other than Unicode ones (e.g. Shift_JIS); in Unicode files one character is one column.
package com.ibm.systemz.common.editor.cache;

import java.nio.charset.Charset;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class CharsetEncoding {
	private Charset charset;
	private boolean multiByte;

	public CharsetEncoding(String charsetName) {
		setCharsetName(charsetName);
	}

	public void setCharsetName(String charsetName) {
		try {
			charset = Charset.forName(charsetName);
		} catch (RuntimeException e) {
			charset = Charset.defaultCharset();
		}
		multiByte = charset.canEncode() && charset.newEncoder().maxBytesPerChar() > 1
				&& !charset.name().startsWith("UTF"); //$NON-NLS-1$
	}

	public boolean containsMultipleByteCharacters() {
		return multiByte;
	}

	public byte[] getBytes(String text) {
		return text.getBytes(charset);
	}

	public int getByteLength(String text) {
		return getBytes(text).length;
	}

	/** Byte length of a line without its delimiter; 0 for a line that does not exist. */
	public int getByteLength(IDocument document, int line) {
		try {
			IRegion region = document.getLineInformation(line);
			return getByteLength(document.get(region.getOffset(), region.getLength()));
		} catch (BadLocationException e) {
			return 0;
		}
	}

	/**
	 * Character index within the line of the character that holds the given byte offset of the
	 * line, or -1 when the line does not exist or is shorter.
	 */
	public int convertByteOffsetToCharOffset(IDocument document, int line, int byteOffset) {
		try {
			IRegion region = document.getLineInformation(line);
			String text = document.get(region.getOffset(), region.getLength());
			int bytes = 0;
			for (int i = 0; i < text.length(); i++) {
				int next = bytes + getByteLength(text.substring(i, i + 1));
				if (byteOffset < next) {
					return i;
				}
				bytes = next;
			}
		} catch (BadLocationException e) {
			// no such line
		}
		return -1;
	}
}
