// Stand-in for the maker's common editor framework (not available): toggles the hex-edit preference
// and shows or hides the editor's hex-edit area accordingly.
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.jface.editor.CommonSourceEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.preference.IPreferenceStore;

public class ToggleHexEditAction extends CommonBooleanPreferenceToggleAction {

	public ToggleHexEditAction(ResourceBundle bundle, String prefix, IPreferenceStore store, String key) {
		super(bundle, prefix, store, key);
	}

	@Override
	public void run() {
		super.run();
		if (getTextEditor() instanceof CommonSourceEditor) {
			((CommonSourceEditor) getTextEditor()).setHexEditWidgetVisible(isChecked());
		}
	}
}
