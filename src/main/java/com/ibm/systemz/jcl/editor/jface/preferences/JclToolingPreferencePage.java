/*
 * A preference page that maps two check boxes and a number field onto two preference keys in the
 * plug-in's store: the "JCLParserSetting" string and the "JCL_ParserMaxWarnings" integer.
 * createContents builds the widgets and then loads the stored values into them. A selection
 * listener shared by both check boxes calls updateEnablement, which greys out controls whose
 * setting would be ignored. On Apply or OK, savePreferences folds the two check boxes into one of
 * three setting strings. The widget fields stay null until createContents has run, so load, save
 * and defaults all depend on it running first.
 */
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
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

/**
 * This class represents a preference page that is contributed to the 
 * Preferences dialog. It lets the user turn real-time syntax checking on
 * or off, limit the number of reported problems, and disable the JCL
 * tooling altogether.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 * 
 * @see IWorkbenchPreferencePage
 * @see IPreferenceConstants
 */
public class JclToolingPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage, IPreferenceConstants {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
		+ "5724T07 " //$NON-NLS-1$
		+ "(C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * While enabled and checked, this check box makes savePreferences store
	 * "JCL_AnnotationAndTooling".
	 */
	private Button enableRealTimeSyntaxCheck;
	
	/**
	 * When checked, this check box stores "JCL_ParserOff", but only if the real-time check box did
	 * not already win in savePreferences.
	 */
	private Button disableTooling;

	/**
	 * Holds the maximum warnings count as text; the verify listener admits only digits, and the
	 * text limit allows at most six characters.
	 */
	private Text maxNumberProblems;

	protected Control createContents(Composite parent) {
		// Setting the store here, rather than in init, means every later getPreferenceStore call
		// in load, save and defaults reads the plug-in's store.
		setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());
		
		Composite middle = new Composite(parent, SWT.NONE);
		middle.setLayout(new GridLayout(1, true));
		
