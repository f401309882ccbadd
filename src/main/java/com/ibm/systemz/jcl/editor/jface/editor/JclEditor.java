/*
 * Defines the Eclipse source editor for JCL on top of the common source editor base. The
 * constructor sets the sequence-number margins and the viewer configuration. doSetInput then wires
 * one message handler and one annotation manager into the reconciler's default-content-type
 * strategy and wraps the preference store in a chain. createActions registers the JCL actions
 * under the id constants below, which the context menu later looks up. When bidi support is on, it
 * also inserts left-to-right marks before numeric tails past the right margin. doSave runs the
 * optional format, truncate and trim save actions as one compound change while the widget is
 * locked, and saves only if none was cancelled. The plugin preference store is shared throughout:
 * it is read for toggles, listened to for style changes, and unregistered in dispose.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.etools.zusage.core.UsagePlugin;
import com.ibm.etools.zusage.core.model.IOffering;
import com.ibm.ftt.bidi.extensions.Activator;
import com.ibm.ftt.bidi.extensions.IBIDIHandler;
import com.ibm.ftt.common.language.manager.utils.LanguageContentTypeUtil;
import com.ibm.systemz.common.editor.IEditorAdapter;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.preferences.PreprocessorIntegrationConfig;
import com.ibm.systemz.common.jface.editor.CommonProjectionViewer;
import com.ibm.systemz.common.jface.editor.CommonSourceEditor;
import com.ibm.systemz.common.jface.editor.CommonSourceViewerConfiguration;
import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.common.jface.editor.actions.CommonBooleanPreferenceToggleAction;
import com.ibm.systemz.common.jface.editor.actions.CommonOpenPreferencesAction;
import com.ibm.systemz.common.jface.editor.actions.FindAllAction;
import com.ibm.systemz.common.jface.editor.actions.RemoveTrailingWhitespaceOperation;
import com.ibm.systemz.common.jface.editor.actions.RulerAction;
import com.ibm.systemz.common.jface.editor.actions.SeqnumRenumberAction;
import com.ibm.systemz.common.jface.editor.actions.SeqnumUnnumberAction;
import com.ibm.systemz.common.jface.editor.actions.ToggleHexEditAction;
import com.ibm.systemz.common.jface.editor.actions.ToggleShowHighlightedRangeOnlyAction;
import com.ibm.systemz.common.jface.editor.actions.TruncateLineOverflowOperation;
import com.ibm.systemz.common.jface.editor.parse.AbstractAnnotationAndMarkerManager;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.preferences.PreferenceUtils;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.action.GotoNextElementAction;
import com.ibm.systemz.jcl.editor.jface.action.InlineEditAction;
import com.ibm.systemz.jcl.editor.jface.action.JclSubmitMenu;
import com.ibm.systemz.jcl.editor.jface.action.JclSurroundWithAction;
import com.ibm.systemz.jcl.editor.jface.action.OpenJclDeclarationAction;
import com.ibm.systemz.jcl.editor.jface.action.QuickOutlineAction;
import com.ibm.systemz.jcl.editor.jface.action.SourceActionGroup;
import com.ibm.systemz.jcl.editor.jface.action.ToggleCommentAction;
import com.ibm.systemz.jcl.editor.jface.action.ToggleCommentAction2;
import com.ibm.systemz.jcl.editor.jface.action.ValidateJclAction;
import com.ibm.systemz.jcl.editor.jface.formatter.JclFormattingPreferences;
import com.ibm.systemz.jcl.editor.jface.formatter.JclFormattingStrategy;
import com.ibm.systemz.jcl.editor.jface.parse.JclMessageHandler;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;
import com.ibm.systemz.jcl.editor.jface.templates.JclTemplatesPage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filebuffers.manipulation.MultiTextEditWithProgress;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.subsystems.files.core.SystemIFileProperties;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.texteditor.templates.ITemplatesPage;

/**
 * Internal representation of a JCL source file in an Eclipse editor. 
 */
public class JclEditor extends CommonSourceEditor implements IPropertyChangeListener {
	public static final String copyright = "Licensed Materials - Property of IBM 5724T07 (C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** This is a specialization of {@link ITextEditorActionConstants} */
	public static final String OPEN_CALL_HIERARCHY_ACTION = "jcl.editor.action.open.call.hierarchy";
	/**
	 * The id strings below are keys for setAction in createActions and getAction elsewhere;
	 * editorContextMenuAboutToShow casts the actions found under OPEN_DECLARATION_ACTION and
	 * FIND_ALL_ACTION, so an id must keep pointing at an action of the type it was registered
	 * with.
	 */
	public static final String OPEN_DECLARATION_ACTION = "jcl.editor.action.open.declaration";
	public static final String GOTO_NEXT_ELEMENT_ACTION = "jcl.editor.action.next.element";
	public static final String GOTO_PREVIOUS_ELEMENT_ACTION = "jcl.editor.action.previous.element";
	public static final String QUICK_OUTLINE = "jcl.editor.action.quick.outline";
	public static final String OPEN_LANGUAGE_SENSITIVE_HELP_ACTION = "jcl.editor.action.open.language.sensitive.help";
	public static final String RENAME_ACTION = "jcl.editor.action.rename";
	public static final String TOGGLE_COMMENT_ACTION = "jcl.editor.action.toggle.comment";
	public static final String TOGGLE_COMMENT_ACTION2 = "jcl.editor.action.toggle.comment2";
	
	public static final String INLINE_EDIT_ACTION = "jcl.editor.action.inline.edit";

	/** sequence number landscape */
	public static final String SEQNUM_RENUMBER_ACTION = "jcl.editor.action.seqnum.renumber";
	public static final String SEQNUM_UNNUMBER_ACTION = "jcl.editor.action.seqnum.unnumber";
	public static final String ENABLE_SEQNUM_SUPPORT_ACTION = "jcl.editor.action.enable.seqnum.support";
	public static final String SEQNUM_PREFS_ACTION = "jcl.editor.action.seqnum.prefs";

	public static final String MARK_OCCURRENCES_ACTION = "jcl.editor.action.mark.occurrences";
	public static final String SEARCH_OCCURRENCES_ACTION = "jcl.editor.action.search.occurrences";
	public static final String HEX_EDIT_ACTION = "jcl.editor.action.hex.edit";
    
	public static final String PREPROCESSOR_MANUAL_SYNC_ACTION = "jcl.editor.action.preprocessor.run";
	public static final String PREPROCESSOR_MANUAL_OTHER_ACTION = "jcl.editor.action.preprocessor.other";
    public static final String PREPROCESSOR_CLEAR_ACTION = "jcl.editor.action.preprocessor.clear";
    public static final String PREPROCESSOR_PREF_ACTION = "jcl.editor.action.preprocessor.pref";
    public static final String PREPROCESSOR_CONFIGURE_ACTION = "jcl.editor.action.preprocessor.configure";
    
