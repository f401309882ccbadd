/*
 * Runs the validators contributed through an extension point against the JCL file open in the
 * editor and reports what they find. run() picks the validators, using ValidatorSelectionDialog
 * when more than one is loaded, and clears old problem markers. It then schedules a background job
 * that takes every validator through initialize, symbol collection, validate and cleanup, in that
 * order. The symbols the validators ask for are resolved once on the UI thread and passed as one
 * map to every validate call. Text messages appear in MultiMessageDialog, located results become
 * problem markers on the file, and the error list view is brought forward. The loaded validator
 * list is static, and all jobs share one static scheduling rule, so runs from different editors
 * execute one after another.
 */
package com.ibm.systemz.jcl.editor.jface.action;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.jclgen.actions.ISymbolResolver;
import com.ibm.ftt.language.jcl.validators.IASTValidator;
import com.ibm.ftt.language.jcl.validators.IValidator;
import com.ibm.ftt.language.jcl.validators.ValidationCollection;
import com.ibm.ftt.language.jcl.validators.ValidationResult;
import com.ibm.ftt.resources.core.impl.RemoteMarkerManager;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.rse.mvs.client.subsystems.IMVSFileSubSystem;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.core.ast.ASTNode;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.editor.JclSymbolResolver;
import com.ibm.tpf.connectionmgr.errorlist.zOSErrorListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.subsystems.files.core.servicesubsystem.IFileServiceSubSystem;
import org.eclipse.rse.ui.view.ISystemEditableRemoteObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class ValidateJclAction extends AbstractJclEditorTextAction
{
    public static final String copyright = "Licensed Materials - Property of Examplesoft "  //$NON-NLS-1$
            + "5724T07 (C) Copyright Examplesoft Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$ 
    /**
     * Marker type written by createMarker and deleted at the start of each run; the deletion
     * includes subtypes, so markers whose type derives from this one are removed as well.
     */
    public static final String JCL_VALIDATION_PROBLEM = "com.ibm.tpf.connectionmgr.zOSProblemMarker"; //$NON-NLS-1$
    /**
     * Static list filled once by loadValidatorExtensions and shared by every instance of this
     * action; once loading has been attempted it is a list, possibly empty, never null.
     */
    public static ArrayList<IValidator> validatorExtensions;
    /**
     * This rule conflicts only with itself, because contains and isConflicting return true only
     * for this same object. Jobs holding it run one at a time, while jobs with any other rule are
     * not held back.
     */
    private static final ISchedulingRule VALIDATION_RULE = new ISchedulingRule() {
        public boolean contains(ISchedulingRule rule) {
            return rule == this;
        }

        public boolean isConflicting(ISchedulingRule rule) {
            return rule == this;
        }
    };

    /**
     * Enables the action and makes sure the shared validator list is loaded; only the first
     * construction reads the extension registry, and later ones find the list already set.
     */
    public ValidateJclAction(ResourceBundle bundle, String prefix,
            IReconcilingStrategy strategy)
    {
        super(bundle, prefix, strategy);
        setEnabled(true);
        loadValidatorExtensions();
    }

    @Override
    public void run()
    {
        // Does nothing unless the action is enabled and an editor is attached.
        if (isEnabled() && getTextEditor() != null)
        {
            // Fetched here on the calling thread and later handed to the selection dialog and to
            // each validator's initialize call inside the job.
            IDocument document = getTextEditor().getDocumentProvider().getDocument(getTextEditor().getEditorInput());
            final ITextEditor editor_f = getTextEditor();

            // if no source of type IFile is being edited, return immediately
            if(editor_f != null && editor_f.getSelectionProvider() != null && editor_f.getEditorInput() instanceof IFileEditorInput)
            {
                
                final IFile file_f = ((IFileEditorInput) editor_f.getEditorInput()).getFile();
                // Null when the file has no editable remote object; the marker step in the job
                // then takes the local-file branch.
                final ISubSystem ss_f = getSubsystem(file_f);
                ArrayList<IValidator> selectedValidators = new ArrayList<IValidator>();
                // With zero or one loaded validator no dialog is shown and the whole list is used.
                // A single contributed validator runs directly, and an empty list ends the action
                // at the isEmpty check below.
                if (validatorExtensions.size() > 1)
                {
                    // show a dialog, ask user to select enabled validators
                    ValidatorSelectionDialog dialog = new ValidatorSelectionDialog(getTextEditor().getSite().getShell(), validatorExtensions, file_f, document, ss_f);
                    // Cancelling the dialog ends the action before any markers are deleted or any
                    // job is created.
                    if (dialog.open() == Window.CANCEL)
                            return;
                    selectedValidators.addAll(dialog.getSelectedValidators());
                }
                else
                {
                    selectedValidators.addAll(validatorExtensions);
                }
                // With nothing to run, no markers are cleared and no job is scheduled.
                if (selectedValidators.isEmpty())
                    return;
                // Final copy so the anonymous job can capture the list.
                final List<IValidator> selectedValidators_f = selectedValidators;

/*
 * Clear existing markers before proceeding
 */
                try {
                    // Earlier problem markers of this type are removed so that each run shows its
                    // own results. A CoreException is ignored and the run continues, leaving the
                    // earlier markers in place.
                    file_f.deleteMarkers(JCL_VALIDATION_PROBLEM, true, IResource.DEPTH_ONE);
                } catch (CoreException exc) {
                        // just continue..
                }

                // Filled by the job's validate loop and read afterwards to create markers.
                final ArrayList<ValidationResult> validationResults = new ArrayList<ValidationResult>();
                // The strategy's parse controller supplies the current AST to AST-aware validators
                // and to the symbol resolver; both uses allow it to be null.
                final JclParseController controller = (JclParseController) strategy.getParseController();

                
// Run the validation in a background job
                final Job j = Job.create(Messages.Source_validation_progress_job, new ICoreRunnable() {
                    public void run(IProgressMonitor pm) throws CoreException {
                        // Total work starts as unknown. In each phase,
                        // setWorkRemaining(100).split(1) rescales the remaining work and hands one
                        // tick to the current validator. split throws OperationCanceledException
                        // once the user has cancelled the job, which the catch blocks below turn
                        // into cleanup and an early return.
                        SubMonitor sm = SubMonitor.convert(pm, IProgressMonitor.UNKNOWN);
                        sm.setTaskName(Messages.Source_validation_progress_task_init);

                // initialize the validators
                        for (IValidator validator:selectedValidators_f)
                        {
                            // The validator's name is shown as the subtask while it initializes,
                            // and likewise in the later phases.
                            sm.subTask(validator.getName());
                            try {
                                // Validators implementing IASTValidator also receive the parse
                                // controller, but only when one exists; otherwise they are
                                // initialized like any other validator.
                                if (validator instanceof IASTValidator && controller != null)
                                {
                                    ((IASTValidator)validator).initialize(file_f, document, ss_f, sm.setWorkRemaining(100).split(1), controller);
                                }
                                else
                                {
                                    validator.initialize(file_f, document, ss_f, sm.setWorkRemaining(100).split(1));
                                }
                            }
                            catch (OperationCanceledException exc)
                            {
                                // Cleanup the validators that were initialized, and cancel
                                cleanupValidators(selectedValidators_f, sm);
                                // Cancellation stops the whole job. Every selected validator gets
                                // cleanup, including those not yet initialized, and no messages or
                                // markers are produced.
                                return;
                            }
                            catch (Exception exc)
                            {
                                // Any other failure is logged and the loop goes on, so one failing
                                // validator does not keep the others from initializing.
                                LogUtil.log(IStatus.ERROR, exc.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", exc); //$NON-NLS-1$
                            }
                        }

                        // Collects the strings from all validators in order. Each entry's index is
                        // later paired with the resolver's answer at the same index, so duplicate
                        // strings are kept rather than merged.
                        final ArrayList<String> symbolsToBeResolved = new ArrayList<String>();

        // determine which symbols need to be resolved
                        sm.setTaskName(Messages.Source_validation_progress_task_symbol_collection);
                        // Symbol collection starts only after every validator has been through
                        // initialize.
                        for (IValidator validator:selectedValidators_f)
                        {
                            sm.subTask(validator.getName());
                            try {
                                String [] strings = validator.getStringsWithSymbolsToBeResolved(sm.setWorkRemaining(100).split(1));
                                // A validator with nothing to resolve may return null and is
                                // skipped.
                                if (strings == null)
                                    continue;
                                for (String string:strings)
                                {
                                    symbolsToBeResolved.add(string);
                                }
                            }
                            catch (OperationCanceledException exc)
                            {
                                // Cleanup the validators that were initialized, and cancel
                                cleanupValidators(selectedValidators_f, sm);
                                return;
                            }
                            catch (Exception exc)
                            {
                                LogUtil.log(IStatus.ERROR, exc.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", exc); //$NON-NLS-1$
                            }
                        }

        // resolve the symbols (if any)
                        final Map<String, String> resolvedSymbolMap = new HashMap<String,String>();
                        // One-element array used as a mutable flag, because the UI runnable can
                        // only capture effectively final locals yet must report cancellation back
                        // to the job thread.
                        final boolean[] symbolResolutionCancelled = new boolean[1];
                        sm.setTaskName(Messages.Source_validation_progress_task_symbol_resolution);
                        // syncExec runs the resolver on the UI thread, where it can use the
                        // editor's shell, and blocks the job until it finishes. resolvedSymbolMap
                        // is therefore complete before validation starts.
                        Display.getDefault().syncExec(new Runnable()
                        {
                            public void run()
                            {
                                // The resolver gets the editor's shell and, when a parse
                                // controller exists, its current AST; otherwise it gets null for
                                // the AST.
                                ISymbolResolver symbolResolver = new JclSymbolResolver(editor_f.getEditorSite().getShell(), controller == null ? null : (ASTNode)controller.getCurrentAst());
                                // Gives the resolver the connected user's ID as SYSUID before any
                                // resolution is attempted.
                                appendSystemSymbols(symbolResolver, file_f);
                                // Skipped when none of the collected strings contains symbols; the
                                // map then stays empty and every validator validates with no
                                // substitutions.
                                if (symbolResolver.containsSymbols(symbolsToBeResolved))
                                {
                                    List<String> resolvedSymbols = symbolResolver.resolveSymbols(symbolsToBeResolved);
                                    // A null list means the resolver's prompt was cancelled.
                                    if (resolvedSymbols == null)
                                    {
                                        // resolution was cancelled by user
                                        symbolResolutionCancelled[0] = true;
                                        return;
                                    }
                                    // Answers are matched to requests by position, so a size
                                    // mismatch would make every pairing doubtful; the run is
                                    // treated as cancelled instead.
                                    if (resolvedSymbols.size() != symbolsToBeResolved.size())
                                    {
                                        // this should not happen, but just in case...
                                        Tracer.trace(ValidateJclAction.class, 1, "error in symbol resolution.  Expected " + symbolsToBeResolved.size() + " symbols, but only got " + resolvedSymbols.size()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                        symbolResolutionCancelled[0] = true;
                                        return;
                                    }
                                    // Example: requests ["&A", "&B"] with answers ["X", "Y"] map
                                    // &A to X and &B to Y. If the same string was requested twice,
                                    // the later answer overwrites the earlier one in the map.
                                    for (int i = 0; i < symbolsToBeResolved.size(); i++)
                                    {
                                        resolvedSymbolMap.put(symbolsToBeResolved.get(i), resolvedSymbols.get(i));
                                    }
                                }

                            }
                        });

                        // The flag is read only after syncExec has returned, so the UI thread's
                        // write is already complete here.
                        if (symbolResolutionCancelled[0])
                        {
                            cleanupValidators(selectedValidators_f, sm);
                            return;
                        }

        // execute each validator on the provided input
                        final HashMap<String, ArrayList<String>> messages = new HashMap<String, ArrayList<String>>();
                        sm.setTaskName(Messages.Source_validation_progress_task_validation);
                        for (IValidator validator:selectedValidators_f)
                        {
                            sm.subTask(validator.getName());
                            try {
                                // Every validator receives the same resolved map; a null
                                // collection means nothing to report.
                                ValidationCollection results = validator.validate(resolvedSymbolMap, sm.setWorkRemaining(100).split(1));
                                if (results == null)
                                    continue;
                                // Messages are keyed by validator name, so two validators sharing
                                // a name would share a key and the later one's list would replace
                                // the earlier one. Null entries are dropped, and a validator whose
                                // messages are all null gets no entry, so no empty group appears
                                // in the dialog.
                                if (results.messages != null && results.messages.length > 0)
                                {
                                    // put the messages in the message map
                                    ArrayList<String> messagesForCurrentValidator = new ArrayList<String>();
                                    for (String msg : results.messages)
                                    {
                                        if (msg != null)
                                           messagesForCurrentValidator.add(msg);
                                    }
                                    if (! messagesForCurrentValidator.isEmpty())
                                        messages.put(validator.getName(), messagesForCurrentValidator);
                                }
                                // Results are only gathered here; markers are created after all
                                // validators have run and been cleaned up.
                                if (results.results != null)
                                {
                                    for (ValidationResult validationResult : results.results)
                                    {
                                        validationResults.add(validationResult);
                                    }
                                }
                            }
                            catch (OperationCanceledException exc)
                            {
                                // Cleanup the validators that were initialized, and cancel
                                cleanupValidators(selectedValidators_f, sm);
                                return;
                            }
                            catch (Exception exc)
                            {
                                LogUtil.log(IStatus.ERROR, exc.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", exc); //$NON-NLS-1$
                            }
                        }

        // cleanup each validator
                        cleanupValidators(selectedValidators_f, sm);

                        // if there are no error messages, notify the user
                        if (messages.isEmpty() && validationResults.isEmpty())
                        {
                            // When no validator produced either messages or located results, one
                            // entry filed under the dialog title tells the user that no errors
                            // were found in the file. This runs after the normal-path cleanup;
                            // each cancel path above calls cleanup itself before returning.
                            ArrayList<String> noErrors = new ArrayList<String>();
                            noErrors.add(NLS.bind(Messages.Source_validation_no_errors_msg, file_f.getName()));
                            messages.put(Messages.Source_validation_dialog_title, noErrors);
                        }

        // show the messages (if any) to the user
                        if (! messages.isEmpty())
                        {
                            // asyncExec lets the job go on to the marker step without waiting for
                            // the user to close the dialog.
                            Display.getDefault().asyncExec(new Runnable() {
                                public void run(){
                                    MultiMessageDialog dialog = new MultiMessageDialog(editor_f.getEditorSite().getShell(), messages);
                                    dialog.open();
                                }
                            });
                        }

        // add any markers (if any)
                        if (validationResults.isEmpty())
                            return;
                        
                        // Reached only when at least one located result exists; otherwise the job
                        // has already ended without opening the error list view.
                        String systemName = null;
                        String markerResolverID = null;
                        String userID = null;
                        String editorFilePath = null;

                        // Marker attributes depend on where the file lives: a mainframe subsystem,
                        // another file service subsystem, or neither. In the last case userID and
                        // systemName stay null and the path is the local file location.
                        if (ss_f instanceof IMVSFileSubSystem) // mainframe/USS dataset 
                        { 
                            markerResolverID = "com.ibm.ftt.resources.zos.markers.zosremotemarkerresolver"; //$NON-NLS-1$
                            // The mainframe branch takes the host alias name, while the file
                            // service branch below takes the host's host name.
                            systemName = ss_f.getHostAliasName();
                            userID = ss_f.getUserId();
                            editorFilePath = getRemoteFilePath(file_f);
                        } else if (ss_f instanceof IFileServiceSubSystem) { // distributed file
                            markerResolverID = "com.ibm.systemz.jcl.editor.jface.action.JCLMarkerResolver"; //$NON-NLS-1$
                            systemName = ss_f.getHost().getHostName();
                            userID = ss_f.getUserId();
                            editorFilePath = getRemoteFilePath(file_f);
                        } else { // local file
                            markerResolverID = "com.ibm.systemz.jcl.editor.jface.action.LocalMarkerResolver"; //$NON-NLS-1$
                            // Path comes from the file's location on the local file system; no
                            // user or host attributes apply.
                            editorFilePath = file_f.getLocation().toString();
                         }

                        
                        // Each result becomes one marker spanning offsetInDocument to
                        // offsetInDocument + length; for example, offset 120 with length 8 gives
                        // characters 120 to 128. The same path serves as both source and action
                        // file name.
                        for (ValidationResult result:validationResults)
                        {
                            if (result == null)
                                continue;
                            createMarker(file_f, result.messageID, userID, systemName, result.line, result.offsetInDocument, result.offsetInDocument + result.length, result.message, result.severity, editorFilePath, editorFilePath, markerResolverID);
                        }
                        // Called only after at least one marker attempt, so the view is not opened
                        // for runs without located results.
                        activateRemoteErrorListView();
                    }
                });
                // The validators are shared by all editors, so one validation runs at a time.
                j.setRule(VALIDATION_RULE);
                // run() returns right after scheduling; all validation work happens in the job.
                j.schedule();
            }
        }
    }

    /**
     * Calls cleanup() on all validators
     * 
     * @param selectedValidators - List of IValidator instances to be cleaned up
     * @param pm - IProgressMonitor to report progress to
     */
    public void cleanupValidators(List<IValidator> selectedValidators, IProgressMonitor pm)
    {
        // Only the task name is reported here; cleanup adds no per-validator ticks.
        SubMonitor sm = SubMonitor.convert(pm);
        sm.setTaskName(Messages.Source_validation_progress_task_validation);

        // cleanup each validator
        for (IValidator validator:selectedValidators)
        {
            // A failing cleanup is logged and the loop continues, so every validator in the list
            // gets its cleanup call.
            try {
                validator.cleanup();
            }
            catch (Exception exc)
            {
                LogUtil.log(IStatus.ERROR, exc.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", exc); //$NON-NLS-1$
            }
        }
    }

    
    /**
     * Create a marker for an error/warning detected by a validator. The marker
     * is shown in the vertical ruler of the opened editor.
     * @param localFile - file the marker is attached to
     * @param id - messageID from the original message
     * @param userId - user ID on the remote system
     * @param hostName - name of the remote system
     * @param line - line number
     * @param startOffset - start offset into source content
     * @param endOffset - end offset into source content
     * @param message - message text
     * @param severity - marker severity
     * @param callerFileName - source file name
     * @param calleeFileName - action file name
     * @param resolverID - ID of the marker resolver
     */
    public void createMarker(IFile localFile, String id,
            String userId, String hostName, int line, int startOffset,
            int endOffset, String message, int severity, 
            String callerFileName, String calleeFileName, String resolverID) 
    {
        // Attribute map handed to MarkerUtilities.createMarker. The helper setters store the
        // standard char start, char end, line number and message keys, while the remaining keys
        // are plain strings.
        Map attributes = new HashMap();
        attributes.put("id", id); //$NON-NLS-1$
        attributes.put("userID", userId); //$NON-NLS-1$
        MarkerUtilities.setCharStart(attributes, startOffset);
        MarkerUtilities.setCharEnd(attributes, endOffset);
        MarkerUtilities.setLineNumber(attributes, line);
        MarkerUtilities.setMessage(attributes, message);
        // Severity is stored under a plain "severity" key as the int value taken from the
        // validator's result.
        attributes.put("severity", severity); //$NON-NLS-1$
        attributes.put("hostName", hostName); //$NON-NLS-1$
        attributes.put("actionFileName", calleeFileName); //$NON-NLS-1$
        attributes.put("sourceFileName", callerFileName); //$NON-NLS-1$
        RemoteMarkerManager.INSTANCE.setLocalFile(attributes, localFile);
        attributes.put("markerResolverID", resolverID); //$NON-NLS-1$
        // Creation time in milliseconds since the epoch, stored as a string.
        attributes.put("date", String.valueOf((new Date()).getTime())); //$NON-NLS-1$

        try{
        // A CoreException is swallowed, so a result that cannot become a marker is dropped without
        // a log entry.
        MarkerUtilities.createMarker(
                localFile, attributes,
                JCL_VALIDATION_PROBLEM);
        }catch(CoreException e){
        }
    }

    /**
     * Returns the subsystem of the file's editable remote object, or null when the file has none,
     * which run() treats as a local file.
     */
    public ISubSystem getSubsystem(IFile file)
    {
        // retrieve the remote file representation of the IFile being edited.  
        // We need it so we can get the ISubSystem currently connected to 
        // z/OS, USS or distributed file system.
        // First, we need to get the PBSystemIFileProperties object of the IFile
        // being edited. It contains the ISystemEditableRemoteObject for the
        // IFile.
        PBSystemIFileProperties properties = new PBSystemIFileProperties(file);
        ISystemEditableRemoteObject ro = null;
        if (properties.getRemoteFileObject() instanceof ISystemEditableRemoteObject)
        {
            ro = (ISystemEditableRemoteObject) properties.getRemoteFileObject();
        }

        if (ro != null)
        {
            return ro.getSubSystem();
        }
        
        return null;
    }
    
    /**
     * Returns the absolute path of the file on its remote system. run() calls it only for files
     * whose subsystem was found, which means files that have an editable remote object.
     */
    public String getRemoteFilePath(IFile file)
    {
        // retrieve the remote file representation of the IFile being edited
        // so we can get its absolute path on the remote system.
        // It is held by the PBSystemIFileProperties object of the IFile.
        PBSystemIFileProperties properties = new PBSystemIFileProperties(file);
        ISystemEditableRemoteObject ro = null;
        if (properties.getRemoteFileObject() instanceof ISystemEditableRemoteObject)
        {
            ro = (ISystemEditableRemoteObject) properties.getRemoteFileObject();
        }

        return ro.getAbsolutePath();
    }
    
    /**
     * Opens or finds the error list view on the UI thread and brings it to the front; asyncExec
     * keeps the calling job from waiting.
     */
    private void activateRemoteErrorListView()
    {
        // show the remote error list view
        Display.getDefault().asyncExec(new Runnable() {
            public void run()
            {
                try {
                    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    zOSErrorListView view = (zOSErrorListView) page.showView("com.ibm.tpf.connectionmgr.errorlist.zOSErrorListView"); //$NON-NLS-1$
                    page.bringToTop(view);
                }
                catch (PartInitException exc)
                {
                    // no recourse.  just don't show the error list view
                }
            }
        });
    }

    /**
     * Loads IValidator implementations that have been contributed to the com.ibm.ftt.language.jcl.jclvalidator extension point
     * @return List of IValidator implementations
     */
    private static List<IValidator> loadValidatorExtensions()
    {
        // Loads only on the first call; later calls return the same list, even if that list came
        // out empty.
        if (validatorExtensions == null)
        {
            validatorExtensions = new ArrayList<IValidator>();
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IConfigurationElement[] config = registry.getConfigurationElementsFor("com.ibm.ftt.language.jcl.jclvalidator"); //$NON-NLS-1$

            try
            {
                // A CoreException from any element ends the loop, keeping the validators created
                // before it and skipping the rest. Objects that are not IValidator instances are
                // dropped without notice.
                for (IConfigurationElement e :config)
                {
                    final Object v = e.createExecutableExtension("class"); //$NON-NLS-1$
                    if (v instanceof IValidator)
                    {
                        validatorExtensions.add((IValidator)v);
                    }
                }
            }
            catch (CoreException exc)
            {
                LogUtil.log(IStatus.ERROR, exc.getLocalizedMessage(), "com.ibm.systemz.jcl.editor.jface", exc); //$NON-NLS-1$
            }
        }

        return validatorExtensions;
    }

    /**
     * Gives the resolver a single system symbol, SYSUID, set to the user ID of the file's remote
     * subsystem. For a local file, or a remote object without a subsystem, the resolver is left
     * unchanged.
     */
    protected static void appendSystemSymbols(ISymbolResolver resolver, IFile file)
    {
        // retrieve the remote file representation of the IFile being edited.  
        // We need it so we can get the ISubSystem currently connected to 
        // z/OS, USS or distributed file system.
        // First, we need to get the PBSystemIFileProperties object of the IFile
        // being edited. It contains the ISystemEditableRemoteObject for the
        // IFile.
        PBSystemIFileProperties properties = new PBSystemIFileProperties(file);
        ISystemEditableRemoteObject ro = null;
        if (properties.getRemoteFileObject() instanceof ISystemEditableRemoteObject)
        {
            ro = (ISystemEditableRemoteObject) properties.getRemoteFileObject();
        }

        if (ro == null)
            return;

        ISubSystem ss = ro.getSubSystem();
        if (ss == null)
            return;

        String userID = ss.getUserId();
        Map<String, String> systemSymbols = new HashMap<String, String>();
        systemSymbols.put("SYSUID", userID); //$NON-NLS-1$
        resolver.setSystemSymbols(systemSymbols);
    }

    /**
     * Checkbox dialog for choosing which validators run; it remembers the last choice in the
     * plugin's dialog settings.
     */
    public class ValidatorSelectionDialog extends StatusDialog
    {
        /**
         * Settings key under which okPressed stores the IDs of the checked validators and
         * createDialogArea reads them back.
         */
        public static final String SELECTED_VALIDATOR_IDS_KEY = "selectedValidatorIDs"; //$NON-NLS-1$
        protected List<IValidator> allValidators;
        /**
         * Stays null until okPressed fills it; run() reads it only after the dialog has returned
         * OK.
         */
        protected List<IValidator> selectedValidators;
        protected IFile file;
        protected IDocument document;
        protected ISubSystem ss;
        protected IDialogSettings dialogSettings = null;
        /**
         * Checkbox for each validator, keyed by getID; if a validator ID appears twice in the
         * list, the later button replaces the earlier one in this map.
         */
        protected HashMap<String, Button> validatorCheckBoxes = new HashMap<String, Button>();

        public ValidatorSelectionDialog(Shell parentShell, List<IValidator> allValidators, IFile file, IDocument document, ISubSystem ss)
        {
            super(parentShell);
            this.allValidators = allValidators;
            this.file = file;
            this.document = document;
            this.ss = ss;
            // Settings are looked up at construction, so the section exists before
            // createDialogArea reads the saved selection.
            this.dialogSettings = getValidatorSettings();
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }

        @Override
        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText(Messages.Source_validation_selection);
        }

        @Override
        protected Control createDialogArea(Composite parent)
        {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.systemz.jcl.editor.cshelp.ValidatorSelectionDialog"); //$NON-NLS-1$
            final Composite comp = new Composite(parent, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_BOTH);
            comp.setLayoutData(gd);
            comp.setLayout(new GridLayout(1, true));

            // Group width is at least 10 characters, widened to the longest validator name; names
            // of 6 and 14 characters give 14.
            int longestValidatorName = 10;
            for (IValidator validator : validatorExtensions)
            {
                if (validator.getName() != null)
                {
                    longestValidatorName = Math.max(longestValidatorName, validator.getName().length());
                }
             }

           Group selectionGroup = new Group(comp, SWT.SHADOW_ETCHED_OUT);
            selectionGroup.setText(Messages.Source_validation_selection);
            gd = new GridData(GridData.FILL_BOTH);
            gd.widthHint = convertWidthInCharsToPixels(longestValidatorName);
            selectionGroup.setLayoutData(gd);
            selectionGroup.setLayout(new GridLayout(1, true));

            // Add checkboxes, each representing a validator
            for (final IValidator validator : allValidators)
            {
                Button b = new Button(selectionGroup, SWT.CHECK);
                b.setText(validator.getName());
                b.setToolTipText(validator.getDescription());
               // Validators that report they are not enabled for this file get a disabled checkbox
               // and no listener, so they can never be selected or enable OK.
               if (validator.isEnabledFor(file, document, ss))
               {
                   // if the validator is enabled for this file, update the dialog with this new information
                   b.addSelectionListener(new SelectionListener()
                    {
                        // Re-checks the OK button state on every toggle.
                        public void widgetSelected(SelectionEvent e)
                        {
                            updateDialogButtons();
                        }

                        public void widgetDefaultSelected(SelectionEvent e)
                       {
                      }
                    });
                }
                else
                {
                    // disable the checkbox
                    b.setEnabled(false);
                }
                validatorCheckBoxes.put(validator.getID(), b);
            }

            // select the checkboxes representing the validators that were used last time the
            // user invoked this action
            String [] previouslySelectedValidatorIDs = dialogSettings.getArray(SELECTED_VALIDATOR_IDS_KEY);
            // Saved IDs that no longer match a checkbox, or whose validator is disabled for this
            // file, are ignored.
            if (previouslySelectedValidatorIDs != null)
            {
                for (String validatorID:previouslySelectedValidatorIDs)
                {
                    Button b = validatorCheckBoxes.get(validatorID);
                    if (b != null && b.isEnabled())
                    {
                        b.setSelection(true);
                    }
                }
            }

            // update the dialog buttons once the dialog area has been created
            getShell().getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    // The OK button is built after createDialogArea returns, so this check runs on
                    // a later event-loop pass, when getButton can find it.
                    updateDialogButtons();
                }
            });

            return comp;
       }

        /**
         * Returns the settings section named after this dialog's runtime class plus a suffix,
         * creating it on first use, so the saved selection carries over between runs.
         */
        protected IDialogSettings getValidatorSettings()
        {
            String sectionName = getClass().getName() + "_JCLValidatorSettings"; //$NON-NLS-1$
            IDialogSettings settings = JclJFacePlugin.getDefault().getDialogSettings();
            IDialogSettings section = settings.getSection(sectionName);
            if (section == null) {
                section = settings.addNewSection(sectionName);
            }
            return section;
        }

        /**
         * OK is enabled only while at least one checkbox is checked; the method returns quietly if
         * the button bar does not exist yet.
         */
        private void updateDialogButtons()
        {
            Button okButton = getButton(IDialogConstants.OK_ID);
            if (okButton == null)
                return;

            boolean enableOKButton = false;
            for (Button b:validatorCheckBoxes.values())
            {
                if (b != null && b.getSelection())
                {
                    enableOKButton = true;
                    break;
                }
            }
            if (enableOKButton)
                okButton.setEnabled(true);
            else
               okButton.setEnabled(false);
        }

        @Override
        public void okPressed()
        {
            // Walks allValidators in list order, so selectedValidators keeps that order whatever
            // order the boxes were checked in, and saves the checked IDs before closing.
            selectedValidators = new ArrayList<IValidator>();
            ArrayList<String> selectedValidatorIDs = new ArrayList<String>();
            for (IValidator validator : allValidators)
            {
                Button b = validatorCheckBoxes.get(validator.getID());
                if (b != null && b.getSelection())
                {
                    selectedValidatorIDs.add(validator.getID());
                    selectedValidators.add(validator);
                }
            }
            // Replaces the previously saved selection with this one.
            dialogSettings.put(SELECTED_VALIDATOR_IDS_KEY, selectedValidatorIDs.toArray(new String [0]));
            // super.okPressed sets the OK return code and closes the dialog, after which run()
            // reads getSelectedValidators.
            super.okPressed();
        }

        public List<IValidator> getSelectedValidators()
        {
            return selectedValidators;
        }
    }

    /**
     * Dialog with a group for each set of messages from a set of validation results
     *
     */
    public class MultiMessageDialog extends Dialog
    {
        /**
         * Maps a validator name, or the dialog title for the no-errors note, to that validator's
         * message texts; HashMap iteration order decides the order of the groups.
         */
        protected HashMap<String,ArrayList<String>> messages;

        public MultiMessageDialog(Shell parentShell, HashMap<String,ArrayList<String>> messages)
        {
            super(parentShell);
            setShellStyle(getShellStyle() | SWT.RESIZE);
            this.messages = messages;
        }

        @Override
        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText(Messages.Source_validation_dialog_title);
        }

        @Override
        protected Control createDialogArea(Composite parent)
        {
            final Composite comp = new Composite(parent, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_BOTH);
            comp.setLayoutData(gd);
            comp.setLayout(new GridLayout(1, true));

            // each validator will get a group with all its messages in it
            gd = new GridData(GridData.FILL_BOTH);
            gd.widthHint = convertWidthInCharsToPixels(40);
            // Each key becomes a titled group preceded by an empty label used as spacing. Each
            // message sits in its own inner group with a wrapping label about 80 characters wide.
            for (String validatorName:messages.keySet())
            {
                Label whitespace = new Label(comp, SWT.NONE);
                Group group = new Group(comp, SWT.SHADOW_ETCHED_OUT);
                group.setText(validatorName);
                gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.widthHint = convertWidthInCharsToPixels(80);
                group.setLayoutData(gd);
                group.setLayout(new GridLayout(1, true));

                // each message gets added as a label inside these groups
                List<String> messageTexts = messages.get(validatorName);
                if (messageTexts != null && ! messageTexts.isEmpty())
                {
                    for (String msg:messageTexts)
                    {
                        // Null and empty texts get no inner group.
                        if (msg == null || msg.isEmpty())
                            continue;
                        Group messageGroup = new Group(group, SWT.SHADOW_ETCHED_OUT);
                        gd = new GridData(GridData.FILL_HORIZONTAL);
                        gd.widthHint = convertWidthInCharsToPixels(80);
                        messageGroup.setLayoutData(gd);
                        messageGroup.setLayout(new GridLayout(1, true));
                        Label messageLabel = new Label(messageGroup, SWT.WRAP);
                        gd = new GridData(GridData.FILL_HORIZONTAL);
                        gd.widthHint = convertWidthInCharsToPixels(80);
                        messageLabel.setLayoutData(gd);
                        messageLabel.setText(msg);
                    }
                }
            }

            return comp;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent)
        {
            // Only an OK button is created, so the dialog only informs and offers no choice.
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        }
    }
}
