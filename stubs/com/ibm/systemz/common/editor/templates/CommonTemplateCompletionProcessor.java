// Stand-in for the maker's common editor framework (not available): template completion processor base that gives
// the surround-with action the templates of a context.
package com.ibm.systemz.common.editor.templates;

import com.ibm.systemz.common.editor.parse.BaseParseController;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;

public abstract class CommonTemplateCompletionProcessor extends TemplateCompletionProcessor {
	/** The templates do not depend on the parse. */
	public void setParseController(BaseParseController parseController) {
	}

	public Template[] getContextTemplates(String contextTypeId) {
		return getTemplates(contextTypeId);
	}

	public void dispose() {
	}
}
