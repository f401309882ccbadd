// Stand-in for the maker's common editor framework (not available): what the host system tells the editor.
package com.ibm.systemz.common.jface.editor.extension;

public interface IEditorSupport {
	/** Column after which area R (sequence numbers) starts. */
	int getMarginR();

	/** True when saving must go through Save As (the file cannot be written in place). */
	boolean forceSavesToSaveAs();
}
