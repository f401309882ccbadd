/*
 * Shows JCL documents in a compare/merge view with the JCL source configuration, column margins
 * and sequence-number handling. The constructor creates one open-declaration action and one
 * content-assist action that all panes share. Through the workbench part's handler service, it
 * binds these and the inherited show-information action to their commands, and it finds or adds a
 * single status-line item. Each configured text viewer gets a focus listener that, on focus,
 * points these shared objects at that pane's reconciling strategy, content assistant and hyperlink
 * detector, so the commands act on the pane last focused. handleDispose deactivates the handlers
 * and disposes the painters and actions.
 */
package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.common.jface.editor.compare.CommonMergeViewer;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.action.JclContentAssistAction;
import com.ibm.systemz.jcl.editor.jface.action.JclToolingStatusLineContributionItem;
import com.ibm.systemz.jcl.editor.jface.action.OpenJclDeclarationAction;
import com.ibm.systemz.jcl.editor.jface.editor.JclHyperlinkDetector;
import com.ibm.systemz.jcl.editor.jface.editor.JclReconcilingStrategy;
import com.ibm.systemz.jcl.editor.jface.editor.JclSequenceNumberAutoEditStrategy;
import com.ibm.systemz.jcl.editor.jface.editor.JclSourceViewerConfiguration;
import com.ibm.systemz.jcl.editor.jface.editor.JclUtilities;

import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * <p> Compare/merge viewer for JCL documents.
 */
public class JclMergeViewer extends CommonMergeViewer {
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * Holds the margin painters of every configured viewer, filled by configureMargins and
	 * disposed in handleDispose.
	 */
	public Vector<ToggleableMarginPainter> marginPainters;
	
	private OpenJclDeclarationAction openJclDeclarationAction = null;
	private JclContentAssistAction contentAssistAction;
	
	private JclToolingStatusLineContributionItem statusLineContributionItem = null;
	/**
	 * Holds the handler activations so handleDispose can deactivate exactly these; null after
	 * disposal.
	 */
	private Vector<IHandlerActivation> handlerActivations = null;

