// Stand-in for the maker's common editor framework (not available): open actions for names found in the source.
package com.ibm.systemz.common.jface.editor.extension;

import org.eclipse.jface.action.IAction;

public interface IEditorSupportExtension extends IEditorSupport {
	/** Actions opening a procedure (or other file named in the source). */
	IAction[] getOpenFileActions(String name, int kind);

	/** Actions opening a member (member may be null: the data set itself); dataset may be null: searched libraries. */
	IAction[] getOpenCopybookActions(String member, String dataset, int kind);

	IAction[] getOpenUNIXFileActions(String path);
}
