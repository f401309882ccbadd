/*
 * Builds the JCL compare preference page: a wrapped link that opens the general Compare/Patch
 * preference page, a half-line spacer, and two check boxes for ignoring the sequence area and
 * ignoring case. createContents binds the page to the plugin's preference store and loads both
 * booleans into the check boxes. performDefaults refills the check boxes from the store defaults,
 * and only performOk or performApply writes their states back. The store must be set before
 * loadPreferencesIntoWidgets runs, since every read and write goes through getPreferenceStore.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.ftt.language.jcl.core.JclLanguageResources;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class JclComparePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    public static final String copyright = "Licensed Materials - Property of Northwind Systems 5724T07 (C) Copyright Northwind Systems 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

    /**
     * Created in createContents, so it is null until the page content exists; the load, save and
     * default methods depend on that order.
     */
    private Button ignoreSequenceColumns;
    private Button ignoreCaseButton;

    @Override
    protected Control createContents(final Composite parent) {

        // Must come before loadPreferencesIntoWidgets at the end of this method, which reads both
        // keys through getPreferenceStore.
        setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());

        // Set up help
        PlatformUI.getWorkbench().getHelpSystem()
            .setHelp(parent, "com.ibm.systemz.jcl.editor.cshelp.JclComparePreferencePage");

        Composite middle = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, true);
        middle.setLayout(gridLayout);

        // Create a link to the Eclipse preference page for Compare/Patch comparison and merge
        final Link link = new Link(middle, SWT.WRAP);
        link.setText(Messages.JclComparePreferencePage_LINK);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // This is a width of 80 average characters; with SWT.WRAP, the hint makes the link text
        // wrap instead of widening the dialog.
        gd.widthHint = convertWidthInCharsToPixels(80);
        link.setLayoutData(gd);
        link.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Opens a separate preferences dialog showing the Compare page, parented to this
                // page's shell; the two nulls pass no extra page filter and no data.
                PreferencesUtil.createPreferenceDialogOn(parent.getShell(),
                    "org.eclipse.compare.internal.ComparePreferencePage", //$NON-NLS-1$
                    null, null);
            }
        });
        link.setToolTipText(Messages.JclComparePreferencePage_LINK_TOOLTIP);

        // Add 1/2 line of in-between empty space
        PixelConverter pixelConverter = new PixelConverter(middle);
        // One character height is halved with integer division, so a 15-pixel line gives a 7-pixel
        // filler.
        int fillerHeight = pixelConverter.convertHeightInCharsToPixels(1) / 2;
        Label filler = new Label(middle, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.heightHint = fillerHeight;
        filler.setLayoutData(gd);

        // Add sequence area ignore option
        ignoreSequenceColumns = new Button(middle, SWT.CHECK | SWT.WRAP);
        ignoreSequenceColumns.setText(Messages.JclComparePreferencePage_IGNORE_SEQNUM);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = convertWidthInCharsToPixels(80);
        ignoreSequenceColumns.setLayoutData(gd);

        // Add a case sensitivity option
        ignoreCaseButton = new Button(middle, SWT.CHECK | SWT.WRAP);
        // The label text is reused from the shared language resources rather than this page's
        // message bundle.
        ignoreCaseButton.setText(JclLanguageResources.Jcl_Outline_Filter_Dialog_IgnoreCase_Label);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.widthHint = convertWidthInCharsToPixels(80);
        ignoreCaseButton.setLayoutData(gd);

        // Runs last, after both check boxes exist, because it dereferences them.
        loadPreferencesIntoWidgets();

        return middle;
    }

    private void loadPreferencesIntoWidgets() {

        IPreferenceStore store = getPreferenceStore();
        ignoreSequenceColumns.setSelection(
            store.getBoolean("com.ibm.systemz.jcl.editor.jface.ignore.sequence.area"));

        ignoreCaseButton.setSelection(store.getBoolean("com.ibm.systemz.jcl.editor.jface.compare.ignore.case"));
    }

    /**
     * Called only from performOk and performApply, so edits made on the page reach the store only
     * on OK or Apply.
     */
    private void savePreferences() {

        IPreferenceStore store = getPreferenceStore();
        store.setValue("com.ibm.systemz.jcl.editor.jface.ignore.sequence.area",
            ignoreSequenceColumns.getSelection());
        store.setValue("com.ibm.systemz.jcl.editor.jface.compare.ignore.case", ignoreCaseButton.getSelection());
    }

    @Override
    protected void performApply() {
        savePreferences();
        super.performApply();
    }

    @Override
    public boolean performCancel() {
        // Nothing to undo here: widget changes were never written to the store, because
        // savePreferences runs only on OK or Apply.
        return super.performCancel();
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();

        IPreferenceStore store = getPreferenceStore();

        // Resets the check boxes to the store's default values but does not write them; the store
        // keeps its current values until OK or Apply saves the widgets.
        ignoreSequenceColumns
            .setSelection(store.getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.ignore.sequence.area"));
        ignoreCaseButton.setSelection(store.getDefaultBoolean("com.ibm.systemz.jcl.editor.jface.compare.ignore.case"));
    }

    @Override
    public boolean performOk() {
        savePreferences();
        return super.performOk();
    }

    @Override
    public void init(IWorkbench workbench) {
        // noop
    }

}
