// Stand-in for the maker's common editor framework (not available): fills the "Surround With" menu with the templates
// that use ${line_selection} or ${word_selection}; choosing one wraps the editor's selection (through the editor's
// sequence-number strategy).
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.editor.parse.BaseParseController;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.templates.CommonTemplateCompletionProcessor;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.TemplateCompletionProposal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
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
import org.eclipse.ui.dialogs.PreferencesUtil;

public abstract class SurroundWithAction {
	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	protected abstract CommonTemplateCompletionProcessor getTemplateCompletionProcessor();

	protected abstract TemplateContextType getTemplateContextType(BaseParseController parseController, int offset);

	protected abstract String getTemplatePreferencePageID();

	public void populateMenu(MenuManager menu, CommonSourceEditor editor) {
		ISourceViewer viewer = editor.getViewer();
		Point sel = viewer.getSelectedRange();
		Object pc = editor.getAdapter(IParseController.class);
		TemplateContextType type = getTemplateContextType(pc instanceof BaseParseController ? (BaseParseController) pc : null, sel.x);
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
		menu.add(new Action("Configure Templates...") { //$NON-NLS-1$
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
			IRegion region = new Region(sel.x, sel.y);
			if (lines) {
				// whole lines: from the start of the first to the end (without delimiter) of the last selected line
				int first = document.getLineOfOffset(sel.x);
				int end = sel.x + sel.y;
				int last = document.getLineOfOffset(sel.y > 0 ? end - 1 : end);
				int start = document.getLineOffset(first);
				IRegion lastLine = document.getLineInformation(last);
				region = new Region(start, lastLine.getOffset() + lastLine.getLength() - start);
			}
			TemplateCompletionProposal.insert(viewer, type, template, region, strategy);
		} catch (BadLocationException e) {
			// the selection is always inside the document
		}
	}

	public void dispose() {
		window = null;
	}
}
