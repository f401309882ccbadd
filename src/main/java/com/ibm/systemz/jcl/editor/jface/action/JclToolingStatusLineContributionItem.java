package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.editor.parse.AbstractToolingStatusLineContributionItem;
import com.ibm.systemz.common.jface.editor.parse.IReconcilerEventListener;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;
import com.ibm.systemz.jcl.editor.jface.editor.JclReconcilingStrategy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Status line item that shows the parser state of the JCL editor. It listens to reconciler events
 * and to the plugin preference store, so dispose must run to remove the preference listener.
 */
public class JclToolingStatusLineContributionItem extends AbstractToolingStatusLineContributionItem implements
																									IReconcilerEventListener, IPropertyChangeListener {
	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) "
		+ "Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	JclReconcilingStrategy reconcilingStrategy;
	
	// IDs for status line contributions	
	public static final String EDITOR_CONTRIBUTION_ID = "com.ibm.systemz.jcl.editor.tooling.editor.status.line.contribution";
	public static final String MERGE_CONTRIBUTION_ID = "com.ibm.systemz.jcl.editor.tooling.mergeviewer.status.line.contribution";

	private String tooling_preference = null;

	/**
	 * Registers with the plugin preference store and caches the parser setting, because
	 * updateStatus compares that setting on every refresh.
	 */
	public JclToolingStatusLineContributionItem(String id) {
		super(id);
		
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		store.addPropertyChangeListener(this);
		
		this.tooling_preference = store.getString("JCLParserSetting");
		
		// Set the action handler that will be used by the status line.  When the status line
		// is clicked, it invokes this action, which opens the tooling preference page.
		setActionHandler(new Action() {
			@Override
			public void run() {
				IWorkbenchWindow ww = JclJFacePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage activePage = ww.getActivePage();
				if (activePage != null) {
					IEditorPart activeEditor = activePage.getActiveEditor();
					// The page opens only when the active part is the editor itself. A click while
					// another view has focus does nothing.
					if (activeEditor == activePage.getActivePart()) {

						PreferenceDialog pd = PreferencesUtil.createPreferenceDialogOn(
								activeEditor.getEditorSite().getShell(),
								"com.ibm.systemz.jcl.editor.jface.preferences.ToolingPreferencePage",
								null, null);
						// Guards against a null dialog before opening it.
						if (pd != null) {
							pd.open();
						}
					}
				}
						
			}
		});
	}
	

	/**
	 * Sets the editor which contains a parse controller that provides
	 * status information for the status line.
	 * 
	 * @param editor  The editor of interest.  Could be null.
	 */
	public void setEditor(JclEditor editor) {
		JclReconcilingStrategy strategy = null;
		
		// Obtain the reconciling strategy through the adapter, if possible
		if (editor != null) {
			Object adapter = editor.getAdapter(IReconcilingStrategy.class);
			// A missing adapter, or one that is not a JclReconcilingStrategy, leaves the strategy
			// null, which detaches the item.
			if (adapter != null && adapter instanceof JclReconcilingStrategy) {
				strategy = (JclReconcilingStrategy) adapter;
			}
		}
		setReconcilingStrategy(strategy);
	}
	
	
	/**
	 * Sets the reconciling strategy which will be listened to for reconcile 
	 * events and will provide the current AST and parser status.
	 * 
	 * @param strategy  The reconciling strategy of interest.  Could be null.
	 */
	public void setReconcilingStrategy(JclReconcilingStrategy strategy) {
		// Detaches from the previous strategy first, so this item is never registered twice and a
		// replaced strategy stops driving the display.
		if (reconcilingStrategy != null) {
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		reconcilingStrategy = strategy;
		if (reconcilingStrategy != null) {
			reconcilingStrategy.addReconcilerEventListener(this);
		}
		// Refreshes at once so the display matches the new strategy without waiting for a
		// reconcile event.
		updateStatus();
	}
	
	
	/**
	 * Clear the reconciling strategy from this tooling status line contribution
	 */
	public void clearReconcilingStrategy() {
		if (reconcilingStrategy != null) {
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		reconcilingStrategy = null;
		updateStatus();
	}
	
	
	/**
	 * Only event type 5 refreshes the display; every other event type is ignored.
	 */
	public void reconcilerEvent(int eventType) {
		if (eventType == 5) {
			updateStatus();
		}
	}
	
	
	/**
	 * Updates the status line display based on the current state of the
	 * reconcile strategy.
	 */
	private void updateStatus() {
		// Checks run in order and the first match wins. Status 3 stays only when the initial
		// reconcile is complete but there is no parse controller or no AST; status 8 means there
		// is no strategy.
		int status = 3;
		
		if (reconcilingStrategy != null) {
			String extension = null; 			
			IResource resource = reconcilingStrategy.getParseResource();
			if (resource != null && resource instanceof IFile) {
				extension = ((IFile) resource).getFileExtension();
			}
			 
			// The parser-off setting is tested before the extension checks, so it wins even for
			// files with no extension or a non-matching one.
			if (tooling_preference.equals("JCL_ParserOff")) {
				status = 4;
			} else if (extension == null) {
				status = 6;
			} else if (! reconcilingStrategy.isCompleteJclProgramExtension(extension)) { 
				status = 5;
			} else if (reconcilingStrategy != null) {
				if (reconcilingStrategy.isInitialReconciliationComplete()) {
					if (reconcilingStrategy.getParseController() != null) {
						JclParseController parseController = 
							(JclParseController) reconcilingStrategy.getParseController();
						if (parseController.getAst() != null) {
							// Compares by reference, not by content: any change between the two
							// AST objects gives status 2.
							if (parseController.getAst() == parseController.getCurrentAst()) {
								status = 1;
							} else {
								status = 2;
							}
						}
					}
				} else {
					status = 9;
				}
			}
		} else {
			status = 8;
		}
		
		updateDisplay(status);
	}
	
	/**
	 * Removes both listeners so neither the strategy nor the preference store keeps a reference to
	 * this item.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (reconcilingStrategy != null) {
			reconcilingStrategy.removeReconcilerEventListener(this);
		}
		reconcilingStrategy = null;
		JclJFacePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		// Only updates the cached value. The display itself changes on the next updateStatus call.
		if (pce.getProperty().equals("JCLParserSetting")) {
			this.tooling_preference = pce.getNewValue().toString();
		}
	}
}
