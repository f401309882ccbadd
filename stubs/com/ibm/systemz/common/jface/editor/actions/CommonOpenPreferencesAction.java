// Stand-in for the maker's common editor framework (not available): opens the preference dialog on
// a given page.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.ResourceAction;

public class CommonOpenPreferencesAction extends ResourceAction {

	private final String pageId;

	public CommonOpenPreferencesAction(ResourceBundle bundle, String prefix, String pageId) {
		super(bundle, prefix);
		this.pageId = pageId;
	}

	@Override
	public void run() {
		PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				pageId, null, null).open();
	}
}
