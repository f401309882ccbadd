// Stand-in for the host's language manager (not available): tells whether a file extension belongs to a language,
// read from the editors registered for the extension (language 4 = JCL, the JCL editor).
package com.ibm.ftt.common.language.manager.utils;

import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.PlatformUI;

public class LanguageContentTypeUtil {
	public static final int JCL = 4;
	private static final LanguageContentTypeUtil INSTANCE = new LanguageContentTypeUtil();

	public static LanguageContentTypeUtil getLanguageContentTypeUtil() {
		return INSTANCE;
	}

	public boolean isExtensionPartOfContentType(String extension, int language) {
		if (language != JCL || extension == null) {
			return false;
		}
		for (IFileEditorMapping mapping : PlatformUI.getWorkbench().getEditorRegistry().getFileEditorMappings()) {
			if (extension.equalsIgnoreCase(mapping.getExtension())) {
				for (IEditorDescriptor editor : mapping.getEditors()) {
					if (JclEditor.JCL_EDITOR_ID.equals(editor.getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
