// Stand-in for the maker's common editor framework (not available): Templates view page that inserts a template at the
// editor's selection, indented like a content-assist template and through the editor's sequence-number strategy.
package com.ibm.systemz.common.editor.templates;

import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.TemplateCompletionProposal;
import com.ibm.systemz.common.jface.editor.actions.SurroundWithAction;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.templates.AbstractTemplatesPage;

public abstract class CommonTemplatesPage extends AbstractTemplatesPage {
	private final ISourceViewer viewer;
	private final SequenceNumberAutoEditStrategy strategy;

	protected CommonTemplatesPage(ITextEditor editor, ISourceViewer viewer) {
		super(editor, viewer);
		this.viewer = viewer;
		strategy = editor instanceof CommonSourceEditor ? ((CommonSourceEditor) editor).getSequenceNumberAutoEditStrategy() : null;
	}

	@Override
	protected void insertTemplate(Template template, IDocument document) {
		Point sel = viewer.getSelectedRange();
		TemplateContextType type = getContextTypeRegistry().getContextType(template.getContextTypeId());
		if (type == null) {
			return;
		}
		try {
			boolean lines = sel.y > 0 && template.getPattern().contains("${" + GlobalTemplateVariables.LineSelection.NAME + "}"); //$NON-NLS-1$ //$NON-NLS-2$
			TemplateCompletionProposal.insert(viewer, type, template, lines ? SurroundWithAction.selectedLines(document, sel) : new Region(sel.x, sel.y), strategy);
		} catch (BadLocationException e) {
			return;
		}
		viewer.getTextWidget().setFocus();
	}
}
