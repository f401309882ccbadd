/*
 * Builds the JCL save actions preference page: a master check box that enables save actions, a
 * source group with trailing whitespace removal and formatting options, and a group that enables a
 * maximum line length and holds its value. createContents binds the page to the plugin's
 * preference store, builds the widgets, then loads the five stored values. performDefaults refills
 * them from store defaults, and only performOk or performApply writes them back. updateEnablement
 * greys out dependent widgets according to two check boxes. The maximum line length field is
 * filtered per insertion and checked as a whole after each change, which drives the page error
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class JclSaveActionsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    public static final String copyright = "Licensed Materials - Property of Northwind Systems 5724T07 (C) Copyright Northwind Systems 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
	
	/**
	 * Master switch: its selection decides whether the two source group options are enabled, but
	 * it does not affect the maximum line length controls.
	 */
	private Button enableSaveActions;
	private Button enableFormat;
	private Button removeTrailingWhitespaceSource;
	private Button enableMaxLineLengthOnSaveCheckbox;
	private Text maxLineLength;
	private Label maxLineLengthLabel;

	@Override
	protected Control createContents(Composite parent) {	
	
		// Must run before loadPreferencesIntoWidgets, which reads every value through
		// getPreferenceStore.
		setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());

        // Set up help
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(parent,
                        "com.ibm.systemz.jcl.editor.cshelp.JclSaveActionsPreferencePage"); //$NON-NLS-1$

		final Composite middle = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		middle.setLayout(layout);

		// enable save actions checkbox
		enableSaveActions = new Button(middle, SWT.CHECK);
		enableSaveActions.setText(Messages.JclSaveActionsPreferencePage_ENABLE);

		enableSaveActions.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// A default selection is handled the same way as a normal click, so either event
				// refreshes enablement.
				widgetSelected(e);
			}
		});
		enableSaveActions.setLayoutData(new GridData());

		// source group

		Group sourceGroup = new Group(middle, SWT.NONE);
		sourceGroup.setText(Messages.JclSaveActionsPreferencePage_SECTION_SOURCE);
		sourceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		sourceGroup.setLayout(new GridLayout(1, true));

		removeTrailingWhitespaceSource = new Button(sourceGroup, SWT.CHECK);
		removeTrailingWhitespaceSource.setText(Messages.JclSaveActionsPreferencePage_REMOVE_TRAILING_WS);
		removeTrailingWhitespaceSource.setLayoutData(new GridData());
		
		// enable prettyprinter checkbox
		enableFormat = new Button(sourceGroup, SWT.CHECK);
		enableFormat.setText(Messages.JclSaveActionsPreferencePage_FORMAT);
		enableFormat.setLayoutData(new GridData());

		// Truncate
		Group truncateActionGroup = new Group(middle, SWT.NONE);
		truncateActionGroup.setText(Messages.JclSaveActionsPreferencePage_SECTION_MAX_LINE_LENGTH);
		truncateActionGroup.setLayoutData(new GridData());
		layout = new GridLayout(2, true);
		truncateActionGroup.setLayout(layout);

		// Enables or disables only the length field, through updateEnablement; it is independent
		// of the master save actions check box.
		enableMaxLineLengthOnSaveCheckbox = new Button(truncateActionGroup, SWT.CHECK);
		enableMaxLineLengthOnSaveCheckbox.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		enableMaxLineLengthOnSaveCheckbox.setText(Messages.JclSaveActionsPreferencePage_EnableMaxLineLength);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		enableMaxLineLengthOnSaveCheckbox.setLayoutData(gd);
		
		//Empty Label Column next to the checkbox
		Label empty = new Label(truncateActionGroup, SWT.NONE);
		empty.setLayoutData(new GridData());
		
		gd = new GridData();
		enableMaxLineLengthOnSaveCheckbox.setLayoutData(gd);
		
		maxLineLengthLabel = new Label(truncateActionGroup, SWT.NONE);
		maxLineLengthLabel.setLayoutData(new GridData());
		maxLineLengthLabel.setText(Messages.JclSaveActionsPreferencePage_MaxLineLength);
		
		gd = new GridData();
		gd.widthHint = 60;
		maxLineLength = new Text(truncateActionGroup, SWT.SINGLE | SWT.BORDER);
		maxLineLength.setLayoutData(gd);
		// No more than 7 characters can be typed or pasted into the field.
		maxLineLength.setTextLimit(7);
		maxLineLength.setEditable(true);
		
		maxLineLength.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent ve) {
				// Sees only the inserted fragment, so it filters characters; the whole value is
				// judged by validateMaxLineLength in the modify listener.
				if (!PreferenceUtils.validateMaxLineLengthText(ve.text)) {
					ve.doit = false; // disallow the action
				}
			}
		});
		
		maxLineLength.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent me) {
				// Also fires when setText runs during loading or while restoring defaults, so
				// stored and default values are checked too.
				validateMaxLineLength();
			}
		});

		loadPreferencesIntoWidgets();

		return middle;
	}

	private void loadPreferencesIntoWidgets() {
	
		enableSaveActions.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.enable"));
		removeTrailingWhitespaceSource.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src"));
		enableFormat.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.format"));
		enableMaxLineLengthOnSaveCheckbox.setSelection(getPreferenceStore().getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled"));
		// The length is kept as a string in the store and copied into the field unchanged;
		// savePreferences writes the field text back as is, without parsing a number.
		maxLineLength.setText(getPreferenceStore().getString("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength"));
		// Called after all selections are set so that enablement matches the loaded values; for
		// example, a stored false for save actions greys out both source options.
		updateEnablement();
	}

	private void savePreferences() {
	
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.saveaction.enable", enableSaveActions.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src", removeTrailingWhitespaceSource.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.saveaction.format", enableFormat.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled", enableMaxLineLengthOnSaveCheckbox.getSelection());
		getPreferenceStore().setValue("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength", maxLineLength.getText());
	}

	@Override
	protected void performApply() {
	
		savePreferences();
		super.performApply();
	}

	@Override
	public boolean performCancel() {
	
		// Nothing to roll back: the store is written only by savePreferences on OK or Apply.
		return super.performCancel();
	}

	@Override
	protected void performDefaults() {
	
		super.performDefaults();

		// Resets the widgets only; the store keeps its values until OK or Apply runs
		// savePreferences.
		enableSaveActions.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.enable"));
		removeTrailingWhitespaceSource.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src"));		
		enableFormat.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.format"));
		enableMaxLineLengthOnSaveCheckbox.setSelection(getPreferenceStore().getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled"));
		maxLineLength.setText(getPreferenceStore().getDefaultString("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength"));

		// Needed because setSelection sends no selection event, so the listeners that normally
		// refresh enablement do not run.
		updateEnablement();
	}

	@Override
	public boolean performOk() {
	
		savePreferences();
		return super.performOk();
	}
	
	@Override
	public void init(IWorkbench workbench) {
	
		// do nothing.
	}
	
	private void updateEnablement() {
	
		enableFormat.setEnabled(enableSaveActions.getSelection());
		removeTrailingWhitespaceSource.setEnabled(enableSaveActions.getSelection());
		// For example, with save actions off and the maximum line length on, the formatting and
		// whitespace options are disabled while the length field stays editable.
		maxLineLength.setEnabled(enableMaxLineLengthOnSaveCheckbox.getSelection());
	}

	/**
	 * A null message means the text is acceptable, which clears the error line and marks the page
	 * valid. Any other message is shown and keeps the page invalid until a later edit passes the
	 * check.
	 */
	private void validateMaxLineLength() {
		String errorMessage = PreferenceUtils.validateMaxLineLengthString(maxLineLength.getText());

		setErrorMessage(errorMessage);
		setValid(errorMessage == null);	
	}
}
