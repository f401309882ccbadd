package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.jface.editor.actions.CommonEditorActionContributor;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorPart;

/**
 * Adds the JCL editor's retargetable actions and a JCL status line item to the workbench for
 * whichever editor is active.
 */
public class JclEditorActionContributor extends
		CommonEditorActionContributor {
    public static final String copyright =
        "Licensed Materials - Property of Acme Software " + //$NON-NLS-1$
        "5724T07 "+
        "(C) Copyright Acme Software 2010, 2013" + //$NON-NLS-1$
        " All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - " + //$NON-NLS-1$
        "Use, duplication or disclosure restricted " + //$NON-NLS-1$
        "by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    /**
     * Created once in the constructor and re-pointed at each newly activated editor, so one item
     * serves every JCL editor that uses this contributor.
     */
    private JclToolingStatusLineContributionItem statusContribution = null;

    // create the retargetable actions and the status line item
    public JclEditorActionContributor() {

        // use the common plugin resource bundle
        ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$

        // Open declaration action
        createRetargetableAction(pluginResourceBundle,
                "OPEN_DECLARATION.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.open.declaration.cmd", //$NON-NLS-1$
                "jcl.editor.action.open.declaration"); //$NON-NLS-1$

        // Next element action
        createRetargetableAction(pluginResourceBundle,
                "GOTO_NEXT_ELEMENT.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.next.element.cmd", //$NON-NLS-1$
                "jcl.editor.action.next.element"); //$NON-NLS-1$

        // Previous element action
        createRetargetableAction(pluginResourceBundle,
                "GOTO_PREVIOUS_ELEMENT.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.previous.element.cmd", //$NON-NLS-1$
                "jcl.editor.action.previous.element"); //$NON-NLS-1$

        // Open quick outline action
        // Show the quick outline pop-up
        createRetargetableAction(pluginResourceBundle,
                "QUICK_OUTLINE.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.quick.outline.cmd", //$NON-NLS-1$
                "jcl.editor.action.quick.outline"); //$NON-NLS-1$

        // Toggle comment action
        createRetargetableAction(pluginResourceBundle,
                "TOGGLE_COMMENT.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.toggle.comment.cmd", //$NON-NLS-1$
                "jcl.editor.action.toggle.comment"); //$NON-NLS-1$
            
        // Second toggle comment action
        createRetargetableAction(pluginResourceBundle,
                "TOGGLE_COMMENT2.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.toggle.comment2.cmd", //$NON-NLS-1$
                "jcl.editor.action.toggle.comment2"); //$NON-NLS-1$

        // Inline editing for JCL
        createRetargetableAction(pluginResourceBundle,
                "INLINE_EDIT.", //$NON-NLS-1$ 
                // jcl specific command
                "com.ibm.systemz.common.jcl.jface.inline.edit.cmd", //$NON-NLS-1$
                "jcl.editor.action.inline.edit"); //$NON-NLS-1$

        // Sequence number renumber action
        createRetargetableAction(pluginResourceBundle,
                "SEQNUM_RENUMBER.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.seqnum.renumber.cmd", //$NON-NLS-1$
                "jcl.editor.action.seqnum.renumber"); //$NON-NLS-1$

        // Sequence number unnumber action
        createRetargetableAction(pluginResourceBundle,
                "SEQNUM_UNNUMBER.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.seqnum.unnumber.cmd", //$NON-NLS-1$
                "jcl.editor.action.seqnum.unnumber"); //$NON-NLS-1$
       
        // Enable sequence number management action
        createRetargetableAction(pluginResourceBundle,
                "ENABLE_SEQNUM_SUPPORT.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.seqnum.enable.management.cmd", //$NON-NLS-1$
                "jcl.editor.action.enable.seqnum.support"); //$NON-NLS-1$
        
        // Sequence number preferences action, without a command
        createRetargetableAction(pluginResourceBundle,
                "SEQNUM_PREFS.", // NLS_ENCODE_OFF //$NON-NLS-1$
                null,
                "jcl.editor.action.seqnum.prefs"); //$NON-NLS-1$

        // Format action
        createRetargetableAction(pluginResourceBundle,
                "FORMAT.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.format.cmd", //$NON-NLS-1$
                "jcl.editor.action.source.format"); //$NON-NLS-1$

        // Hex edit toggle action
        createRetargetableAction(pluginResourceBundle,
                "HEX_EDIT.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.toggle.hex.edit.cmd", //$NON-NLS-1$
                "jcl.editor.action.hex.edit"); //$NON-NLS-1$

        // Find all action
        createRetargetableAction(pluginResourceBundle,
                "FIND_ALL.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.find.all.cmd", //$NON-NLS-1$
                "jcl.editor.action.find.all"); //$NON-NLS-1$
        
        // org.eclipse.ui.edit.text.folding.expand
        createRetargetableAction(pluginResourceBundle,
                "FOLDING_EXPAND.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "org.eclipse.ui.edit.text.folding.expand", // NLS_ENCODE_OFF //$NON-NLS-1$
                "jcl.editor.action.folding.expand"); //$NON-NLS-1$

        // org.eclipse.ui.edit.text.folding.collapse
        createRetargetableAction(pluginResourceBundle,
                "FOLDING_COLLAPSE.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "org.eclipse.ui.edit.text.folding.collapse", // NLS_ENCODE_OFF //$NON-NLS-1$
                "jcl.editor.action.folding.collapse"); //$NON-NLS-1$
        
        // org.eclipse.ui.edit.text.folding.expand_all
        createRetargetableAction(pluginResourceBundle,
                "FOLDING_EXPAND_ALL.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "org.eclipse.ui.edit.text.folding.expand_all", // NLS_ENCODE_OFF //$NON-NLS-1$
                "jcl.editor.action.folding.expand.all"); //$NON-NLS-1$

        // org.eclipse.ui.edit.text.folding.collapse_all
        createRetargetableAction(pluginResourceBundle,
                "FOLDING_COLLAPSE_ALL.", // NLS_ENCODE_OFF //$NON-NLS-1$
                "org.eclipse.ui.edit.text.folding.collapse_all", // NLS_ENCODE_OFF //$NON-NLS-1$
                "jcl.editor.action.folding.collapse.all"); //$NON-NLS-1$
        
        // Source quick menu action
        createRetargetableAction(pluginResourceBundle,
                "", // NLS_ENCODE_OFF //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.source.quickmenu.cmd", // NLS_ENCODE_OFF //$NON-NLS-1$
                "jcl.editor.action.source.quickmenu"); //$NON-NLS-1$

        // Show selected only toggle action
        createRetargetableAction(pluginResourceBundle,
            "SHOW_SELECTED_ONLY.", //$NON-NLS-1$ 
            "com.ibm.systemz.common.editor.jface.toggle.show.selected.only.cmd", //$NON-NLS-1$
            "jcl.editor.action.show.selected.only"); //$NON-NLS-1$

        // Validate action
        createRetargetableAction(pluginResourceBundle,
                "VALIDATE_JCL.", //$NON-NLS-1$
                "com.ibm.systemz.common.editor.jface.validate.cmd", //$NON-NLS-1$
                "jcl.editor.action.validate"); //$NON-NLS-1$

        // Create the items for the statusline
        statusContribution = new JclToolingStatusLineContributionItem(
                "com.ibm.systemz.jcl.editor.tooling.editor.status.line.contribution"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.systemz.common.jface.editor.actions.CommonEditorActionContributor
     * #contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
     */
    @Override
    public void contributeToStatusLine(IStatusLineManager statusLineManager) {
        // The superclass items are added first, so the JCL status item follows them on the status
        // line.
        super.contributeToStatusLine(statusLineManager);
        // add status line items
        statusLineManager.add(statusContribution);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.systemz.common.jface.editor.actions.CommonEditorActionContributor
     * #setActiveEditor(org.eclipse.ui.IEditorPart)
     */
    @Override
    public void setActiveEditor(IEditorPart editor) {
        // The superclass handles the retargeted actions first; only the status item is updated
        // here.
        super.setActiveEditor(editor);
        // the status line item only tracks JCL editors
        if (editor instanceof JclEditor) {
            // The cast is guarded by the instanceof check; other editors never reach the status
            // item.
            statusContribution.setEditor((JclEditor) editor);
        } else {
            // Non-JCL editors and a null editor clear the status item, so it does not keep showing
            // or holding the previously active JCL editor.
            statusContribution.setEditor(null);
        }
    }
}
