// Stand-in for the host's JCL templates (not available): template proposals of the JCL context from the template store.
package com.ibm.ftt.language.jcl.templates;

import com.ibm.ftt.language.jcl.core.FactoryPlugin;
import com.ibm.systemz.common.editor.templates.CommonTemplateCompletionProcessor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

public class JclTemplateCompletionProcessor extends CommonTemplateCompletionProcessor {

	@Override
	protected Template[] getTemplates(String contextTypeId) {
		return FactoryPlugin.getDefault().getTemplateStore().getTemplates(contextTypeId);
	}

	@Override
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		return FactoryPlugin.getDefault().getContextTypeRegistry().getContextType(JclTemplateContextType.ID);
	}

	@Override
	protected Image getImage(Template template) {
		return null;
	}
}
