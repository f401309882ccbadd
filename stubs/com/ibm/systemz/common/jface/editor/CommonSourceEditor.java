// Stand-in for the maker's common editor framework (not available): the source editor base. It
// creates a folding viewer with custom tab stops, the colour manager and the sequence-number
// strategy, wires them into the viewer configuration, keeps the margin painters of
// configureMargins, offers autosave backups, shows a hex view of the current line, and disposes
// what it was given.
package com.ibm.systemz.common.jface.editor;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.systemz.common.editor.AbstractAutosaveController;
import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.Tracer;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.LocalEditorSupport;
import com.ibm.systemz.jcl.editor.jface.action.AbstractJclEditorAction;
import com.ibm.systemz.jcl.editor.jface.action.AbstractJclEditorTextAction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.IStorageDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;

public abstract class CommonSourceEditor extends TextEditor {

	protected ColorManager colorManager = new ColorManager();
	/** Actions disposed with the editor (those of the JCL action bases, which have a dispose()). */
	protected List<IAction> disposables = new ArrayList<IAction>();

	private final CharsetEncoding encodingCache = new CharsetEncoding(Charset.defaultCharset().name());
	private final SequenceNumberAutoEditStrategy sequenceNumberAutoEditStrategy = createSequenceNumberAutoEditStrategy();
	private IEditorSupport editorSupport;
	private ProjectionSupport projectionSupport;
	private Vector<ToggleableMarginPainter> marginPainters;
	private StyledText hexText;

	protected abstract SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy();