	public JclMergeViewer(Composite parent, int style, CompareConfiguration cc) {	
		super(parent, style, cc, JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface.custom.tab.stops"); //$NON-NLS-1$
		
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		
		openJclDeclarationAction = new OpenJclDeclarationAction(pluginResourceBundle, "OPEN_DECLARATION.", null, null); //$NON-NLS-1$
		// This command id matches the handler activated for it below.
		openJclDeclarationAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.open.declaration.cmd"); //$NON-NLS-1$ 
		
		contentAssistAction = new JclContentAssistAction(pluginResourceBundle, ""); 
		contentAssistAction.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals"); 

		handlerActivations = new Vector<IHandlerActivation>(2);
		// Without a workbench part, no handlers are activated and the list stays empty.
		IWorkbenchPart workbenchPart = getCompareConfiguration().getContainer().getWorkbenchPart();
		if (workbenchPart != null) {
			IHandlerService handlerService = workbenchPart.getSite().getService(IHandlerService.class);		
			handlerActivations.add(handlerService.activateHandler("com.ibm.systemz.common.editor.jface.open.declaration.cmd", new ActionHandler(openJclDeclarationAction))); //$NON-NLS-1$ 
			handlerActivations.add(handlerService.activateHandler("org.eclipse.ui.edit.text.contentAssist.proposals", new ActionHandler(contentAssistAction))); //$NON-NLS-1$			
			handlerActivations.add(handlerService.activateHandler("org.eclipse.ui.edit.text.showInformation", new ActionHandler(showInformationAction))); //$NON-NLS-1$
		}
		
		// The status-line item is shared by id: an existing JclToolingStatusLineContributionItem
		// under that id is reused, otherwise a new one is added. Without a status line manager the
		// field stays null, and every later use checks for null.
		if (cc.getContainer() != null && cc.getContainer().getActionBars() != null && 
				cc.getContainer().getActionBars().getStatusLineManager() != null) {
			IStatusLineManager slManager = cc.getContainer().getActionBars().getStatusLineManager();
			if (slManager != null) {
				IContributionItem item = slManager.find("com.ibm.systemz.jcl.editor.tooling.mergeviewer.status.line.contribution"); //$NON-NLS-1$
				if (item == null || !(item instanceof JclToolingStatusLineContributionItem)) {

					statusLineContributionItem = new JclToolingStatusLineContributionItem("com.ibm.systemz.jcl.editor.tooling.mergeviewer.status.line.contribution");  //$NON-NLS-1$
					slManager.add(statusLineContributionItem);
				} else {
					statusLineContributionItem = (JclToolingStatusLineContributionItem)item;
				}
			}
		}
	}
	
    protected void configureMargins(TextViewer textViewer) {	    
	    // This runs once per text viewer, so painters from all panes collect in one vector.
	    if (marginPainters == null) marginPainters = new Vector<ToggleableMarginPainter>(6);
		marginPainters.addAll(JclUtilities.getInstance().configureMargins(textViewer,
				colorManager, JclMergeViewer.class.getCanonicalName()));
    }

	protected SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy() {
		return new JclSequenceNumberAutoEditStrategy();
	}

	protected void configureSequenceNumberAutoEditStrategy(SequenceNumberAutoEditStrategy jclNumberAutoEditStrategy) {
        IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
        jclNumberAutoEditStrategy.configurePreferences(
                store,
                "com.ibm.systemz.jcl.editor.jface");
        // Both left margins are 0 and the right code margin is column 71.
        jclNumberAutoEditStrategy.setLeftCodeMargin(0);
        jclNumberAutoEditStrategy.setLeftCopyMargin(0);
        jclNumberAutoEditStrategy.setRightCodeMargin(71);
	}

	protected CommonSourceViewerConfiguration createSourceViewerConfiguration(ColorManager colorManager) {
		return new JclSourceViewerConfiguration(colorManager);
	}
	
	@Override
	protected void handleDispose(DisposeEvent event) {

		// Deactivation happens only when a workbench part is found; the list is cleared and
		// dropped either way.
		if (null != handlerActivations) {
			IWorkbenchPart workbenchPart = getCompareConfiguration().getContainer().getWorkbenchPart();
			if (workbenchPart != null) {
				IHandlerService handlerService = workbenchPart.getSite().getService(IHandlerService.class);
				for (IHandlerActivation ha : handlerActivations) {
					handlerService.deactivateHandler(ha);
				}
			}
			handlerActivations.clear();
			handlerActivations = null;
		}
		
		super.handleDispose(event);
		
		// Every painter from every pane is disposed before the vector is dropped.
		for (ToggleableMarginPainter marginPainter : marginPainters) {
			marginPainter.dispose();
		}
		marginPainters.clear();
		marginPainters = null;
		
		openJclDeclarationAction.dispose();
		openJclDeclarationAction = null;
        
		contentAssistAction.dispose();
		contentAssistAction = null;
		
		// The inherited show-information action is disposed here with the two actions created in
		// this class.
		showInformationAction.dispose();
		showInformationAction = null;
		
        if (statusLineContributionItem != null) {
        	// Detaches the reconciling strategy of the viewer being disposed from the shared
        	// status item.
        	statusLineContributionItem.clearReconcilingStrategy();
        }
	}
	
    @Override
    protected void configureTextViewer(TextViewer textViewer) {
    	
        super.configureTextViewer(textViewer);
        
        // The count is read after super.configureTextViewer and copied into a final local, so each
        // listener keeps the value it had when its own viewer was configured.
        final int numberViewersConfigured = numViewersConfigured;
        final TextViewer viewer = textViewer;
        textViewer.getTextWidget().addFocusListener(new FocusListener() {
        	
        	@Override
        	public void focusGained(FocusEvent e) {
        		
        		JclReconcilingStrategy strategy = null;
        		IContentAssistant assistant = null;
        		JclHyperlinkDetector hyperLinkDetector = null;
        		
        		// The captured count picks the configuration: 1 ancestor, 2 left, 3 right. Any
        		// other value leaves strategy, assistant and detector null, and those nulls are
        		// still passed on below.
        		switch (numberViewersConfigured) {
        		
        		case 1:
        			strategy = (JclReconcilingStrategy)ancestorConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
                	assistant = ancestorConfiguration.getContentAssistant((ISourceViewer) viewer);
                	hyperLinkDetector = ((JclSourceViewerConfiguration)ancestorConfiguration).getJclHyperlinkDetector();
            		break;
        		case 2:
        			strategy = (JclReconcilingStrategy)leftConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
                	assistant = leftConfiguration.getContentAssistant((ISourceViewer) viewer);
                	hyperLinkDetector = ((JclSourceViewerConfiguration)leftConfiguration).getJclHyperlinkDetector();
            		break;
        		case 3:
        			strategy = (JclReconcilingStrategy)rightConfiguration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
                	assistant = rightConfiguration.getContentAssistant((ISourceViewer) viewer);
                	hyperLinkDetector = ((JclSourceViewerConfiguration)rightConfiguration).getJclHyperlinkDetector();
            		break;
        		}
        		// All shared actions and the status item are retargeted together, so a command run
        		// after focus moves applies to the newly focused pane.
        		openJclDeclarationAction.setHyperlinkDetector(hyperLinkDetector);
        		openJclDeclarationAction.setTextViewer(viewer);
        		contentAssistAction.setContentAssistant(assistant);
        		contentAssistAction.setReconcilingStrategy(strategy);
        		contentAssistAction.setTextViewer(viewer);
        		showInformationAction.setViewer(viewer);
        		if (statusLineContributionItem != null) {
    				statusLineContributionItem.setReconcilingStrategy(strategy);
        		} 
        	}

        	@Override
        	public void focusLost(FocusEvent e) {
        		// On focus loss only the status item is cleared; the actions keep their last
        		// viewer until another pane gains focus.
        		if (statusLineContributionItem != null) {
        			statusLineContributionItem.clearReconcilingStrategy();
            	}
        	}
        });
    }

    @Override
    protected void updateContent(Object ancestor, Object left, Object right) {
    	super.updateContent(ancestor, left, right);
    }

	public String getTitle() {
		// The "plugin" bundle is looked up on each call; a missing key makes getString throw
		// MissingResourceException.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		return resourceBundle.getString("Jcl-Compare-Viewer-Name"); //$NON-NLS-1$
	}
}
