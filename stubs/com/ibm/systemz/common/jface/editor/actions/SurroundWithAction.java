// Stand-in for the maker's common editor framework (not available): fills the "Surround With" menu with the templates
// that use ${line_selection} or ${word_selection}; choosing one wraps the editor's selection (through the editor's
// sequence-number strategy). The same menu also pops up at the caret through its own command (the quick menu).
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.editor.parse.BaseParseController;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.templates.CommonTemplateCompletionProcessor;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.TemplateCompletionProposal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.QuickMenuCreator;
import org.eclipse.ui.dialogs.PreferencesUtil;

public abstract class SurroundWithAction {
	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	protected abstract CommonTemplateCompletionProcessor getTemplateCompletionProcessor();

	protected abstract TemplateContextType getTemplateContextType(BaseParseController parseController, int offset);

	protected abstract String getTemplatePreferencePageID();

	public void populateMenu(IMenuManager menu, CommonSourceEditor editor) {
		ISourceViewer viewer = editor.getViewer();
		Point sel = viewer.getSelectedRange();
		Object parseController = editor.getAdapter(IParseController.class);
		TemplateContextType type = getTemplateContextType(parseController instanceof BaseParseController ? (BaseParseController) parseController : null, sel.x);
		if (type != null) {
			for (Template template : getTemplateCompletionProcessor().getContextTemplates(type.getId())) {
				boolean lines = template.getPattern().contains("${" + GlobalTemplateVariables.LineSelection.NAME + "}"); //$NON-NLS-1$ //$NON-NLS-2$
				if (lines || template.getPattern().contains("${" + GlobalTemplateVariables.WordSelection.NAME + "}")) { //$NON-NLS-1$ //$NON-NLS-2$
					menu.add(new Action(template.getName() + " - " + template.getDescription()) { //$NON-NLS-1$
						@Override
						public void run() {
							surround(viewer, type, template, lines, editor.getSequenceNumberAutoEditStrategy());
						}
					});
				}
			}
		}
		menu.add(new Separator());
		menu.add(new Action(Messages.SurroundWithAction_CONFIGURE) {
			@Override
			public void run() {
				PreferencesUtil.createPreferenceDialogOn(window == null ? null : window.getShell(), getTemplatePreferencePageID(), null, null).open();
			}
		});
	}

	private void surround(ISourceViewer viewer, TemplateContextType type, Template template, boolean lines,
			SequenceNumberAutoEditStrategy strategy) {
		IDocument document = viewer.getDocument();
		Point sel = viewer.getSelectedRange();
		try {
			TemplateCompletionProposal.insert(viewer, type, template, lines ? selectedLines(document, sel) : new Region(sel.x, sel.y), strategy);
		} catch (BadLocationException e) {
			// the selection is always inside the document
		}
	}

	/** The whole selected lines: from the start of the first to the end (without delimiter) of the last selected line. */
	public static IRegion selectedLines(IDocument document, Point sel) throws BadLocationException {
		int first = document.getLineOfOffset(sel.x);
		int end = sel.x + sel.y;
		int last = document.getLineOfOffset(sel.y > 0 ? end - 1 : end);
		int start = document.getLineOffset(first);
		IRegion lastLine = document.getLineInformation(last);
		return new Region(start, lastLine.getOffset() + lastLine.getLength() - start);
	}

	/** An action showing the Surround With menu as a pop-up at the caret of the editor when it is editable and has a selection. */
	public IAction createQuickMenuAction(final CommonSourceEditor editor) {
		IAction action = new Action() {
			@Override
			public void run() {
				if (editor.isEditable() && editor.getViewer().getSelectedRange().y > 0) {
					new QuickMenuCreator() {
						@Override
						protected void fillMenu(IMenuManager menu) {
							populateMenu(menu, editor);
						}
					}.createMenu();
				}
			}
		};
		action.setActionDefinitionId("com.ibm.systemz.common.editor.jface.surroundwith.quickmenu.cmd"); //$NON-NLS-1$
		return action;
	}

	public void dispose() {
		window = null;
	}
}
