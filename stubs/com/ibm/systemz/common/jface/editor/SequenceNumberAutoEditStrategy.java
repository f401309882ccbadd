// Stand-in for the maker's common editor framework (not available): the typing strategy of
// fixed-column sources. Enter copies the line's leading blanks (insertIndentation); with sequence
// number support on, typing or deleting inside the code area (columns leftCodeMargin+1 to
// rightCodeMargin) takes or gives back blanks at the end of the code area, so the columns after it
// (continuation column and sequence numbers) stay in place.
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;

import java.nio.charset.Charset;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class SequenceNumberAutoEditStrategy implements IAutoEditStrategy, IPropertyChangeListener {
	protected CharsetEncoding encodingCache = new CharsetEncoding(Charset.defaultCharset().name());
	private String enableKey;
	private boolean enabled;
	private int leftCodeMargin;
	private int leftCopyMargin;
	private int rightCodeMargin = 72;

	/** Reads the preferences "<prefix>.seqnum.enable.support" and follows their changes. */
	public void configurePreferences(IPreferenceStore store, String preferenceIdPrefix) {
		enableKey = preferenceIdPrefix + ".seqnum.enable.support"; //$NON-NLS-1$
		enabled = store.getBoolean(enableKey);
		store.removePropertyChangeListener(this);
		store.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(enableKey)) {
			enabled = Boolean.parseBoolean(String.valueOf(event.getNewValue()));
		}
	}

	public void setLeftCodeMargin(int margin) {
		leftCodeMargin = margin;
	}

	/** Like the left code margin: edits before the larger of the two do not move the right area. */
	public void setLeftCopyMargin(int margin) {
		leftCopyMargin = margin;
	}

	public void setRightCodeMargin(int margin) {
		rightCodeMargin = margin;
	}

	@Override
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (command.text == null) {
			return;
		}
		if (command.length == 0 && TextUtilities.equals(document.getLegalLineDelimiters(), command.text) > -1) {
			insertIndentation(document, command);
		} else if (enabled && document.computeNumberOfLines(command.text) == 0) {
			try {
				keepRightArea(document, command);
			} catch (BadLocationException e) {
				// leave the command as it is
			}
		}
	}

	/** Appends the blanks that start the caret's line (up to the caret) to the inserted line break. */
	public void insertIndentation(IDocument document, DocumentCommand command) {
		try {
			IRegion line = document.getLineInformationOfOffset(command.offset);
			int end = line.getOffset();
			while (end < command.offset && Character.isWhitespace(document.getChar(end))) {
				end++;
			}
			command.text += document.get(line.getOffset(), end - line.getOffset());
		} catch (BadLocationException e) {
			// no indentation
		}
	}

	private void keepRightArea(IDocument document, DocumentCommand command) throws BadLocationException {
		int lineNumber = document.getLineOfOffset(command.offset);
		IRegion line = document.getLineInformation(lineNumber);
		int right = rightCodeMargin;
		if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) {
			right = encodingCache.convertByteOffsetToCharOffset(document, lineNumber, rightCodeMargin);
		}
		int areaEnd = line.getOffset() + right;
		int start = line.getOffset() + Math.max(leftCodeMargin, leftCopyMargin);
		if (right < 0 || line.getLength() <= right || command.offset < start
				|| command.offset + command.length > areaEnd) {
			return; // no right area on this line, or the edit is not inside the code area
		}
		int delta = command.text.length() - command.length;
		if (delta > 0) {
			int from = areaEnd - delta;
			if (from < command.offset + command.length
					|| !document.get(from, delta).isBlank()) {
				return; // no room: the right area moves
			}
			command.addCommand(from, delta, "", null); //$NON-NLS-1$
		} else if (delta < 0) {
			command.addCommand(areaEnd, 0, " ".repeat(-delta), null); //$NON-NLS-1$
		} else {
			return;
		}
		// a set caret makes the viewer run the added command too; it stays after the typed text
		command.shiftsCaret = false;
		command.caretOffset = command.offset + command.text.length();
	}
}
