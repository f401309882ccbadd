// Stand-in for the maker's common editor framework (not available): template completion processor base that keeps the
// editor's parse controller and gives the surround-with action the templates of a context.
package com.ibm.systemz.common.editor.templates;

import com.ibm.systemz.common.editor.parse.BaseParseController;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;

public abstract class CommonTemplateCompletionProcessor extends TemplateCompletionProcessor {
	protected BaseParseController parseController;

	public void setParseController(BaseParseController parseController) {
		this.parseController = parseController;
	}

	public Template[] getContextTemplates(String contextTypeId) {
		return getTemplates(contextTypeId);
	}

	public void dispose() {
		parseController = null;
	}
}
