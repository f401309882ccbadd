/*
 * Wraps a JclEditor so that code working with IEditorAdapter can reach the editor the adapter was
 * created for.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.editor.IEditorAdapter;

/**
 * The JCL editor's IEditorAdapter.
 */
public class JclEditorAdapter implements IEditorAdapter {

	private final JclEditor editor;

	public JclEditorAdapter(JclEditor editor) {
		this.editor = editor;
	}

	public JclEditor getEditor() {
		return editor;
	}
}
