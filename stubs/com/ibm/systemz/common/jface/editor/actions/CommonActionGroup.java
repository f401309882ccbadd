// Stand-in for the maker's common editor framework (not available): an action group whose context
// menu can also be shown as a pop-up menu at the caret of the active editor.
package com.ibm.systemz.common.jface.editor.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.QuickMenuCreator;

public class CommonActionGroup extends ActionGroup {

	/** An action showing this group's context menu as a pop-up in the active editor. */
	public IAction createQuickMenuAction() {
		IAction action = new Action() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IEditorPart editor = window == null || window.getActivePage() == null ? null
						: window.getActivePage().getActiveEditor();
				if (editor == null) {
					return;
				}
				ActionContext context = new ActionContext(editor.getSite().getSelectionProvider().getSelection());
				context.setInput(editor);
				setContext(context);
				new QuickMenuCreator() {
					@Override
					protected void fillMenu(IMenuManager menu) {
						fillContextMenu(menu);
					}
				}.createMenu();
			}
		};
		action.setActionDefinitionId("com.ibm.systemz.common.editor.jface.source.quickmenu.cmd"); //$NON-NLS-1$
		return action;
	}
}
