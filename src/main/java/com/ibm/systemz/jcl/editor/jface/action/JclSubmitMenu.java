package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.systemz.common.jface.JFacePlugin;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IJclEditorSupport;
import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.actions.QuickMenuCreator;

/**
 * Pulldown delegate for JCL submit: the drop-down lists the active editor's submit actions, while
 * the button runs the default system's action, else the only action, else a quick menu of the
 * choices.
 */
public class JclSubmitMenu implements IWorkbenchWindowPulldownDelegate2 {

    public static final String copyright =
        "Licensed Materials - Property of Acme Software "+ //$NON-NLS-1$
        "5724T07 "+ //$NON-NLS-1$
        "(C) Copyright Acme Software 2010, 2013" + //$NON-NLS-1$
        " All Rights Reserved. "+ //$NON-NLS-1$
        "US Government Users Restricted Rights - " + //$NON-NLS-1$
        "Use, duplication or disclosure restricted "+ //$NON-NLS-1$
        "by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    // service used to find the active part
    private IPartService partService = null;

    // the menu
    private Menu fmenu;

    // default submit action, if one was found
    private IAction defaultSystemAction = null;

    /**
     * listener for the drop-down menu ... rebuild as necessary
     */
    private MenuListener menuListener = new MenuListener() {
        public void menuHidden(MenuEvent e) {
            // do nothing
        }
        // Rebuilt each time it is shown, because the active part and its connections can change
        // between openings.
        public void menuShown(MenuEvent e) {
            // dispose of all the existing menu items, and then rebuild the menu
            for (MenuItem item : fmenu.getItems()) {
                item.dispose();
            }
            // partService is set only in init; until then the menu is left without items.
            if (partService!=null) {
                IWorkbenchPart wbPart = partService.getActivePart();
                populateMenu(fmenu, wbPart);
            }
        }
    };
    
    // typical "NO-OP" action
    private Action NO_CONNECTIONS = new Action(Messages.JclSubmitAction_NO_CONNECTIONS) {
        // The placeholders are always disabled, so selecting them does nothing.
        public boolean isEnabled() {
            return false;
        }
        @Override
        public void run() { // do nothing 
        }
    };
    
    // another action for no default
    private Action NO_DEFAULT_CONNECTION = new Action(Messages.JclSubmitAction_NO_DEFAULT_CONNECTION) {
        public boolean isEnabled() {
            return false;
        }
        @Override
        public void run() { // do nothing 
        }
    };
    

    //see IWorkbenchWindowPulldownDelegate
    public Menu getMenu(Menu parent) {
        // Disposes the menu and listener from any previous call, so only one menu exists at a
        // time.
        clearMenu();
        fmenu = new Menu(parent);
        if (partService!=null) {
            IWorkbenchPart wbPart = partService.getActivePart();
            populateMenu(fmenu, wbPart);
        }
        fmenu.addMenuListener(menuListener); // listen for menu build. Always repopulate
        return fmenu;
    }

    /**
     * Populate menu, given workbench page
     */
    public void populateMenu(Menu menu, IWorkbenchPart wbPart) {
        // searh for currently active editor
        CommonSourceEditor editor = null;
        int numAddedToTop = 0;
        if (wbPart instanceof CommonSourceEditor) {
            editor = (CommonSourceEditor) wbPart;
            IEditorSupport editorSupport = editor.getEditorSupport();
            // Only editors whose support is IJclEditorSupport contribute actions; any other part
            // leaves the menu to the placeholder below.
            if ((editorSupport!=null) && (editorSupport instanceof IJclEditorSupport)) {
                IAction[] childActions = ((IJclEditorSupport) editorSupport).getJclSubmitActions();
                if (childActions != null) {
                    for (final IAction action : childActions) {
                        // The wrapper copies the label when the menu is built and forwards run to
                        // the original action.
                        ActionContributionItem contribution = new ActionContributionItem(new Action(action.getText()) {
                            //Inherit labels from actions, but must override run
                            @Override
                            public void run() {
                                action.run();
                            }
                        });
                        // An index of -1 appends, keeping the order of getJclSubmitActions.
                        contribution.fill(menu, -1);
                        numAddedToTop++;
                    }
                }
            }
        }
        
        // add NO_CONNECTIONS if we didn't add any items
        if (menu.getItemCount()==0) {
            // Checks the menu's item count rather than numAddedToTop, so any item already present
            // also suppresses the placeholder.
            ActionContributionItem contribution = new ActionContributionItem(NO_CONNECTIONS);
            contribution.fill(menu, -1);
        }
    }
    

