/*
 * Builds the JCL editor preference page: a link to the general text editor preferences, a margins
 * group with three check boxes and an operation column field, and a custom tab stops field.
 * createContents binds the page to the plugin's preference store, builds the widgets and then
 * loads the five stored values into them. performDefaults refills the widgets from the store
 * defaults, and only performOk or performApply writes them back through savePreferences. Two kinds
 * of checks guard the text fields. Verify listeners reject unwanted insertions before they reach a
 * field, while a modify listener on the tab stops field runs validate, which sets the page error
 * message and validity.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.common.jface.preferences.PreferenceUtils;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class JclEditorPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {
    public static final String copyright = "Licensed Materials - Property of Northwind Systems 5724T07 (C) Copyright Northwind Systems 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	/**
	 * Widget fields are created in createContents and read by the load, save and default methods,
	 * so those methods must not run before the page content exists.
	 */
	private Button operationMargin;
	private Text operationColumn;
	private Button continuationMargin;
	private Button areaRMargin;
	private Text customTabStops;

    @Override
	protected Composite createContents(Composite parent) {
		// Has to precede loadPreferencesIntoWidgets, which reads every value through
		// getPreferenceStore.
		setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());

        // Set up help
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(parent,
                        "com.ibm.systemz.jcl.editor.cshelp.JclEditorPreferencePage"); //$NON-NLS-1$

		final Composite middle = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		middle.setLayout(layout);

		Link link = new Link(middle, SWT.NONE);
		link.setText(Messages.JclEditorPreferencePage_textEditorLink);
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens a separate preferences dialog showing the platform text editor page,
				// parented to this page's shell.
				PreferencesUtil.createPreferenceDialogOn(middle.getShell(),
						"org.eclipse.ui.preferencePages.GeneralTextEditor", //$NON-NLS-1$
						null, null);
			}
		});
		link.setToolTipText(Messages.JclEditorPreferencePage_textEditorLinkTooltip);
		link.setLayoutData(new GridData());

		// --- Margins group ---
		Group marginsGroup = new Group(middle, SWT.NONE);
		marginsGroup.setText(Messages.JclEditorPreferencePage_margins);
		marginsGroup.setLayoutData(new GridData());
		// Uses two columns: the check boxes span both, while the column label and the operation
		// column field share one row.
		marginsGroup.setLayout(new GridLayout(2, false));

		operationMargin = new Button(marginsGroup, SWT.CHECK);
		operationMargin
				.setText(Messages.JclEditorPreferencePage_displayOperationMargin);
		operationMargin
				.setToolTipText(Messages.JclEditorPreferencePage_displayLeftTooltip);
        operationMargin.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true,
                false, 2, 1));

		Label columnLabel = new Label(marginsGroup, SWT.NONE);
		columnLabel.setText(Messages.JclEditorPreferencePage_marginColumn);
        columnLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		// Used only by the operation column field. ve.text is the text being inserted, not the
		// whole field: typing "7" parses and passes, while typing "a" throws and the edit is
		// cancelled. Deletions carry empty text and pass unchecked, so the field can end up empty.
		VerifyListener vl = new VerifyListener() {
            public void verifyText(VerifyEvent ve) {
                if (ve.text != null && ve.text.length() > 0) {
                    try {
					Integer.parseInt(ve.text);
                    } catch (NumberFormatException nfe) {
                        ve.doit = false; // disallow the action
                    }
                }
            }
        };

		operationColumn = new Text(marginsGroup, SWT.SINGLE | SWT.BORDER);
		operationColumn.addVerifyListener(vl);
        operationColumn.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false,
                false));

		continuationMargin = new Button(marginsGroup, SWT.CHECK);
		continuationMargin
				.setText(Messages.JclEditorPreferencePage_displayContinuationMargin);
		continuationMargin
				.setToolTipText(Messages.JclEditorPreferencePage_displayContinutationTooltip);
        continuationMargin.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true,
                false, 2, 1));

		areaRMargin = new Button(marginsGroup, SWT.CHECK);
		areaRMargin
				.setText(Messages.JclEditorPreferencePage_displayAreaRMargin);
		areaRMargin
				.setToolTipText(Messages.JclEditorPreferencePage_displayAreaRTooltip);
        areaRMargin.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false,
                2, 1));

		// --- Custom Tab Stops ---
        Group tabStopsGroup = new Group(middle, SWT.NONE);
		tabStopsGroup.setText(Messages.JclEditorPreferencePage_customTabStopslabel);
		tabStopsGroup.setLayoutData(new GridData());
		tabStopsGroup.setLayout(new GridLayout(1, true));

		customTabStops = new Text(tabStopsGroup, SWT.SINGLE | SWT.BORDER);
		// Filters each insertion with the shared tab stop check. It sees only the inserted
		// fragment, so the modify listener below is what judges the resulting string as a whole.
		customTabStops.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent ve) {
				if (!PreferenceUtils.validateCustomTabStopsText(ve.text)) {
					ve.doit = false; // disallow the action
				}
			}
		});
		customTabStops.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent me) {
				// Re-checks the whole field after every change, including the setText calls made
				// while loading and while restoring defaults.
				validate();
			}
		});
        customTabStops.setToolTipText(
                Messages.JclEditorPreferencePage_customTabStopsTooltip);

		GridData gd = new GridData();
		// A fixed width of 280 pixels rather than a character-based hint.
		gd.widthHint = 280;
		customTabStops.setLayoutData(gd);

		Label empty = new Label(middle, SWT.NONE);
		empty.setLayoutData(new GridData());

		loadPreferencesIntoWidgets();
		return middle;
	}

	private void loadPreferencesIntoWidgets() {

		operationMargin.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.operation.margin"));
		continuationMargin.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.continuation.margin"));
		// Stored as an int but shown as text; savePreferences parses it back into an int.
		operationColumn.setText(""+getPreferenceStore().getInt("com.ibm.systemz.jcl.editor.jface.operation.column")); //$NON-NLS-1$
		areaRMargin.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.arear.margin"));
		customTabStops.setText(getPreferenceStore().getString("com.ibm.systemz.jcl.editor.jface.custom.tab.stops"));
	}

	private void savePreferences() {

		// Validate input before setting it
		int operation = 0;
		try {
			operation = Integer.parseInt(operationColumn.getText());
		} catch (NumberFormatException nfe) {
			// NOOP
		}

		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.operation.margin", operationMargin.getSelection());
		// Writes the parsed number, or the 0 fallback, rather than the raw field text.
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.operation.column", operation);
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.continuation.margin", continuationMargin.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.arear.margin", areaRMargin.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.custom.tab.stops", customTabStops.getText());
	}

    @Override
	protected void performApply() {
		savePreferences();
		super.performApply();
	}

    @Override
	public boolean performCancel() {
		// Nothing to roll back, because savePreferences runs only on OK or Apply, so the store
		// never saw unsaved edits.
		return super.performCancel();
	}

    @Override
	protected void performDefaults() {
		super.performDefaults();

		// Restores the widgets only; the defaults reach the store when OK or Apply runs
		// savePreferences. Setting the tab stops text also fires the modify listener, so validate
		// re-checks the default value.
		operationMargin.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.operation.margin"));
		operationColumn.setText("" + getPreferenceStore().getDefaultInt("com.ibm.systemz.jcl.editor.jface.operation.column"));
		continuationMargin.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.continuation.margin"));
		areaRMargin.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.arear.margin"));
		customTabStops.setText(getPreferenceStore().getDefaultString("com.ibm.systemz.jcl.editor.jface.custom.tab.stops"));
	}

    @Override
	public boolean performOk() {
		savePreferences();
		return super.performOk();
	}
	
    @Override
    public void init(IWorkbench workbench) {
    }

	/**
	 * A null message from the shared check means the text is acceptable, which clears the error
	 * line and marks the page valid. Any other message is shown and keeps the page invalid until a
	 * later edit passes the check.
	 */
	private void validate() {
		String errorMessage = PreferenceUtils.validateCustomTabStopsString(customTabStops.getText());

		setErrorMessage(errorMessage);
		setValid(errorMessage == null);
	}
}
