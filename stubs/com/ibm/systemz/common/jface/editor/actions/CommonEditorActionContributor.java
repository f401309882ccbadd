// Stand-in for the maker's common editor framework (not available): the editor action contributor
// that points its retargetable actions at the active editor's actions and hands that editor to them.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;
import org.eclipse.ui.texteditor.TextEditorAction;

public class CommonEditorActionContributor extends TextEditorActionContributor {

	/** Retargetable actions by editor action id. */
	private final Map<String, RetargetTextEditorAction> retargetActions = new LinkedHashMap<String, RetargetTextEditorAction>();

	protected void createRetargetableAction(ResourceBundle bundle, String prefix, String commandId, String actionId) {
		RetargetTextEditorAction action = new RetargetTextEditorAction(bundle, prefix);
		if (commandId != null) {
			action.setActionDefinitionId(commandId);
		}
		retargetActions.put(actionId, action);
	}

	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : null;
		for (Map.Entry<String, RetargetTextEditorAction> entry : retargetActions.entrySet()) {
			IAction action = getAction(editor, entry.getKey());
			entry.getValue().setAction(action);
			// the editor's own actions are created without an editor: they work on this one (update
			// fetches what setEditor drops, e.g. a text operation action's target)
			if (action instanceof TextEditorAction) {
				((TextEditorAction) action).setEditor(editor);
				((TextEditorAction) action).update();
			}
			// a command that the editor's action is not bound to reaches it through the retarget action
			if (action != null && action.getActionDefinitionId() == null && entry.getValue().getActionDefinitionId() != null) {
				getActionBars().setGlobalActionHandler(entry.getKey(), entry.getValue());
			}
		}
	}
}