    /**
     * Fills the menu manager with the submit actions other than the one for the default system.
     */
    public void populateMenu(IMenuManager manager, CommonSourceEditor wbPart) {
        String systemName = null;
        int numAddedToTop = 0;

        IEditorSupport editorSupport = wbPart.getEditorSupport();
        // The default system is matched by label: an action whose text equals this name is the
        // default one.
        systemName = ((IJclEditorSupport)editorSupport).getSystemName();

        if ((editorSupport!=null) && (editorSupport instanceof IJclEditorSupport)) {
            IAction[] childActions = ((IJclEditorSupport) editorSupport).getJclSubmitActions();

            if (childActions != null) {
                for (IAction action : childActions) {
                    //Skip the action of the default system.
                    if (!action.getText().equals(systemName)) { 
                        // The original actions are added here, unwrapped, because the menu manager
                        // builds their items.
                        manager.add(action);
                        numAddedToTop++;
                    }
                }
            }
        }

        //No other connection was added, so we add the no_connections option in this case.
        if (numAddedToTop==0) {
            // Shown both when there are no actions and when the only action is the default
            // system's, e.g. one action labelled with the system name gives just this placeholder.
            manager.add(NO_CONNECTIONS);
        }
    }
 
    /**
     * Returns the submit action of the default system, or a disabled placeholder when there is none.
     */
     public IAction getDefaultAction(CommonSourceEditor wbPart) {
	    IEditorSupport editorSupport = wbPart.getEditorSupport();
	    String systemName = ((IJclEditorSupport)editorSupport).getSystemName();
	    
	    if ((editorSupport!=null) && (editorSupport instanceof IJclEditorSupport)) {
	        IAction[] childActions = ((IJclEditorSupport) editorSupport).getJclSubmitActions();
	        defaultSystemAction = null;
	        //This will set as the default action the first action that its name is equal to the systemName string obtained.
	        if (childActions != null) {
	            for (IAction action : childActions) {
	            	//We only want to save the action in case its text is particularly equal to the system default string.
	                if (action.getText().equals(systemName)) {

	                    // Stored in a field that every call clears first, so another editor's
	                    // default is never returned.
	                    defaultSystemAction = action;
	                    //Rename the default action to make it more explicit.
	                    defaultSystemAction.setText(NLS.bind(Messages.JclSubmitTo, action.getText()));
	                    // The first action whose label matches wins; later duplicates are ignored.
	                    break;
	                }
	            }
	        } else {
	            defaultSystemAction = null;
	        }
	    }
	    
        //On the current list of connections there are not default action hence we just don't return the action
	    if (defaultSystemAction!=null) {
	        return defaultSystemAction;
	    }
	    // Callers recognise this placeholder by its text.
	    return NO_DEFAULT_CONNECTION;
    }
 

    // see IWorkbenchWindowPulldownDelegate2
    public Menu getMenu(Control parent) {
        // Only the Menu-parent variant is supported; this one never builds a menu.
        return null;
    }


    //see IWorkbenchExtension
    public void init(IWorkbenchWindow window) {
        // Kept so the drop-down can find the active part each time it is built.
        partService = window.getPartService();
    }


    //see IActionDelegate
    public void run(IAction action) {
        // The active part is looked up on every run, so the button always acts on the current
        // editor.
        IWorkbenchPart wbPart = JFacePlugin.getDefault().
                getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        
        // searh for currently active editor
        if (wbPart instanceof JclEditor) {
            JclEditor editor = (JclEditor) wbPart;
            IEditorSupport editorSupport = editor.getEditorSupport();
            if ((editorSupport!=null) && (editorSupport instanceof IJclEditorSupport)) {
                IAction defaultAction = getDefaultAction(editor);
                //The placeholder action means there is no default connection.
                Boolean noDefaultConnection = defaultAction.getText().equals(Messages.JclSubmitAction_NO_DEFAULT_CONNECTION);
	            if (!noDefaultConnection) {
	                //Run the default action
	                defaultAction.run();
	            } else {
	            	//Take the single connection available.
	                IAction[] childActions = ((IJclEditorSupport) editorSupport).getJclSubmitActions();
	                // Exactly one action runs directly; none or several open a quick menu of the
	                // non-default actions.
	                if ((childActions != null) && (childActions.length==1)) {
	                	//Run the single action
	                    childActions[0].run();
	                } else {
	                	//fill the menu manager to complete the menu.
	                    QuickMenuCreator menuCreator = new QuickMenuCreator() {
	                        protected void fillMenu(IMenuManager menu) {
	                        	//Setting into the menu the valid connections.
	                            populateMenu(menu, editor); 
	                        }	                        
	                    };
                        // Pops up the quick menu, which populateMenu fills with the non-default
                        // actions or the no-connections placeholder.
                        menuCreator.createMenu();
	                }

                }
            }
        }
    }

    //see IActionDelegate
    public void selectionChanged(IAction action, ISelection selection) {
        // always run ignoring selection
    }

    //see IWorkbenchWindowPulldownDelegate2
    public void dispose() {
        clearMenu();
    }

    //clear the menu
    private void clearMenu() {
        if (fmenu!=null && !fmenu.isDisposed()) {
            // The listener is removed before disposal, so menuShown cannot run against a disposed
            // menu.
            fmenu.removeMenuListener(menuListener);
            for (MenuItem item : fmenu.getItems()) {
                if (!item.isDisposed()) {
                    item.dispose();
                }
            }
            fmenu.dispose();
            fmenu = null;
        }
    }
}
