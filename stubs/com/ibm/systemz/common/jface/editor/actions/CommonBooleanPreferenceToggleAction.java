// Stand-in for the maker's common editor framework (not available): a check-box action that
// toggles a boolean preference.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.texteditor.TextEditorAction;

public class CommonBooleanPreferenceToggleAction extends TextEditorAction {

	private final IPreferenceStore store;
	private final String key;

	public CommonBooleanPreferenceToggleAction(ResourceBundle bundle, String prefix, IPreferenceStore store, String key) {
		super(bundle, prefix, null, IAction.AS_CHECK_BOX);
		this.store = store;
		this.key = key;
		setChecked(store.getBoolean(key));
	}

	@Override
	public void update() {
		// enabled with or without an editor
	}

	@Override
	public boolean isChecked() {
		return store.getBoolean(key);
	}

	@Override
	public void run() {
		boolean value = !store.getBoolean(key);
		store.setValue(key, value);
		setChecked(value);
	}
}