    public static final String SOURCE_FORMAT_ACTION = "jcl.editor.action.source.format";
    
    public static final String FOLDING_EXPAND_ACTION = "jcl.editor.action.folding.expand";
    public static final String FOLDING_EXPAND_ALL_ACTION = "jcl.editor.action.folding.expand.all";
    public static final String FOLDING_COLLAPSE_ACTION = "jcl.editor.action.folding.collapse";
    public static final String FOLDING_COLLAPSE_ALL_ACTION = "jcl.editor.action.folding.collapse.all";
    
    public static final String SHOW_SELECTED_ONLY = "jcl.editor.action.show.selected.only";
    
    public static final String SOURCE_QUICK_MENU = "jcl.editor.action.source.quickmenu";
    public static final String REFACTOR_QUICK_MENU = "jcl.editor.action.refactor.quickmenu";
    
    public static final String FIND_ALL_ACTION = "jcl.editor.action.find.all";
	public static final String VALIDATE_ACTION = "jcl.editor.action.validate";
	
	/**
	 * JCL_EDITOR_CONTEXT is activated in createPartControl so JCL key bindings apply in this
	 * editor; JCL_EDITOR_ID is the key used to look up the autosave controller.
	 */
	public static final String JCL_EDITOR_CONTEXT = "com.ibm.systemz.jcl.editor.jface.jcl.context";
	public static final String JCL_EDITOR_ID = "com.ibm.systemz.jcl.editor.jface.editor.JclEditorID";
	
	/**
	 * Labels stay null until createActions reads them from the plugin bundle; the context menu
	 * uses sourceMenuLabel and surroundWithMenuLabel, so menus built before createActions would
	 * get null labels.
	 */
	private String refactorMenuLabel = null;
	private String sourceMenuLabel = null;
	private String surroundWithMenuLabel = null;
	private String submitMenuLabel = null;
	
	
	/**
	 * Manages all annotations, markers, problems and modeling of them.
	 */
	private JclAnnotationAndMarkerManager annotationsManager;

	/**
	 * Created lazily by getAdapter on the first ITemplatesPage request and reused after that;
	 * dispose drops the reference.
	 */
	private JclTemplatesPage templatesPage;
	
	/**
	 * Created once in doSetInput and kept across input changes; later inputs only call
	 * setEditorInput on it.
	 */
	private JclMessageHandler messageHandler = null;
	
	/**
	 * Built in createActions and rebuilt lazily by the context menu if it is null when a selection
	 * needs the surround-with submenu.
	 */
	private JclSurroundWithAction surroundWithAction = null;

	private SourceActionGroup sourceActionGroup;
	
	/**
	 * Created in createActions; editorContextMenuAboutToShow calls it without a null check, so
	 * createActions must have run before the context menu is shown.
	 */
	private JclSubmitMenu submitMenuContributor = null;
	
	/**
	 * Command id bound to the inline edit action, so key bindings for this command reach it.
	 */
	public static final String INLINE_EDIT_COMMAND = "com.ibm.systemz.common.jcl.jface.inline.edit.cmd"; //$NON-NLS-1$

	/**
	 * Stays null until insertLRMBeforeLineNum finds a line that needs a mark; at that point
	 * listener notification on the document is stopped and this one-shot listener is what later
	 * resumes it.
	 */
	private BidiDocumentListener fBidiDocumentListener = null;

	/**
	 * One shared listener instance, passed to addMenuListener each time the context menu is built,
	 * that hides validation items.
	 */
	private JCLEditorMenuListener menuListener = new JCLEditorMenuListener();
	