		// A single listener is shared by both check boxes, so toggling either one re-runs
		// updateEnablement; a default selection is forwarded to the same path.
		SelectionListener enablementUpdater = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}
		};
		
		Group rtscGroup = new Group(middle, SWT.NONE);
		rtscGroup.setText(Messages.PreferencePage_REAL_TIME_SYNTAX_CHECKING);
		rtscGroup.setLayoutData(new GridData());
		rtscGroup.setLayout(new GridLayout(2, false));
		
		Label instructions = new Label(rtscGroup, SWT.WRAP);
		instructions.setText(Messages.PreferencePage_DESCRIPTION);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Without a width hint, the SWT.WRAP label would have no width to wrap against and would
		// grow to one long line.
		gd.widthHint = convertWidthInCharsToPixels(80);
		gd.horizontalSpan = 2;
		instructions.setLayoutData(gd);

		enableRealTimeSyntaxCheck = new Button(rtscGroup, SWT.CHECK);
		enableRealTimeSyntaxCheck.setText(Messages.PreferencePage_ENABLE_RTS_CHECKING);
		gd = new GridData();
		gd.horizontalSpan = 2;
		enableRealTimeSyntaxCheck.setLayoutData(gd);
		enableRealTimeSyntaxCheck.addSelectionListener(enablementUpdater);
		
		Label label = new Label(rtscGroup, SWT.NONE);
		label.setText(Messages.PreferencePage_MAX_PROBLEMS);
		label.setLayoutData(new GridData());

		maxNumberProblems = new Text(rtscGroup, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = convertWidthInCharsToPixels(10);
		maxNumberProblems.setLayoutData(gd);
		// Six digits cap the value at 999999, so Integer.parseInt in savePreferences cannot
		// overflow on anything the field accepts.
		maxNumberProblems.setTextLimit(6);
		// Reject any typed or pasted text that is not a number
		maxNumberProblems.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent ve) {
				// Empty insert text, as sent for a deletion, passes unchanged, so the user can
				// always clear the field.
				if (ve.text != null && ve.text.length() > 0) {
					try {
						// The parsed value is discarded; the call only checks the text, so a paste
						// such as "12a" throws and is rejected, while "+5" parses but then fails
						// the digit test below.
						Integer.valueOf(ve.text);
						// A sign is no digit: "-5" typed after "12" would give "12-5".
						ve.doit = Character.isDigit(ve.text.charAt(0));
					} catch (NumberFormatException nfe) {
						ve.doit = false;
					}
				}
			}
		});
		
		Group advancedGroup = new Group(middle, SWT.NONE);
		advancedGroup.setText(Messages.PreferencePage_DISABLE_TOOLING_GRP);
		advancedGroup.setLayoutData(new GridData());
		advancedGroup.setLayout(new GridLayout(1, true));
		
		instructions = new Label(advancedGroup, SWT.WRAP);
		instructions.setText(Messages.PreferencePage_DISABLE_TOOLING_DESCRIPTION);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = convertWidthInCharsToPixels(80);
		instructions.setLayoutData(gd);

		disableTooling = new Button(advancedGroup, SWT.CHECK);
		disableTooling.setText(Messages.PreferencePage_DISABLE_TOOLING);
		disableTooling.setLayoutData(new GridData());
		disableTooling.addSelectionListener(enablementUpdater);
		
		// This must come after every widget is created, because it writes into all three fields
		// and then reads their selections.
		loadPreferencesIntoWidgets();

		return middle;
	}
		
	/**
	 * A check box is ticked only on an exact string match, so a stored "JCL_ToolingOnly" leaves
	 * both boxes unticked.
	 */
	private void loadPreferencesIntoWidgets() {
		// Load the stored preferences into the widgets
		enableRealTimeSyntaxCheck.setSelection(getPreferenceStore().getString("JCLParserSetting") //$NON-NLS-1$
				.equals("JCL_AnnotationAndTooling")); //$NON-NLS-1$
		disableTooling.setSelection(getPreferenceStore().getString("JCLParserSetting") //$NON-NLS-1$
				.equals("JCL_ParserOff")); //$NON-NLS-1$
		maxNumberProblems.setText("" + getPreferenceStore().getInt("JCL_ParserMaxWarnings")); //$NON-NLS-1$ //$NON-NLS-2$
		// Programmatic setSelection fires no selection events, so enablement has to be refreshed
		// explicitly here.
		updateEnablement();
	}

	private void savePreferences() {
		// Precedence is real-time first, then parser off, else tooling only. updateEnablement
		// disables this box whenever disableTooling is checked, so ticking both saves
		// "JCL_ParserOff"; leaving both unticked saves "JCL_ToolingOnly".
		if(enableRealTimeSyntaxCheck.isEnabled() && enableRealTimeSyntaxCheck.getSelection() == true)
			getPreferenceStore().setValue("JCLParserSetting", "JCL_AnnotationAndTooling"); //$NON-NLS-1$ //$NON-NLS-2$
		else if(disableTooling.getSelection() == true){
			getPreferenceStore().setValue("JCLParserSetting", "JCL_ParserOff"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			getPreferenceStore().setValue("JCLParserSetting", "JCL_ToolingOnly"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The number is saved even when the field is disabled; an empty field leaves the stored
		// maximum as it was.
		String max = maxNumberProblems.getText();
		if(max != null && max.length() > 0) {
			getPreferenceStore().setValue("JCL_ParserMaxWarnings", Integer.parseInt(max)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Widget values are written before the base class handles Apply.
	 */
	protected void performApply() {
		savePreferences();
		super.performApply();
	}

	public boolean performCancel() {
		return super.performCancel();
	}

	protected void performDefaults() {
		super.performDefaults();
		
		// Only the widgets are reset here; the store itself keeps its values until Apply or OK
		// calls savePreferences.
		enableRealTimeSyntaxCheck.setSelection(getPreferenceStore().getDefaultString("JCLParserSetting") //$NON-NLS-1$
				.equals("JCL_AnnotationAndTooling")); //$NON-NLS-1$
		disableTooling.setSelection(getPreferenceStore().getDefaultString("JCLParserSetting") //$NON-NLS-1$
								.equals("JCL_ParserOff")); //$NON-NLS-1$
		maxNumberProblems.setText("" + getPreferenceStore().getDefaultInt("JCL_ParserMaxWarnings")); //$NON-NLS-1$ //$NON-NLS-2$
		
		enableRealTimeSyntaxCheck.setEnabled(!disableTooling.getSelection());
		maxNumberProblems.setEnabled(!disableTooling.getSelection() && enableRealTimeSyntaxCheck.getSelection());
		
		updateEnablement();
	}

	public boolean performOk() {
		savePreferences();
		return super.performOk();	
	}

	/**
	 * No setup is needed here, because the store is assigned in createContents.
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Rules: the real-time box is usable only while tooling is not disabled, and the maximum field
	 * only while tooling is enabled and real-time checking is ticked. For example, ticking
	 * disableTooling greys out both controls.
	 */
	public void updateEnablement(){
		enableRealTimeSyntaxCheck.setEnabled(!disableTooling.getSelection());
		maxNumberProblems.setEnabled(!disableTooling.getSelection() && enableRealTimeSyntaxCheck.getSelection());
	}

}
