// Stand-in for the host's JCL language plug-in (not available): the JCL template context type registry and the
// template store (templates contributed to org.eclipse.ui.editors.templates in plugin.xml, user changes kept in the
// plug-in's preference store).
package com.ibm.ftt.language.jcl.core;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.language.jcl.templates.JclTemplateContextType;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;

public class FactoryPlugin {
	public static final String TEMPLATES_KEY = "com.ibm.ftt.jcl.templates"; //$NON-NLS-1$

	private static FactoryPlugin plugin;
	private ContextTypeRegistry registry;
	private TemplateStore store;

	public static synchronized FactoryPlugin getDefault() {
		if (plugin == null) {
			plugin = new FactoryPlugin();
		}
		return plugin;
	}

	public IPreferenceStore getPreferenceStore() {
		return JclJFacePlugin.getDefault().getPreferenceStore();
	}

	public synchronized ContextTypeRegistry getContextTypeRegistry() {
		if (registry == null) {
			registry = new ContextTypeRegistry();
			registry.addContextType(new JclTemplateContextType());
		}
		return registry;
	}

	public synchronized TemplateStore getTemplateStore() {
		if (store == null) {
			store = new ContributionTemplateStore(getContextTypeRegistry(), getPreferenceStore(), TEMPLATES_KEY);
			try {
				store.load();
			} catch (IOException e) {
				LogUtil.log(IStatus.ERROR, e.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", e); //$NON-NLS-1$
			}
		}
		return store;
	}
}
