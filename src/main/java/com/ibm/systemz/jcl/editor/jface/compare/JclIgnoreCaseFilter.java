/*
 * Decides from the plugin preference store whether case is ignored when a JCL comparison opens.
 */
package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.systemz.common.jface.editor.compare.IgnoreCaseFilter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * IgnoreCase filter returning true if the filter is active 
 *
 */
public class JclIgnoreCaseFilter extends IgnoreCaseFilter {

	public boolean isEnabledInitially() {
		IPreferenceStore preferenceStore = JclJFacePlugin.getDefault().getPreferenceStore(); 
		// getBoolean yields false when the key has neither a value nor a default in the store.
		return preferenceStore.getBoolean("com.ibm.systemz.jcl.editor.jface.compare.ignore.case"); //$NON-NLS-1$
	}
}
