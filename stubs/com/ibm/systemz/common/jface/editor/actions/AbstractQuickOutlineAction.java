// Stand-in for the maker's common editor framework (not available): a pop-up outline of the
// editor's text, built by the subclass's outline parser; choosing an element moves the caret to
// the first line of that element.
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.ftt.common.language.manager.outline.IOutlineParser;
import com.ibm.ftt.language.jcl.outline.JclElement;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public abstract class AbstractQuickOutlineAction extends TextEditorAction {

	protected AbstractQuickOutlineAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null);
		setEnabled(true);
	}

	protected abstract IOutlineParser getOutlineParser();

	/** Filters for the outline tree, or null. */
	protected abstract ViewerFilter[] getOutlineFilters();

	@Override
	public void run() {
		ITextEditor editor = getTextEditor();
		IOutlineParser parser = getOutlineParser();
		if (editor == null || parser == null) {
			return;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		Object[] elements = parser.parse(editor.getEditorInput().getAdapter(IFile.class), document.get());
		if (elements == null) {
			elements = new Object[0];
		}
		final Object[] roots = elements;
		new PopupDialog(editor.getSite().getShell(), SWT.RESIZE, true, false, false, false, false,
				LegacyActionTools.removeMnemonics(getText()), null) {
			@Override
			protected Control createDialogArea(Composite parent) {
				TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
				viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
				viewer.setContentProvider(new ITreeContentProvider() {
					public Object[] getElements(Object input) {
						return (Object[]) input;
					}
					public Object[] getChildren(Object element) {
						return element instanceof JclElement ? ((JclElement) element).getChildren(null) : new Object[0];
					}
					public Object getParent(Object element) {
						return null;
					}
					public boolean hasChildren(Object element) {
						return element instanceof JclElement && ((JclElement) element).hasChildren();
					}
				});
				viewer.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						return element instanceof JclElement ? ((JclElement) element).getLabel(null) : String.valueOf(element);
					}
				});
				if (getOutlineFilters() != null) {
					viewer.setFilters(getOutlineFilters());
				}
				viewer.setInput(roots);
				viewer.expandAll();
				viewer.addOpenListener(new IOpenListener() {
					public void open(OpenEvent event) {
						Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
						if (element instanceof JclElement) {
							try {
								editor.selectAndReveal(document.getLineOffset(((JclElement) element).getStart() - 1), 0);
							} catch (BadLocationException e) {
								// the element lies past the end of the document
							}
						}
						close();
					}
				});
				return viewer.getControl();
			}
		}.open();
	}
}