	/**
	 * Creates the JCL editor.
	 */
	public JclEditor() {
        // Binds the sequence-number strategy to the JCL plugin preference store under the plugin's
        // key prefix, then fixes its margins: code and copy areas start at column 0 and the right
        // code margin is 71.
        getSequenceNumberAutoEditStrategy().configurePreferences(JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface"); //$NON-NLS-1$
		getSequenceNumberAutoEditStrategy().setLeftCodeMargin  (0);
		getSequenceNumberAutoEditStrategy().setLeftCopyMargin  (0);
		getSequenceNumberAutoEditStrategy().setRightCodeMargin (71);
		// colorManager is the inherited color manager; the JCL configuration supplies the
		// reconciler, token scanner, hyperlink detectors and formatting strategy that later
		// methods cast back to JclSourceViewerConfiguration.
		setSourceViewerConfiguration(new JclSourceViewerConfiguration(colorManager));
		setHelpContextId("com.ibm.systemz.jcl.editor.cshelp.JclEditor"); //$NON-NLS-1$
		
		// Runs once per editor instance, so each opened JCL editor records feature usage.
		registerJCLFeatureUsage();
	}

	/**
	 * Looks up the offering by its id and finds or registers a feature named "JCL" under it,
	 * labelled from the "Jcl-Editor" key of the plugin bundle; getBundle and getString throw
	 * MissingResourceException if the bundle or key is absent.
	 */
	private void registerJCLFeatureUsage() {
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		IOffering offering = UsagePlugin.getOfferingRegistry().findOffering("5655EX1"); //$NON-NLS-1$
		UsagePlugin.getFeatureUsageRegistry().findOrRegisterFeature(offering, "JCL", pluginResourceBundle.getString("Jcl-Editor")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
    /**
     * Supplies the JCL-specific sequence-number strategy in place of the base one.
     */
    protected SequenceNumberAutoEditStrategy createSequenceNumberAutoEditStrategy() {
        return new JclSequenceNumberAutoEditStrategy();
    }

    @Override
    protected void doSetInput(IEditorInput input) throws CoreException {
        // super runs first so getEditorInput() below returns the new input and the document
        // provider is already connected to it.
        super.doSetInput(input);
        // The handler is built only on the first input; afterwards it is re-pointed at each new
        // input so the same instance keeps serving the reconciler.
        if (messageHandler == null) {
        	messageHandler = new JclMessageHandler(this);
        }
        messageHandler.setEditorInput(getEditorInput());
        
        IReconciler reconciler = getSourceViewerConfiguration().getReconciler(getSourceViewer());
        // The default-content-type strategy is cast to JclReconcilingStrategy; it receives the
        // message handler and the annotation model of the current input, so problems are reported
        // against the right document after an input change.
        IReconcilingStrategy strategy = reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
        ((JclReconcilingStrategy)strategy).setMessageHandler(messageHandler);

        ((JclReconcilingStrategy)strategy).setAnnotationModel(getDocumentProvider().getAnnotationModel(getEditorInput()));

        // The manager is bound to the strategy of the first input and reused; only its editor
        // input is switched on later calls.
        if (annotationsManager == null) {
        	annotationsManager = new JclAnnotationAndMarkerManager(this, (ReconcilingStrategy)strategy);
        }
        annotationsManager.setEditorInput(getEditorInput());
        // In the chained store the JCL plugin store is consulted first, then the store already in
        // place. Only the first input wraps the store; later inputs keep that chain.
        if (!(getPreferenceStore() instanceof ChainedPreferenceStore)) {
            setPreferenceStore(new ChainedPreferenceStore(new IPreferenceStore[] {JclJFacePlugin.getDefault().getPreferenceStore(), getPreferenceStore()}));
        }
    }
    
    
	/**
	 * Calls super first, then loads menu labels and builds the JCL actions from the plugin bundle,
	 * sharing one reconciling strategy among the parse-aware actions so they all see the same
	 * parse. Each action gets a command definition id so key bindings reach it, and many are added
	 * to the inherited disposables list. It then listens to the plugin store, sets custom tab
	 * stops and, last, runs the bidi mark insertion on the current document.
	 */
	protected void createActions() {
		super.createActions();
		// The reconciler is cast to the common Reconciler type; the strategy taken from it is
		// handed to declaration, validate, comment and inline-edit actions.
		Reconciler reconciler = (Reconciler)getSourceViewerConfiguration().getReconciler(getSourceViewer());
		IReconcilingStrategy strategy = reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
		// The token scanner drives the next/previous element actions below.
		JclTokenScanner scanner = ((JclSourceViewerConfiguration)getSourceViewerConfiguration()).getJclTokenScanner(getSourceViewer());
		
		// Loads the "plugin" resource bundle from the classpath; each action reads its texts from
		// keys under the prefix it is given, such as "OPEN_DECLARATION.".
		ResourceBundle pluginResourceBundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		
		refactorMenuLabel = pluginResourceBundle.getString("RefactorMenu.label");//$NON-NLS-1$
		sourceMenuLabel = pluginResourceBundle.getString("SourceMenu.label");//$NON-NLS-1$
		surroundWithMenuLabel = pluginResourceBundle.getString("SurroundWith.label");//$NON-NLS-1$
		submitMenuLabel= pluginResourceBundle.getString("SubmitMenu.label");//$NON-NLS-1$
		
		// The group fills the Source submenu in the context menu and also provides the quick-menu
		// action registered under SOURCE_QUICK_MENU.
		sourceActionGroup = new SourceActionGroup(pluginResourceBundle);
		
		IAction sourceQuickMenuAction = sourceActionGroup.createQuickMenuAction();
		setAction(JclEditor.SOURCE_QUICK_MENU,  sourceQuickMenuAction);
		// init takes the active workbench window, which the surround-with quick menu needs.
		surroundWithAction = new JclSurroundWithAction();
		surroundWithAction.init(JclJFacePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
		setAction("jcl.editor.action.surroundwith.quickmenu", surroundWithAction.createQuickMenuAction(this)); //$NON-NLS-1$
		
		submitMenuContributor = new JclSubmitMenu();
        submitMenuContributor.init(JclJFacePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
		
		// The declaration action gets its own hyperlink detector built from this configuration and
		// the editor support, rather than the detector instances the context menu queries.
		OpenJclDeclarationAction odAction = new OpenJclDeclarationAction (
				pluginResourceBundle, 
				"OPEN_DECLARATION.", //$NON-NLS-1$
				strategy, 
				new JclHyperlinkDetector((JclSourceViewerConfiguration)getSourceViewerConfiguration(),
				                         getEditorSupport()));

		odAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.open.declaration.cmd"); //$NON-NLS-1$
		setAction(OPEN_DECLARATION_ACTION, odAction);
        
        disposables.add(odAction);
        
		ValidateJclAction validateAction = new ValidateJclAction (
				pluginResourceBundle, 
				"VALIDATE_JCL.",  //$NON-NLS-1$
				strategy);
		validateAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.validate.cmd"); //$NON-NLS-1$
		setAction(VALIDATE_ACTION, validateAction);
        disposables.add(validateAction);
        
		// The same class serves both directions: true for next element here, false for previous
		// element below.
		GotoNextElementAction gneAction = new GotoNextElementAction (
				pluginResourceBundle, 
				"GOTO_NEXT_ELEMENT.", //$NON-NLS-1$
				scanner,
				true);
		gneAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.next.element.cmd"); //$NON-NLS-1$
		setAction(GOTO_NEXT_ELEMENT_ACTION, gneAction);
        disposables.add(gneAction);
        
		GotoNextElementAction gpeAction = new GotoNextElementAction (
				pluginResourceBundle, 
				"GOTO_PREVIOUS_ELEMENT.", //$NON-NLS-1$
				scanner,
				false);
		gpeAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.previous.element.cmd"); //$NON-NLS-1$
		setAction(GOTO_PREVIOUS_ELEMENT_ACTION, gpeAction);
        disposables.add(gpeAction);
        
		QuickOutlineAction qoaAction = new QuickOutlineAction (
				pluginResourceBundle, 
				"QUICK_OUTLINE." //$NON-NLS-1$
				);
		qoaAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.quick.outline.cmd"); //$NON-NLS-1$
		setAction(QUICK_OUTLINE, qoaAction);
        disposables.add(qoaAction);
		
		ToggleCommentAction tcAction = new ToggleCommentAction (
				pluginResourceBundle, 
				"TOGGLE_COMMENT.", //$NON-NLS-1$
				strategy);
		tcAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.toggle.comment.cmd"); //$NON-NLS-1$
		setAction(TOGGLE_COMMENT_ACTION, tcAction);
        disposables.add(tcAction);
		
		ToggleCommentAction2 tcAction2 = new ToggleCommentAction2 (
				pluginResourceBundle, 
				"TOGGLE_COMMENT2.", //$NON-NLS-1$
				strategy);
		tcAction2.setActionDefinitionId("com.ibm.systemz.common.editor.jface.toggle.comment2.cmd"); //$NON-NLS-1$
		setAction(TOGGLE_COMMENT_ACTION2, tcAction2);
        disposables.add(tcAction2);

		InlineEditAction ieAction = new InlineEditAction (
				pluginResourceBundle, 
				"INLINE_EDIT.", //$NON-NLS-1$
				strategy);
		ieAction.setActionDefinitionId(INLINE_EDIT_COMMAND);
		setAction(INLINE_EDIT_ACTION, ieAction);
        disposables.add(ieAction);
        
		SeqnumRenumberAction srAction = new SeqnumRenumberAction(pluginResourceBundle, "SEQNUM_RENUMBER."); //$NON-NLS-1$
		srAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.seqnum.renumber.cmd"); //$NON-NLS-1$
		setAction(SEQNUM_RENUMBER_ACTION, srAction);
		
		SeqnumUnnumberAction suAction = new SeqnumUnnumberAction(pluginResourceBundle, "SEQNUM_UNNUMBER."); //$NON-NLS-1$
		suAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.seqnum.unnumber.cmd"); //$NON-NLS-1$
		setAction(SEQNUM_UNNUMBER_ACTION, suAction);

		CommonOpenPreferencesAction snpAction = new CommonOpenPreferencesAction(pluginResourceBundle, "SEQNUM_PREFS.", "com.ibm.systemz.jcl.editor.jface.seqnum.preferencepage");//$NON-NLS-1$ //$NON-NLS-2$
		setAction(SEQNUM_PREFS_ACTION, snpAction);
		
		// Toggles the boolean preference that turns sequence-number support on or off in the JCL
		// plugin store.
		CommonBooleanPreferenceToggleAction essAction = new CommonBooleanPreferenceToggleAction(pluginResourceBundle, "ENABLE_SEQNUM_SUPPORT.", //$NON-NLS-1$
		        JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface.seqnum.enable.support"); //$NON-NLS-1$
		
		essAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.seqnum.enable.management.cmd"); //$NON-NLS-1$
		setAction(ENABLE_SEQNUM_SUPPORT_ACTION, essAction);
        disposables.add(essAction);
        
		ToggleShowHighlightedRangeOnlyAction tshroAction = new ToggleShowHighlightedRangeOnlyAction(pluginResourceBundle, "SHOW_SELECTED_ONLY.");//$NON-NLS-1$ 
		setAction(SHOW_SELECTED_ONLY, tshroAction);

		// Toggles the hex-edit preference key, the same key createPartControl reads to show the
		// hex widget when the editor opens.
		ToggleHexEditAction hexEditAction = new ToggleHexEditAction(pluginResourceBundle, "HEX_EDIT.", JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface.hex.edit");//$NON-NLS-1$ //$NON-NLS-2$
		hexEditAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.toggle.hex.edit.cmd"); //$NON-NLS-1$
		setAction(HEX_EDIT_ACTION, hexEditAction);
        disposables.add(hexEditAction);

		FindAllAction findAllAction = new FindAllAction(pluginResourceBundle, "FIND_ALL.");//$NON-NLS-1$ 
		findAllAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.find.all.cmd"); //$NON-NLS-1$
		setAction(FIND_ALL_ACTION, findAllAction);
		
	   	// Marked state-dependent and selection-dependent so its enablement is refreshed when
	   	// editability or the selection changes.
	   	TextOperationAction formatAction = new TextOperationAction(pluginResourceBundle, "FORMAT.", this, ISourceViewer.FORMAT); //$NON-NLS-1$ 
		formatAction.setActionDefinitionId("com.ibm.systemz.common.editor.jface.format.cmd"); //$NON-NLS-1$
		setAction(SOURCE_FORMAT_ACTION, formatAction);
		markAsStateDependentAction(SOURCE_FORMAT_ACTION, true);
		markAsSelectionDependentAction(SOURCE_FORMAT_ACTION, true);
		
		// The final true is runsOnReadOnly, so the folding actions still work when the editor is
		// read-only.
		TextOperationAction expandAction = new TextOperationAction(pluginResourceBundle, "FOLDING_EXPAND.", this, ProjectionViewer.EXPAND, true); //$NON-NLS-1$
		expandAction.setActionDefinitionId("org.eclipse.ui.edit.text.folding.expand"); //$NON-NLS-1$
		setAction(FOLDING_EXPAND_ACTION, expandAction);

		TextOperationAction collapseAction = new TextOperationAction(pluginResourceBundle, "FOLDING_COLLAPSE.", this, ProjectionViewer.COLLAPSE, true); //$NON-NLS-1$
		collapseAction.setActionDefinitionId("org.eclipse.ui.edit.text.folding.collapse"); //$NON-NLS-1$
		setAction(FOLDING_COLLAPSE_ACTION, collapseAction);
		
		TextOperationAction expandAllAction = new TextOperationAction(pluginResourceBundle, "FOLDING_EXPAND_ALL.", this, ProjectionViewer.EXPAND_ALL, true); //$NON-NLS-1$
		expandAllAction.setActionDefinitionId("org.eclipse.ui.edit.text.folding.expand_all"); //$NON-NLS-1$
		setAction(FOLDING_EXPAND_ALL_ACTION, expandAllAction);

		
		TextOperationAction collapseAllAction = new TextOperationAction(pluginResourceBundle, "FOLDING_COLLAPSE_ALL.", this, ProjectionViewer.COLLAPSE_ALL, true); //$NON-NLS-1$
		collapseAllAction.setActionDefinitionId("org.eclipse.ui.edit.text.folding.collapse_all"); //$NON-NLS-1$
		setAction(FOLDING_COLLAPSE_ALL_ACTION, collapseAllAction);

		// Action run on a click in the vertical ruler
		RulerAction action= new RulerAction(pluginResourceBundle, "RULER_ACTION.", this, getVerticalRuler()); //$NON-NLS-1$
		// "RulerClick" is the id the text editor framework runs when the vertical ruler is
		// clicked, so registering here replaces the default ruler click behaviour.
		setAction("RulerClick", action); //$NON-NLS-1$
		
		// Registered here and removed in dispose; while registered, style preference changes are
		// routed to propertyChange.
		JclJFacePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		
	    ((CommonProjectionViewer)getSourceViewer()).setCustomTabStops(JclJFacePlugin.getDefault().getPreferenceStore(),"com.ibm.systemz.jcl.editor.jface.custom.tab.stops"); //$NON-NLS-1$

	    // Runs after the actions are built, on the document of the current input.
	    insertLRMBeforeLineNum();
	}
	
	/**
	 * Acts only when a bidi handler exists, bidi is enabled and the editor is editable. For each
	 * line whose text, without its delimiter, is longer than the right margin, the tail past the
	 * margin is taken; the margin is shifted right by the marks already sitting before it. If that
	 * tail is all digits, tail plus delimiter are replaced by a left-to-right mark followed by the
	 * same tail and delimiter. Example with margin 72: a line of 72 code characters, then
	 * "00010000" and "\n", has its last 9 characters replaced by the mark, "00010000" and "\n".
	 */
	private void insertLRMBeforeLineNum() {
		IBIDIHandler bidi = Activator.getBIDIHandler();
		if (bidi != null) {
			if (bidi.isBidiEnabled() && isEditable()) {
				IDocument document = getDocumentProvider().getDocument(getEditorInput());
				int no_of_lines = document.getNumberOfLines();
				int margin = getEditorSupport().getMarginR();
				String tail = ""; //$NON-NLS-1$
				try {
					for (int i = 0; i < no_of_lines; i++) {
						boolean doIt = false;
						// The content and offsets are read again for every line because each
						// replacement shifts later text; the line count itself does not change
						// since delimiters are kept.
						String doc_content = document.get();
						int start = document.getLineOffset(i);
						String line = doc_content.substring(start,
									  				        start + document.getLineLength(i));
						String lineDelimiter=document.getLineDelimiter(i);
						if(lineDelimiter==null){
							lineDelimiter = ""; //$NON-NLS-1$
						}
						int lineDelimiterLength = lineDelimiter.length();
						// Lines at or under the margin are skipped, so only content past the
						// margin is ever inspected.
						if ((line.length() - lineDelimiterLength) > margin) {
							tail = line.substring(margin+computeLrmCount(line, margin), line.length() - lineDelimiterLength);
							if (containsOnlyNumbers(tail)) {
								doIt = true;
								// Notification is stopped only once, just before the first line
								// that needs a mark, and the listener is created at the same time;
								// lines with no numeric tail never trigger it.
								if (fBidiDocumentListener == null) {
									if (document instanceof AbstractDocument) {
										((AbstractDocument) document).stopListenerNotification();
									}
									fBidiDocumentListener = new BidiDocumentListener();
								}
							}
						}
						if (doIt) {
							StringBuffer tailSB = new StringBuffer(tail);
							tailSB.append(lineDelimiter);
							int tail_size = tailSB.length();
							tailSB.insert(0, '\u200e');
							// The replaced region starts tail_size characters before the line's
							// end, which covers exactly the tail plus its delimiter.
							document.replace(start + line.length()- tail_size,tail_size,tailSB.toString());
						}
					}
					// The listener is attached only when at least one mark was inserted; on the
					// next edit it resumes the stopped notification and removes itself.
					if(fBidiDocumentListener != null) {
						document.replace(0, 0, ""); //$NON-NLS-1$
						document.addDocumentListener(fBidiDocumentListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The listener was not attached, so notification is resumed here.
					if (fBidiDocumentListener != null && document instanceof AbstractDocument) {
						((AbstractDocument) document).resumeListenerNotification();
					}
				}
			}
		}
	}
	
	/**
	 * Matches a single left-to-right mark character.
	 */
	private static final Pattern LRM_COUNT_PATTERN = Pattern.compile("\u200E");

	/**
	 * Counts marks that fall before the margin when earlier marks are not counted as columns,
	 * stopping at the first that does not. Example, margin 72: a mark at index 1 gives 1-0=1<72,
	 * count 1; a second mark at index 74 gives 74-1=73, not below 72, so the count stays 1. A mark
	 * this editor already inserted at index 72 of a mark-free line gives 72-0=72 and is not
	 * counted. The tail then starts at that mark, which is not a digit, so a second run adds no
	 * new mark.
	 */
	private static int computeLrmCount(String text, int margin) {
		int lrmCount = 0;
		Matcher lrmCountMatcher = LRM_COUNT_PATTERN.matcher(text);
		while (lrmCountMatcher.find()) {
			if (lrmCountMatcher.start() - lrmCount < margin) {
				lrmCount++;
			}else {
				break;
			}
		}
		return lrmCount;
	}

	/**
	 * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, and an empty string
	 * returns true.
	 */
	private boolean containsOnlyNumbers(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Hides every item whose id is "ValidationAction" each time the menu is about to show, so such
	 * contributions never appear in this editor's context menu.
	 */
	public class JCLEditorMenuListener implements IMenuListener {

		public void menuAboutToShow(IMenuManager manager) {
			for (IContributionItem item : manager.getItems()) {
				if ("ValidationAction".equals(item.getId())) {
					item.setVisible(false);
				}
			}
		}
	}

	/**
	 * Builds the context menu: base items, then hyperlink actions and open declaration in the open
	 * group, the Source and optional Surround With submenus and Find All in the edit group, and
	 * the submit items in the additions group. The submit submenu is only appended when the
	 * default connection is missing or the submenu's first item is enabled.
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		ITextSelection ts = (ITextSelection)getSelectionProvider().getSelection();
		
		super.fillContextMenu(menu, null);
		menu.addMenuListener(menuListener);
		
		IHyperlinkDetector[] detectors = getSourceViewerConfiguration().getHyperlinkDetectors(getSourceViewer());
		for (IHyperlinkDetector detector : detectors) {
			if (detector instanceof JclHyperlinkDetector) {
				// Detectors are asked for links over the current selection, with the flag that
				// allows several links; only links that wrap an action contribute menu items.
				IHyperlink[] links = detector.detectHyperlinks(getViewer(), new Region(ts.getOffset(), ts.getLength()), true);
				if (links != null && links.length > 0) {
					// Links are walked from last to first because each is prepended; this leaves
					// them in their original order at the top of the open group.
					for (int i=links.length-1; i>=0; i--) {
						if (links[i] instanceof JclHyperlinkDetector.ActionHyperlink) {
							menu.prependToGroup(ITextEditorActionConstants.GROUP_OPEN, ((JclHyperlinkDetector.ActionHyperlink)links[i]).getAction());
						}
					}
				}
			}
		}
		
		OpenJclDeclarationAction odAction = (OpenJclDeclarationAction)getAction(JclEditor.OPEN_DECLARATION_ACTION);
		// Prepended after the hyperlink actions, so open declaration ends up above them.
		menu.prependToGroup(ITextEditorActionConstants.GROUP_OPEN, odAction);
		
		// Create Source menu with contents from SourceActionGroup
		ActionContext actionContext = new ActionContext(getSelectionProvider().getSelection());
		// The action context carries the current selection and this editor as input for the source
		// action group to act on.
		actionContext.setInput(this);
		
		MenuManager sourceMenu = new MenuManager(sourceMenuLabel,"com.ibm.systemz.jcl.editor.jface.source.menu");//$NON-NLS-1$		
		sourceMenu.setActionDefinitionId("com.ibm.systemz.common.editor.jface.source.quickmenu.cmd"); //$NON-NLS-1$
		menu.appendToGroup(ITextEditorActionConstants.GROUP_EDIT, sourceMenu);
		
		sourceActionGroup.setContext(actionContext);
		sourceActionGroup.fillContextMenu(sourceMenu);
		
		if (isEditable() && ts != null) {
			// Surround With is offered only for a non-empty selection in an editable editor.
			if (ts.getLength() > 0) {
				// Add surround with menu
				if (surroundWithAction == null) {
					surroundWithAction = new JclSurroundWithAction();
					surroundWithAction.init(JclJFacePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
				}
					
				MenuManager surroundWith = new MenuManager(surroundWithMenuLabel);
				surroundWithAction.populateMenu(surroundWith,this);
				surroundWith.setActionDefinitionId("com.ibm.systemz.common.editor.jface.surroundwith.quickmenu.cmd"); //$NON-NLS-1$
				menu.appendToGroup(ITextEditorActionConstants.GROUP_EDIT, surroundWith);
			}
		}
		
		FindAllAction findAllAction = (FindAllAction)getAction(JclEditor.FIND_ALL_ACTION);
		menu.appendToGroup(ITextEditorActionConstants.GROUP_EDIT, findAllAction);

		IAction submitAction = submitMenuContributor.getDefaultAction(this);
		Boolean noDefaultConnection = false;
		// When the default action reports that there is no default connection, it is left out of
		// the menu and its command id moves to the submenu instead, so the submit shortcut still
		// has a target.
		if (submitAction.getText().equals(Messages.JclSubmitAction_NO_DEFAULT_CONNECTION)) {
			noDefaultConnection = true;
		}else {
			submitAction.setActionDefinitionId("com.ibm.ftt.remote.submit.action"); //$NON-NLS-1$
			menu.appendToGroup(IWorkbenchActionConstants.MB_ADDITIONS, submitAction);
		}
		
		MenuManager submitMenu = new MenuManager(NLS.bind(Messages.JclSubmitTo, "")); //$NON-NLS-1$
		if (noDefaultConnection) {
			submitMenu.setActionDefinitionId("com.ibm.ftt.remote.submit.action"); //$NON-NLS-1$
		}
		submitMenuContributor.populateMenu(submitMenu, this);
		// getItems()[0] requires populateMenu to have added at least one item; the submenu is
		// shown if that first item is enabled or if there is no default connection.
		if (submitMenu.getItems()[0].isEnabled() || noDefaultConnection) {
			menu.appendToGroup(IWorkbenchActionConstants.MB_ADDITIONS, submitMenu);
		}
	}

    /**
     * {@inheritDoc}
     */
    public void createPartControl(Composite parent) {
        // After the base controls are built, columns A-B are hidden in the horizontal ruler and
        // the JCL context is activated so its key bindings apply.
        super.createPartControl(parent);
		setShowColumnsABInHorizontalRuler(false);
        IContextService contextService = getSite().getService(IContextService.class);
        contextService.activateContext(JCL_EDITOR_CONTEXT);
        
        IPreferenceStore prefStore = JclJFacePlugin.getDefault().getPreferenceStore();
        // Shows the hex editing widget at open time when the same preference the hex edit toggle
        // action writes is set.
        if (prefStore.getBoolean("com.ibm.systemz.jcl.editor.jface.hex.edit")) { //$NON-NLS-1$
            setHexEditWidgetVisible(true);
        }

        // Process autosaves.
        IFile file = getFile();
        if (file != null) {
        	// The file's dirty flag is cleared first; it is set back to true below only when an
        	// autosave backup must be kept.
        	SystemIFileProperties properties = new SystemIFileProperties(file);
	        properties.setDirty(false);
	        boolean flagAsDirty = false;
	        
	        // Split files skip the autosave backup check, so flagAsDirty stays false for them.
	        if(!fileIsSplit(file))
            {
            	flagAsDirty = checkForAutosaveBackup(parent.getShell());
            }
			
			boolean keepBackup = false;
			
	        // A read-only file with an autosave backup from a previous session
	        // keeps its backup.
			if (flagAsDirty && !isEditable()){
				keepBackup = true;
			}
			
			if (keepBackup) {
				properties.setDirty(true);
			}
			
			
			// turn on autosave if required
			boolean autosave = prefStore.getBoolean("com.ibm.systemz.common.editor.pref_autosave"); //$NON-NLS-1$
			
			if (autosave) {				
				IAutoSaveController autoSaveController = CommonNavigatorPlugin.getAutoSaveController(
						JclEditor.JCL_EDITOR_ID);
				
				if (autoSaveController != null) {
					autoSaveController.addEditor(this);
				}
			}
        }		
    }
    
	/**
	 * Places 16 JCL preference page ids first and the inherited ids after them at offset 16.
	 * Example: 3 inherited ids give an array of 19 with temp[0] at index 16.
	 */
	protected String[] collectContextMenuPreferencePages() {
		String[] temp = super.collectContextMenuPreferencePages();
		String[] retval = new String[temp.length+16];
		
		retval[0] = "com.ibm.systemz.jcl.editor.jface.editor.editorpreferencepage"; //$NON-NLS-1$
		retval[1] = "com.ibm.systemz.jcl.editor.jface.editor.templatespreferencepage"; //$NON-NLS-1$
		retval[2] = ""; //$NON-NLS-1$
		retval[3] = "org.eclipse.ui.preferencePages.ColorsAndFonts"; //$NON-NLS-1$
		retval[4] = "com.ibm.systemz.jcl.editor.jface.preprocessor.preferencepage"; //$NON-NLS-1$
		retval[5] = "com.ibm.systemz.jcl.editor.jface.syntax.styling.preferencepage"; //$NON-NLS-1$
		retval[6] = "com.ibm.systemz.jcl.editor.jface.todo.task.preferencepage"; //$NON-NLS-1$
		retval[7] = "com.ibm.systemz.jcl.editor.jface.formatter.preferencepage"; //$NON-NLS-1$
		retval[8] = "com.ibm.systemz.jcl.editor.jface.seqnum.preferencepage"; //$NON-NLS-1$
		retval[9] = "com.ibm.systemz.jcl.editor.jface.markoccurrences.preferencepage"; //$NON-NLS-1$
		retval[10] = "com.ibm.systemz.jcl.editor.jface.saveactions.preferencepage"; //$NON-NLS-1$
		retval[11] = "com.ibm.systemz.jcl.editor.jface.typing.preferencepage"; //$NON-NLS-1$
		retval[11] = "com.ibm.systemz.jcl.editor.jface.typing.preferencepage"; //$NON-NLS-1$
		retval[12] = "com.ibm.systemz.jcl.editor.jface.formatter.preferencepage"; 		 //$NON-NLS-1$
		retval[13] = "com.ibm.systemz.jcl.editor.jface.preferences.ToolingPreferencePage"; 		 //$NON-NLS-1$
		retval[14] = "com.ibm.ftt.language.jcl.preferences.JclTemplatePreferencePage"; 		 //$NON-NLS-1$
		retval[15] = "com.ibm.systemz.jcl.editor.jface.preferences.JclAutosavePreferencePage"; 		 //$NON-NLS-1$
		
		
		for (int i=0; i<temp.length; i++) {
			retval[i+16] = temp[i];
		}
		return retval;
	}

	@SuppressWarnings("unchecked")
    protected Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer) {
		// Delegates margin setup to the shared JCL utilities, using this editor's color manager
		// and font preference key.
		return JclUtilities.getInstance().configureMargins(viewer, colorManager, getFontPropertyPreferenceKey());
	}
	
	@Override
	public void doSave(IProgressMonitor progressMonitor) {
		// A null monitor is replaced so every call below can use it without checks.
		if(progressMonitor == null){
			progressMonitor = new NullProgressMonitor();
		}
		
		
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore(); 
		boolean saveActionsEnabled = store.getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.enable"); //$NON-NLS-1$
		boolean saveActionsTrimWhitespaceSource = store.getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.rm_ws_src"); //$NON-NLS-1$
		boolean saveActionsFormat = store.getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.format"); //$NON-NLS-1$
		JclFormattingStrategy formattingStrategy = ((JclSourceViewerConfiguration)getSourceViewerConfiguration()).getFormattingStrategy();
		
		// When the editor support forces saves to Save As, every save action is skipped and only
		// the plain save runs.
		boolean forceSavesToSaveAs = getEditorSupport() != null &&  getEditorSupport().forceSavesToSaveAs();
		
		boolean saveActionsTruncateOverflowChars = store.getBoolean("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelengthonsaveenabled"); //$NON-NLS-1$
		// lineLength comes from the string preference; the checks for lineLength >= 0 below guard
		// against a negative value, so no dialog or truncation happens then.
		String lineLengthStr = store.getString("com.ibm.systemz.jcl.editor.jface.saveaction.maxlinelength"); //$NON-NLS-1$
		int lineLength = -1;
		lineLength = PreferenceUtils.getMaxLineLength(lineLengthStr);
		
		getSite().getPage();
		Shell theShell = getSite().getShell();
		StyledText text = getSourceViewer().getTextWidget();
		
		// Conduct truncation dialog here *only* if saveActionsTruncateOverflowChars == true
		//     do not perform truncation here, that has its own flag and associated checks/conditions.
		if (saveActionsTruncateOverflowChars && lineLength >= 0) 
		{
            // Counts widget lines longer than lineLength; the dialog appears only for a positive
            // count and when a shell is available.
            int overFlowLineCount = linesContainOverflow(text, lineLength);
            
            if (overFlowLineCount > 0 && theShell != null){
				
			    String title = Messages.Dialog_FileTruncationTitle;
			    String msg = ""; //$NON-NLS-1$
			    // One overflowing line uses the singular message; more lines are formatted into
			    // the plural one. For example, 3 lines give Msg2 with 3.
			    if (overFlowLineCount == 1) {
			    	msg = Messages.Dialog_FileTruncationMsg1;
			    } else if (overFlowLineCount > 1) {
			    	msg = MessageFormat.format(Messages.Dialog_FileTruncationMsg2, overFlowLineCount);
			    }
			    
			    // The default button is index 1, No. open returns the pressed button's index and
			    // Window.OK is 0, so only Yes continues; No or closing the dialog cancels the
			    // monitor and returns without saving.
			    MessageDialog dialog = new MessageDialog(theShell, title, null, msg, 
					    MessageDialog.QUESTION, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1);
			    
			    if (dialog.open() != Window.OK) {
				    progressMonitor.setCanceled(true);
				    return;
			    }
			}
		}
		
		// Set up progressMonitor (sub)actions
		int numSubMonitors = 1; 
		
		if(saveActionsEnabled && !forceSavesToSaveAs){
			if (saveActionsFormat) {
					//TODO fix the formatter operation unit so it follows the ideal monitor/done protocol
					numSubMonitors+=6;
			}
			if (saveActionsTruncateOverflowChars) {
				numSubMonitors+=5;
			}
			if (saveActionsTrimWhitespaceSource) {
				numSubMonitors+=4;
			}
		
		}
		SubMonitor subMonitor = SubMonitor.convert(progressMonitor, numSubMonitors);
		
		// The original editable state is kept so the finally block can restore it; while save
		// actions rewrite the document, the widget is read-only and redraw is off, so the user
		// cannot type into it mid-change.
		boolean editable = getSourceViewer().getTextWidget().getEditable();
		boolean isCancelled = false;
		// The rewrite target groups all save-action edits into one compound change, so they undo
		// as a single step.
		IRewriteTarget target = (IRewriteTarget) getAdapter(IRewriteTarget.class);
		try {
			getSourceViewer().getTextWidget().setEditable(false);
			((CommonProjectionViewer)getSourceViewer()).setRedraw(false);

			IDocument document = getDocumentProvider().getDocument(getEditorInput());
			
			
			if(target != null){
				target.beginCompoundChange();
			}		
		
			if (saveActionsEnabled && !forceSavesToSaveAs) {
				SubMonitor child;
				if(saveActionsFormat){
					JclFormattingPreferences formatPrefs = new JclFormattingPreferences();
					MultiTextEditWithProgress edit;
					try {
    					child = subMonitor.newChild(1);
    					// The format edit covers the whole document from offset 0 to its length;
    					// it is applied only if building it was not cancelled.
    					edit = formattingStrategy.createFormatEdit(child, new Region(0, document.getLength()), document, formatPrefs);
    					isCancelled = child.isCanceled();
    					child.done();
    					if(!isCancelled){
    						child = subMonitor.newChild(4);
    						edit.apply(document, child);
    						isCancelled = child.isCanceled();
    						child.done();
    					}
					} catch (BadLocationException e) {
						Tracer.trace(this, 1, e.getLocalizedMessage());
						e.printStackTrace();
					} catch (OperationCanceledException oce) {
                        isCancelled = true;
					}
				}
			
				// Each later step runs only if nothing before it was cancelled, so one cancel
				// skips the rest and the save itself.
				if(!isCancelled && saveActionsTruncateOverflowChars){

					TruncateLineOverflowOperation tloa = new TruncateLineOverflowOperation(this);
					// Truncation needs a non-negative line length even when its preference is on.
					if(lineLength >= 0){
						tloa.setMaxLineLength(lineLength);
						child = subMonitor.newChild(5);
						child.subTask(com.ibm.systemz.common.jface.Messages.TruncateLineOverflowAction_REMOVING);
						tloa.run(child);
						isCancelled = child.isCanceled();
						child.done();
					}
				}
				
				if(!isCancelled && saveActionsTrimWhitespaceSource){
					RemoveTrailingWhitespaceOperation rtwa = new RemoveTrailingWhitespaceOperation(this);
					child = subMonitor.newChild(4);
					child.subTask(com.ibm.systemz.common.jface.Messages.RemoveTrailingWhitespaceAction_REMOVING);
					rtwa.run(child);
					isCancelled = child.isCanceled();
					child.done();
				}
			}
		} finally
		{
			// Runs on every path, including exceptions, so the compound change is always closed
			// and editability and redraw are restored.
			if(target != null){
				target.endCompoundChange();
			}
			getSourceViewer().getTextWidget().setEditable(editable);
			((CommonProjectionViewer)getSourceViewer()).setRedraw(true);
		}
		
		// The save runs only when no save action was cancelled; after a cancel, edits already
		// applied stay in the editor unsaved.
		if(!isCancelled){
			SubMonitor child = subMonitor.newChild(1);
			super.doSave(child);
            isCancelled = child.isCanceled();
            child.done();
		}
		// The outer monitor is marked done on every path that reaches here, cancelled or not.
		progressMonitor.done();
	}

	/**
	 * Unregisters the preference listener added in createActions. messageHandler is only created
	 * in doSetInput, so it is absent when no input was set.
	 */
	public void dispose()
	{
		// Each field below is nulled after it is disposed, so a second dispose skips those dispose
		// calls.
		super.dispose();
		
        JclJFacePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);

        templatesPage = null;
        
        if (annotationsManager != null) {
            annotationsManager.dispose();
        }
        annotationsManager = null;
        
        if (messageHandler != null) {
            messageHandler.dispose();
        }
        messageHandler = null;
        
        if (surroundWithAction != null) {
        	surroundWithAction.dispose();
        }
        surroundWithAction = null;

        if (sourceActionGroup != null) {
        	sourceActionGroup.dispose();
        }
        sourceActionGroup = null;
	}

    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
		// Returns null for IReconciler when the configuration or viewer is not available yet.
		if (IReconciler.class.equals(adapter)) {
			JclSourceViewerConfiguration config = (JclSourceViewerConfiguration)getSourceViewerConfiguration();
			if (config != null && getSourceViewer() != null) {
				return config.getReconciler(getSourceViewer());
			}
		}
		// Returns the JCL strategy for the default content type, or null when the configuration,
		// viewer or reconciler is missing.
		if (IReconcilingStrategy.class.equals(adapter)) {
			JclReconcilingStrategy strategy = null;
			JclSourceViewerConfiguration config = (JclSourceViewerConfiguration)getSourceViewerConfiguration();
			if (config != null && getSourceViewer() != null && config.getReconciler(getSourceViewer()) != null) {
				strategy = (JclReconcilingStrategy)config.getReconciler(getSourceViewer()).getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
			}
			return strategy;
		}
        // The templates page is built on the first request and the same instance is returned after
        // that.
        if (ITemplatesPage.class.equals(adapter)) {
            if (templatesPage == null) {
                templatesPage = new JclTemplatesPage(this, getSourceViewer());
            }
            return templatesPage;
        }
        // Uses the configuration's no-argument getReconciler, and returns null when the
        // configuration, reconciler or strategy is absent.
        if (IParseController.class.equals(adapter)) {
            JclParseController retval = null;
            JclSourceViewerConfiguration config = (JclSourceViewerConfiguration)getSourceViewerConfiguration();
            if (config != null && config.getReconciler() != null) {
                JclReconcilingStrategy strategy = (JclReconcilingStrategy)config.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
                if (strategy != null) {
                    retval = (JclParseController)strategy.getParseController();
                }
            }
            return retval;
        }
        if (IEditorAdapter.class.equals(adapter)) {
        	// A new adapter object is returned on each request.
        	return new JclEditorAdapter(this);
        }
        if(IShowInTargetList.class.equals(adapter) && 
        getEditorInput() instanceof IFileEditorInput && ((IFileEditorInput) getEditorInput()).getFile() != null){
        		String ext= ((IFileEditorInput) getEditorInput()).getFile().getFileExtension();
				LanguageContentTypeUtil util = LanguageContentTypeUtil.getLanguageContentTypeUtil();
        		// For file inputs whose extension fails isExtensionPartOfContentType(ext, 4), the
        		// inherited Show In target ids are copied and returned in a new wrapper list.
        		if(!util.isExtensionPartOfContentType(ext, 4)){
        			//files of any other type (other than Jcl,Cobol, PL/I, REXX etc) and opened in JCL editor
        			List<String> superTargets = new ArrayList<String>(Arrays.asList(((IShowInTargetList)super.getAdapter(adapter)).getShowInTargetIds()));
        			return getTargetList(superTargets.toArray(new String[0]));
        		}
        }
		
		return super.getAdapter(adapter);
	}

	/**
	 * Wraps the given id array in an IShowInTargetList that returns the same array on each call.
	 */
	private Object getTargetList(final String[] superTargets) {
		return new IShowInTargetList(){
			public String[] getShowInTargetIds() {
				return superTargets;
			}
		};
	}

	/**
	 * Handle preference property change events.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		String property = event.getProperty();
		// Only keys ending in a style suffix trigger a change. For example, a key ending in
		// ".bold" reloads text attributes and repaints the viewer, while other preference changes
		// are ignored here.
		if (property.endsWith(".rgb") //$NON-NLS-1$
			|| property.endsWith(".underline") //$NON-NLS-1$
			|| property.endsWith(".strikethrough") //$NON-NLS-1$
			|| property.endsWith(".italic") //$NON-NLS-1$
			|| property.endsWith(".bold"))	 //$NON-NLS-1$
		{
			((CommonSourceViewerConfiguration)getSourceViewerConfiguration()).reloadTextAttributes();
			getSourceViewer().invalidateTextPresentation();
		}
	}

    protected AbstractAnnotationAndMarkerManager getAnnotationAndMarkerManager()
	{
		// Null before the first doSetInput and after dispose.
		return annotationsManager;
	}
    
    public PreprocessorIntegrationConfig getPreprocessorIntegrationConfig()
    {  
        // A new config object is built on each call from the JCL store and key prefix, with the
        // values 1 and 72.
        return new PreprocessorIntegrationConfig(JclJFacePlugin.getDefault().getPreferenceStore(), "com.ibm.systemz.jcl.editor.jface", 1, 72); //$NON-NLS-1$
    }
    
	/**
	 * Configures the decoration support for this editor's source viewer.
	 *
	 * @param support the decoration support to configure
	 */
	protected void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support) {
		super.configureSourceViewerDecorationSupport(support);
        IReconciler reconciler = getSourceViewerConfiguration().getReconciler(getSourceViewer());
        reconciler.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
    }

    /**
     * A one-shot listener. On the first documentAboutToBeChanged after the marks are inserted, it
     * resumes the document's stopped notification, which delivers the deferred change, and then
     * removes itself. documentChanged does nothing.
     */
    class BidiDocumentListener implements IDocumentListener {
		public BidiDocumentListener() {
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
			IDocument document = getDocumentProvider().getDocument(getEditorInput());
			if(document instanceof AbstractDocument) {
				((AbstractDocument) document).resumeListenerNotification();
				document.removeDocumentListener(this);
			}
		}

		public void documentChanged(DocumentEvent event) {
		}
	}
    
    @SuppressWarnings("unchecked")
	public int linesContainOverflow(StyledText text, int lineLength ) {

		// Counts the lines longer than lineLength, like TruncateLineOverflowOperation does

		int editorLines = 0;
		int numOverflowLines = 0;
		String aLine = ""; //$NON-NLS-1$
		
		if (text != null) {
			editorLines = text.getLineCount();
		}
		if (editorLines > 0){
			for (int i = 0; i < editorLines; i++) {
				aLine = text.getLine(i);
				
				if(aLine.length() > lineLength){
					numOverflowLines++;
				}

			}
			return numOverflowLines;
		}
		return numOverflowLines;
	}

    /**
     * Public wrapper that lets other classes put a message on this editor's status line through
     * the protected setStatusLineMessage.
     */
    public void displayStatusLineMessage( String message)
    {
    	this.setStatusLineMessage(message);
    }

	
}
