// Stand-in for the maker's common editor framework (not available): the host's JCL submit support.
package com.ibm.systemz.common.jface.editor.extension;

import org.eclipse.jface.action.IAction;

public interface IJclEditorSupport extends IEditorSupport {
	/** One submit action per system; the action text is the system name. */
	IAction[] getJclSubmitActions();

	/** Name of the default system. */
	String getSystemName();
}
