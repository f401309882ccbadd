// Stand-in for the maker's common editor framework (not available): document edits through the sequence-number
// auto-edit strategy, and the workspace file behind a compare element.
package com.ibm.systemz.common.jface.editor.util;

import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;

import java.lang.reflect.Method;

import org.eclipse.compare.IResourceProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;

public class SourceViewerUtil {

	/** Replaces length characters at offset by text as one undoable change, letting strategy adjust the edit first. */
	public static void updateDocument(IDocument document, int offset, int length, String text, IRewriteTarget rewriteTarget,
			SequenceNumberAutoEditStrategy strategy) {
		DocumentCommand command = new DocumentCommand() {
		};
		command.doit = true;
		command.offset = offset;
		command.length = length;
		command.text = text;
		command.caretOffset = -1;
		command.shiftsCaret = true;
		if (rewriteTarget != null) {
			rewriteTarget.beginCompoundChange();
		}
		try {
			if (strategy != null) {
				strategy.customizeDocumentCommand(document, command);
			}
			if (command.doit) {
				// the strategy may add commands (keeping columns 73-80 in place): run them all as a text viewer does
				Method execute = DocumentCommand.class.getDeclaredMethod("execute", IDocument.class); //$NON-NLS-1$
				execute.setAccessible(true);
				execute.invoke(command, document);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		} finally {
			if (rewriteTarget != null) {
				rewriteTarget.endCompoundChange();
			}
		}
	}

	/** The workspace file a compare input element stands for, or null. */
	public static IFile loadFileReferenceForCompareElement(Object element) {
		if (element instanceof IResourceProvider && ((IResourceProvider) element).getResource() instanceof IFile) {
			return (IFile) ((IResourceProvider) element).getResource();
		}
		return Adapters.adapt(element, IFile.class);
	}
}
