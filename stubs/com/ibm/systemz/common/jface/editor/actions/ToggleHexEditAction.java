// Stand-in for the maker's common editor framework (not available): toggles the hex-edit preference
// and shows or hides the editor's hex-edit area accordingly.
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.jface.editor.CommonSourceEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.texteditor.TextEditorAction;

public class ToggleHexEditAction extends TextEditorAction {

	private final IPreferenceStore store;
	private final String key;

	public ToggleHexEditAction(ResourceBundle bundle, String prefix, IPreferenceStore store, String key) {
		super(bundle, prefix, null, IAction.AS_CHECK_BOX);
		this.store = store;
		this.key = key;
		setEnabled(true);
		setChecked(store.getBoolean(key));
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
		if (getTextEditor() instanceof CommonSourceEditor) {
			((CommonSourceEditor) getTextEditor()).setHexEditWidgetVisible(value);
		}
	}
}
