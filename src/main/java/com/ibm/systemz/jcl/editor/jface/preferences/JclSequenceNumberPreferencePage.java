package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The sequence number page that Source > Sequence Numbers > Preferences opens: whether typing keeps
 * the sequence numbers in columns 73-80 in place.
 */
public class JclSequenceNumberPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public JclSequenceNumberPreferencePage() {
		super(GRID);
		setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(IPreferenceConstants.P_ENABLE_SEQNUM_SUPPORT,
				Messages.JclSequenceNumberPreferencePage_ENABLE, getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
