// Stand-in for the maker's common editor framework (not available): the autosave preference page
// (backups on/off, back up on focus loss, interval in seconds). Subclasses name the store, the
// help id and hand the new settings to their autosave controller.
package com.ibm.systemz.common.editor.preferences;

import com.ibm.systemz.common.jface.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractAutosavePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String P_AUTOSAVE = "com.ibm.systemz.common.editor.pref_autosave"; //$NON-NLS-1$
	public static final String P_AUTOSAVE_ON_FOCUS_LOST = "com.ibm.systemz.common.editor.pref_autosave_focus_lost"; //$NON-NLS-1$
	public static final String P_AUTOSAVE_INTERVAL = "com.ibm.systemz.common.editor.pref_autosave_interval"; //$NON-NLS-1$

	private Button enable;
	private Button onFocusLost;
	private Text interval;

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(P_AUTOSAVE, true);
		store.setDefault(P_AUTOSAVE_ON_FOCUS_LOST, true);
		store.setDefault(P_AUTOSAVE_INTERVAL, 60);
	}

	protected abstract IPreferenceStore getEditorPreferenceStore();

	protected abstract String getHelpId();

	/** Hands the settings to the autosave controller; false when there is none. */
	protected abstract boolean updateAutoSaveController(boolean onFocusLost, int timeoutInterval);

	public void init(IWorkbench workbench) {
		setPreferenceStore(getEditorPreferenceStore());
	}

	@Override
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, getHelpId());
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		enable = new Button(composite, SWT.CHECK);
		enable.setText(Messages.Autosave_ENABLE);
		enable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		onFocusLost = new Button(composite, SWT.CHECK);
		onFocusLost.setText(Messages.Autosave_ON_FOCUS_LOST);
		onFocusLost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(composite, SWT.NONE).setText(Messages.Autosave_INTERVAL);
		interval = new Text(composite, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = convertWidthInCharsToPixels(8);
		interval.setLayoutData(gd);
		interval.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				boolean valid = getInterval() > 0;
				setErrorMessage(valid ? null : Messages.Autosave_INTERVAL_INVALID);
				setValid(valid);
			}
		});

		IPreferenceStore store = getPreferenceStore();
		load(store.getBoolean(P_AUTOSAVE), store.getBoolean(P_AUTOSAVE_ON_FOCUS_LOST), store.getInt(P_AUTOSAVE_INTERVAL));
		return composite;
	}

	private void load(boolean enabled, boolean focusLost, int seconds) {
		enable.setSelection(enabled);
		onFocusLost.setSelection(focusLost);
		interval.setText(Integer.toString(seconds));
	}

	private int getInterval() {
		try {
			return Integer.parseInt(interval.getText().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		load(store.getDefaultBoolean(P_AUTOSAVE), store.getDefaultBoolean(P_AUTOSAVE_ON_FOCUS_LOST),
				store.getDefaultInt(P_AUTOSAVE_INTERVAL));
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		store.setValue(P_AUTOSAVE, enable.getSelection());
		store.setValue(P_AUTOSAVE_ON_FOCUS_LOST, onFocusLost.getSelection());
		store.setValue(P_AUTOSAVE_INTERVAL, getInterval());
		updateAutoSaveController(onFocusLost.getSelection(), getInterval());
		return true;
	}
}
