// Stand-in for the maker's common editor framework (not available): what an editor hands out as its adapter.
package com.ibm.systemz.common.editor;

import org.eclipse.ui.texteditor.ITextEditor;

public interface IEditorAdapter {
	ITextEditor getEditor();
}