	/** Adds the margin lines to the viewer; the editor disposes the painters returned. */
	protected abstract Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer);

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		if (getDocumentProvider() instanceof IStorageDocumentProvider) {
			IStorageDocumentProvider provider = (IStorageDocumentProvider) getDocumentProvider();
			String encoding = provider.getEncoding(input);
			encodingCache.setCharsetName(encoding != null ? encoding : provider.getDefaultEncoding());
		}
		if (getSourceViewerConfiguration() instanceof CommonSourceViewerConfiguration) {
			CommonSourceViewerConfiguration config = (CommonSourceViewerConfiguration) getSourceViewerConfiguration();
			config.encodingCache = encodingCache;
			config.setSequenceNumberAutoEditStrategy(sequenceNumberAutoEditStrategy);
			config.setEditorSupport(getEditorSupport());
			config.setParseResource(getFile());
		}
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		fAnnotationAccess = getAnnotationAccess();
		fOverviewRuler = createOverviewRuler(getSharedColors());
		ISourceViewer viewer = new CommonProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	/** The editor area, with the (hidden) hex view of the current line below it. */
	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		composite.setLayout(layout);
		Composite editorArea = new Composite(composite, SWT.NONE);
		editorArea.setLayout(new FillLayout());
		editorArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		super.createPartControl(editorArea);

		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		projectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
		projectionSupport.install();
		viewer.doOperation(ProjectionViewer.TOGGLE);
		new OutlineFolding(viewer);
		marginPainters = configureMargins(viewer);

		StyledText text = viewer.getTextWidget();
		hexText = new StyledText(composite, SWT.READ_ONLY | SWT.H_SCROLL | SWT.BORDER);
		hexText.setFont(text.getFont());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = hexText.getLineHeight() * 3;
		gd.exclude = true;
		hexText.setLayoutData(gd);
		hexText.setVisible(false);
		text.addCaretListener(new CaretListener() {
			public void caretMoved(CaretEvent event) {
				updateHexView(event.caretOffset); // the selection follows only after this event
			}
		});
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updateHexView(text.getCaretOffset());
			}
		});
	}

	/** Shows or hides the hex view (code page bytes of the current line, two hex digits per byte). */
	public void setHexEditWidgetVisible(boolean visible) {
		if (hexText == null || hexText.isDisposed()) {
			return;
		}
		hexText.setVisible(visible);
		((GridData) hexText.getLayoutData()).exclude = !visible;
		hexText.getParent().layout(true);
		updateHexView(getSourceViewer().getTextWidget().getCaretOffset());
	}

	/**
	 * Three rows: the line, the high and the low half of each byte below its character (a
	 * character of several bytes is followed by blanks so the columns stay aligned).
	 */
	private void updateHexView(int caret) {
		if (hexText == null || !hexText.isVisible() || getSourceViewer() == null) {
			return;
		}
		IDocument document = getSourceViewer().getDocument();
		try {
			IRegion line = document.getLineInformationOfOffset(((ITextViewerExtension5) getSourceViewer()).widgetOffset2ModelOffset(caret));
			String text = document.get(line.getOffset(), line.getLength());
			StringBuilder chars = new StringBuilder();
			StringBuilder high = new StringBuilder();
			StringBuilder low = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				byte[] bytes = encodingCache.getBytes(text.substring(i, i + 1));
				chars.append(text.charAt(i));
				for (int b = 0; b < bytes.length; b++) {
					if (b > 0) {
						chars.append(' ');
					}
					high.append(Character.forDigit((bytes[b] >> 4) & 0xF, 16));
					low.append(Character.forDigit(bytes[b] & 0xF, 16));
				}
			}
			hexText.setText(chars + "\n" + high.toString().toUpperCase() + "\n" + low.toString().toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (BadLocationException e) {
			hexText.setText(""); //$NON-NLS-1$
		}
	}

	/** The parse settings come from the preferences: a change applies them again and parses the text again. */
	@Override
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		super.handlePreferenceStoreChanged(event);
		if (getSourceViewerConfiguration() instanceof CommonSourceViewerConfiguration) {
			CommonSourceViewerConfiguration config = (CommonSourceViewerConfiguration) getSourceViewerConfiguration();
			if (config.getReconciler() != null) {
				config.setParseResource(getFile());
				config.getReconciler().forceReconciling();
			}
		}
	}

	/** This editor has no horizontal column ruler, so there are no column A/B marks to show. */
	protected void setShowColumnsABInHorizontalRuler(boolean show) {
	}

	/** The standard text editor entries and groups (open, edit, additions ...); context may be null. */
	protected void fillContextMenu(IMenuManager menu, Object context) {
		super.editorContextMenuAboutToShow(menu);
	}

	public IEditorSupport getEditorSupport() {
		if (editorSupport == null) {
			editorSupport = new LocalEditorSupport(this);
		}
		return editorSupport;
	}

	public CharsetEncoding getEncodingCache() {
		return encodingCache;
	}

	/** Public for the framework's template insertions (Templates view, Surround With). */
	public SequenceNumberAutoEditStrategy getSequenceNumberAutoEditStrategy() {
		return sequenceNumberAutoEditStrategy;
	}

	public ISourceViewer getViewer() {
		return getSourceViewer();
	}

	/** The workspace file being edited, or null. */
	protected IFile getFile() {
		return getEditorInput() == null ? null : getEditorInput().getAdapter(IFile.class);
	}

	/** A local file is never split into parts (only host data sets can be). */
	protected boolean fileIsSplit(IFile file) {
		return false;
	}

	/**
	 * If the autosave controller kept a backup of this file, asks whether to restore it. Restoring
	 * puts the backup text into the document (the editor becomes dirty). The backup is deleted
	 * either way. Returns true when it was restored.
	 */
	protected boolean checkForAutosaveBackup(Shell shell) {
		IFile file = getFile();
		IAutoSaveController controller = CommonNavigatorPlugin.getAutoSaveController(getEditorSite().getId());
		if (file == null || !(controller instanceof AbstractAutosaveController)) {
			return false;
		}
		File backup = ((AbstractAutosaveController) controller).getBackupFile(file);
		if (!backup.isFile()) {
			return false;
		}
		boolean restored = false;
		try {
			if (MessageDialog.openQuestion(shell, Messages.Autosave_RESTORE_TITLE,
					NLS.bind(Messages.Autosave_RESTORE_MSG, file.getFullPath()))) {
				getDocumentProvider().getDocument(getEditorInput()).set(Files.readString(backup.toPath(), StandardCharsets.UTF_8));
				restored = true;
			}
		} catch (IOException e) {
			Tracer.trace(CommonSourceEditor.class, 1, e.getLocalizedMessage(), e);
		}
		backup.delete();
		return restored;
	}

	@Override
	public void dispose() {
		CommonSourceViewerConfiguration config = getSourceViewerConfiguration() instanceof CommonSourceViewerConfiguration
				? (CommonSourceViewerConfiguration) getSourceViewerConfiguration() : null;
		if (marginPainters != null) {
			for (ToggleableMarginPainter painter : marginPainters) {
				painter.dispose();
			}
			marginPainters = null;
		}
		if (projectionSupport != null) {
			projectionSupport.dispose();
			projectionSupport = null;
		}
		for (IAction action : disposables) {
			if (action instanceof AbstractJclEditorAction) {
				((AbstractJclEditorAction) action).dispose();
			} else if (action instanceof AbstractJclEditorTextAction) {
				((AbstractJclEditorTextAction) action).dispose();
			}
		}
		disposables.clear();
		super.dispose();
		if (config != null) {
			config.dispose();
		}
		colorManager.dispose();
	}
}
