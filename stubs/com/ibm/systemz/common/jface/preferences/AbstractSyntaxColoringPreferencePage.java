// Stand-in for the maker's common editor framework (not available): the syntax-colouring preference
// page. A list of the language's styles, a colour selector and bold/italic/underline/strikethrough
// boxes for the selected style, and a preview viewer built from the subclass's configuration; the
// values are stored under <prefix>.<styleId>.rgb/.bold/.italic/.underline/.strikethrough.
package com.ibm.systemz.common.jface.preferences;

import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.common.jface.editor.ColorManager;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractSyntaxColoringPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	protected SourceViewer viewer;
	protected String[] styleIDs;
	protected RGB[] colors;
	protected boolean[] underlines;
	protected boolean[] strikethroughs;
	protected boolean[] italics;
	protected boolean[] bolds;

	private ZSyntaxColoringStyle[] styles;
	private ColorManager colorManager;
	private List styleList;
	private ColorSelector colorSelector;
	private Button[] boxes;

	protected abstract SourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager);

	protected abstract String getExampleCodeText();

	protected abstract String getFontID();

	protected abstract IPreferenceStore returnPreferenceStore();

	/** Hands the current (unsaved) values to the preview's scanner and repaints it. */
	protected abstract void reloadPreviewTextAttributes();

	public abstract ZSyntaxColoringStyle[] getSyntaxColoringStyles();

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(returnPreferenceStore());
	}

	@Override
	protected Control createContents(Composite parent) {
		styles = getSyntaxColoringStyles();
		int count = styles.length;
		styleIDs = new String[count];
		colors = new RGB[count];
		underlines = new boolean[count];
		strikethroughs = new boolean[count];
		italics = new boolean[count];
		bolds = new boolean[count];
		for (int i = 0; i < count; i++) {
			styleIDs[i] = styles[i].getId();
		}
		load(false);

		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(2, false));
		label(page, Messages.SyntaxColoring_ELEMENTS);
		styleList = new List(page, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		styleList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		for (ZSyntaxColoringStyle style : styles) {
			styleList.add(style.getDisplayName());
		}
		Composite options = new Composite(page, SWT.NONE);
		options.setLayout(new GridLayout(2, false));
		options.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		new Label(options, SWT.NONE).setText(Messages.SyntaxColoring_COLOR);
		colorSelector = new ColorSelector(options);
		colorSelector.addListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				colors[selected()] = colorSelector.getColorValue();
				reloadPreviewTextAttributes();
			}
		});
		String[] names = { Messages.SyntaxColoring_BOLD, Messages.SyntaxColoring_ITALIC, Messages.SyntaxColoring_UNDERLINE,
				Messages.SyntaxColoring_STRIKETHROUGH };
		boxes = new Button[names.length];
		for (int b = 0; b < names.length; b++) {
			boxes[b] = new Button(options, SWT.CHECK);
			boxes[b].setText(names[b]);
			boxes[b].setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
			boxes[b].addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					int i = selected();
					bolds[i] = boxes[0].getSelection();
					italics[i] = boxes[1].getSelection();
					underlines[i] = boxes[2].getSelection();
					strikethroughs[i] = boxes[3].getSelection();
					reloadPreviewTextAttributes();
				}
			});
		}
		styleList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showSelected();
			}
		});

		label(page, Messages.SyntaxColoring_PREVIEW);
		colorManager = new ColorManager();
		viewer = new SourceViewer(page, null, null, false, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.configure(createSourceViewerConfiguration(colorManager));
		viewer.getTextWidget().setFont(JFaceResources.getFontRegistry().hasValueFor(getFontID())
				? JFaceResources.getFont(getFontID()) : JFaceResources.getTextFont());
		viewer.setEditable(false);
		viewer.setDocument(new Document(getExampleCodeText()));
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 200;
		viewer.getControl().setLayoutData(data);

		styleList.select(0);
		showSelected();
		reloadPreviewTextAttributes();
		return page;
	}

	private static void label(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	}

	private int selected() {
		return Math.max(0, styleList.getSelectionIndex());
	}

	private void showSelected() {
		int i = selected();
		colorSelector.setColorValue(colors[i]);
		boxes[0].setSelection(bolds[i]);
		boxes[1].setSelection(italics[i]);
		boxes[2].setSelection(underlines[i]);
		boxes[3].setSelection(strikethroughs[i]);
	}

	private void load(boolean defaults) {
		IPreferenceStore store = returnPreferenceStore();
		for (int i = 0; i < styles.length; i++) {
			String rgbKey = styles[i].key("rgb"); //$NON-NLS-1$
			colors[i] = defaults ? PreferenceConverter.getDefaultColor(store, rgbKey) : PreferenceConverter.getColor(store, rgbKey);
			bolds[i] = value(store, styles[i].key("bold"), defaults); //$NON-NLS-1$
			italics[i] = value(store, styles[i].key("italic"), defaults); //$NON-NLS-1$
			underlines[i] = value(store, styles[i].key("underline"), defaults); //$NON-NLS-1$
			strikethroughs[i] = value(store, styles[i].key("strikethrough"), defaults); //$NON-NLS-1$
		}
	}

	private static boolean value(IPreferenceStore store, String key, boolean defaults) {
		return defaults ? store.getDefaultBoolean(key) : store.getBoolean(key);
	}

	@Override
	protected void performDefaults() {
		load(true);
		showSelected();
		reloadPreviewTextAttributes();
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = returnPreferenceStore();
		for (int i = 0; i < styles.length; i++) {
			PreferenceConverter.setValue(store, styles[i].key("rgb"), colors[i]); //$NON-NLS-1$
			store.setValue(styles[i].key("bold"), bolds[i]); //$NON-NLS-1$
			store.setValue(styles[i].key("italic"), italics[i]); //$NON-NLS-1$
			store.setValue(styles[i].key("underline"), underlines[i]); //$NON-NLS-1$
			store.setValue(styles[i].key("strikethrough"), strikethroughs[i]); //$NON-NLS-1$
		}
		return true;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (colorManager != null) {
			colorManager.dispose();
		}
	}
}
