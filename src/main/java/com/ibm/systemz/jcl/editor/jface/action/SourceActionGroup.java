/*
 * Fills the JCL editor's Source context menu with actions that it looks up from the editor by ID.
 * The constructor reads the sequence number submenu label from the resource bundle once.
 * fillContextMenu then adds the comment toggles, the sequence number submenu and format only when
 * the editor is editable, and adds validate for any JCL editor.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.jface.editor.actions.CommonActionGroup;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * SourceMenu adds the sequence number sub-menu to the source menu of JCL.
 */
public class SourceActionGroup extends CommonActionGroup {
	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) "
			+ "Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
  
	String seqnumMenuLabel;
	
	/**
	 * Creates the source menu for JCL.
	 * 
	 * @param pluginResourceBundle
	 * 			Resource bundle with the label information
	 */
	public SourceActionGroup(ResourceBundle pluginResourceBundle) {
		super();
		
		// ResourceBundle.getString throws MissingResourceException when the key is absent, so
		// construction fails without this entry.
		seqnumMenuLabel = pluginResourceBundle.getString("SequenceNumbersMenu.label"); //$NON-NLS-1$
	}

	/**
	 * Fill the SourceMenu.
	 * 
	 * @param sourceMenu
	 *            Menu to be filled
	 */
	public void fillContextMenu(IMenuManager sourceMenu) {
		Object input = getContext().getInput();

		// Any other context input leaves the menu unchanged.
		if (input instanceof JclEditor) {
			JclEditor jclEditor = (JclEditor) input;
			
			if (jclEditor.isEditable()) {
				sourceMenu.add(jclEditor.getAction("jcl.editor.action.toggle.comment"));
				sourceMenu.add(jclEditor.getAction("jcl.editor.action.toggle.comment2"));
				
				// A new submenu is built on each fill, so it holds the current editor's actions.
				MenuManager seqnumMenu = new MenuManager(seqnumMenuLabel);
				
				sourceMenu.add(seqnumMenu);
				seqnumMenu.add(jclEditor.getAction("jcl.editor.action.seqnum.renumber"));
				seqnumMenu.add(jclEditor.getAction("jcl.editor.action.seqnum.unnumber"));
				// The separator splits the renumber and unnumber commands from the support toggle
				// and the preferences.
				seqnumMenu.add(new Separator());
				seqnumMenu.add(jclEditor.getAction("jcl.editor.action.enable.seqnum.support"));
				seqnumMenu.add(jclEditor.getAction("jcl.editor.action.seqnum.prefs"));
			}
			
			// Validate is added for read-only editors too, and comes after the editing items when
			// those are present.
			sourceMenu.add(jclEditor.getAction("jcl.editor.action.validate"));
			if (jclEditor.isEditable()) {
				sourceMenu.add(jclEditor.getAction("jcl.editor.action.source.format"));
			}
		}
	}
}
