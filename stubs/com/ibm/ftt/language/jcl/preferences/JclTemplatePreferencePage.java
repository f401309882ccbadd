// Stand-in for the host's JCL template preference page (not available): edits the JCL templates of FactoryPlugin.
package com.ibm.ftt.language.jcl.preferences;

import com.ibm.ftt.language.jcl.core.FactoryPlugin;

import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

public class JclTemplatePreferencePage extends TemplatePreferencePage {
	public JclTemplatePreferencePage() {
		setPreferenceStore(FactoryPlugin.getDefault().getPreferenceStore());
		setTemplateStore(FactoryPlugin.getDefault().getTemplateStore());
		setContextTypeRegistry(FactoryPlugin.getDefault().getContextTypeRegistry());
	}
}
