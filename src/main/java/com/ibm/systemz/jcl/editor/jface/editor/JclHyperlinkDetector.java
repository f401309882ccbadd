/*
 * Builds the hyperlinks a JCL text viewer shows for the name under the cursor. The detector tries
 * four sources in a fixed order: a procedure name in a procedure parameter, an include region
 * taken from the parser's child streams, a dataset or member name found first in the syntax tree
 * and then by scanning the line text, and finally a UNIX path. The first source that yields links
 * wins. Each link wraps an action from the editor support and shares its region with the other
 * links from the same source. Links whose action resolves symbols all get one resolver built from
 * the current syntax tree. The configuration and editor support fields are shared by every
 * detector and are cleared by dispose.
 */
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.ftt.jclgen.actions.OpenJCLMemberAction;
import com.ibm.ftt.jclgen.actions.OpenJCLProcedureAction;
import com.ibm.ftt.jclgen.actions.SymbolResolvingAction;
import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.ISourcePositionLocator;
import com.ibm.systemz.common.editor.parse.SectionedParseController;
import com.ibm.systemz.common.editor.parse.SectionedPrsStream;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupport;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupportExtension;
import com.ibm.systemz.common.jface.editor.parse.Reconciler;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;
import com.ibm.systemz.common.jface.editor.util.HyperlinkUtil;
import com.ibm.systemz.jcl.editor.core.ast.AbstractVisitor;
import com.ibm.systemz.jcl.editor.core.ast.DsnSegmentList;
import com.ibm.systemz.jcl.editor.core.ast.DsnameValue;
import com.ibm.systemz.jcl.editor.core.ast.IDatasetnameOrList;
import com.ibm.systemz.jcl.editor.core.ast.JclJob;
import com.ibm.systemz.jcl.editor.core.ast.JclValue;
import com.ibm.systemz.jcl.editor.core.ast.JcllibKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.MemberValue;
import com.ibm.systemz.jcl.editor.core.ast.Membername;
import com.ibm.systemz.jcl.editor.core.include.IncludeMessageHandler;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.Tracer;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;
import com.ibm.systemz.jcl.editor.ui.OpenIncludeProviderManager;

import java.util.ArrayList;
import java.util.List;

import lpg.runtime.IAst;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IDisposable;

/**
 * Hyperlink detector for the JCL editor; it needs its configuration for the scanner and
 * reconciler, and its editor support for the open actions.
 */
public class JclHyperlinkDetector implements IHyperlinkDetector, IDisposable {
	
	@SuppressWarnings("nls")
	public static final String copyright = "Licensed Materials - Property of Example Corp. 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * Supplies the token scanner and the reconciler whose parse controller gives the syntax tree;
	 * set to null by dispose.
	 */
	JclSourceViewerConfiguration configuration;
	/**
	 * Set only when the supplied support implements the extension interface; otherwise it stays
	 * null.
	 */
	IEditorSupportExtension editorSupport = null;
	
	
	public JclHyperlinkDetector(JclSourceViewerConfiguration configuration,
			IEditorSupport editorsupport) {
		this.configuration = configuration;
		// A plain IEditorSupport is ignored here, because every detector needs the extension
		// methods.
		if( editorsupport instanceof IEditorSupportExtension )
			this.editorSupport = (IEditorSupportExtension)editorsupport;
	}
	
	/**
	 * @see IHyperlinkDetector#detectHyperlinks(ITextViewer, IRegion, boolean)
	 */
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
		// The detectors run in priority order, and each one after the first runs only while no
		// links have been found.
		IHyperlink[] links = null;
		links = detectOpenProcedureLinks(textViewer, region);
		if( links == null) 
			links = detectOpenCopybookLinks(textViewer, region);
		if( links == null)
			links = detectOpenDatasetLinks(textViewer, region);
		if (links == null) {
			links = detectUNIXLinks(textViewer, region);
		}
		
		// Created lazily, at most once per call, and shared by every symbol-resolving action in
		// the result.
		JclSymbolResolver resolver = null;
		if( links != null ){
			for( IHyperlink h : links ){
				if( h instanceof ActionHyperlink ){
					if( ((ActionHyperlink) h).getAction() instanceof SymbolResolvingAction ){
						if( resolver == null ){
							resolver = createResolver(textViewer);
						}
						((SymbolResolvingAction)((ActionHyperlink) h).getAction()).setSymbolResolver(resolver);
					}
				}
			}
			
		}
		
		
		// Null when no detector matched, which IHyperlinkDetector allows for "no link here".
		return links;
		
	}
	
	/**
	 * Returns one link per open-file action when the offset lies in a procedure parameter value;
	 * the scanner gives the value's range and the document text in that range is the procedure
	 * name.
	 */
	public IHyperlink[] detectOpenProcedureLinks(ITextViewer textViewer, IRegion region) {
		// Verify we're in proc context
		try {
			JclTokenScanner scanner = configuration.getJclTokenScanner(textViewer);
			final IRegion procRange =  scanner.detectProcParameterValue(region.getOffset());
			if (procRange == null ) { return null; }

			String procName = textViewer.getDocument().get(procRange.getOffset(), procRange.getLength());
			IAction[] actions = editorSupport.getOpenFileActions(procName, 2);
			if (actions != null && actions.length > 0)
			{
				IHyperlink[] links = new ActionHyperlink[actions.length];
				// Computed once before the loop, so every procedure action gets the same JCLLIB
				// search order from the enclosing job.
				List<String> jcllib = getJCLLIB(region);
				for ( int i =0; i < actions.length; i++)
				{
					if( actions[i] instanceof OpenJCLProcedureAction ){
						((OpenJCLProcedureAction)actions[i]).setJcllibOrder(jcllib);
					}
					// Every link covers the whole procedure value range, whatever offset inside it
					// was hovered.
					links[i] = new ActionHyperlink(procRange ,actions[i]);
				}
				return links;
			}
		} catch (BadLocationException e) {
			// A bad range is traced and printed, and the method then falls through to return null.
			Tracer.trace(getClass(), 1, e.getLocalizedMessage(), e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * <p>
	 * return the {@link IHyperlink hyperlink} for include file
	 * 
	 * @param textViewer
	 * @param region
	 * 
	 * @return hyperlink instances for include file
	 */
	public IHyperlink[] detectOpenCopybookLinks(ITextViewer textViewer,
			IRegion region) {
		// With no reconciler there is no parse information, so no include links can be made.
		Reconciler r = configuration.getReconciler();
		if (null != r) {
			final ReconcilingStrategy strategy = (ReconcilingStrategy) r
					.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
			IParseController pc = strategy.getParseController();
			if (pc instanceof SectionedParseController<?>) {
				SectionedParseController<?> cpc = (SectionedParseController<?>) pc;
				@SuppressWarnings({ "unchecked", "rawtypes" })
				List<SectionedPrsStream<?>> childStreams = ((SectionedPrsStream) cpc.getParser()
						.getIPrsStream()).getAllChildrenPrsStreams();
				for (final SectionedPrsStream<?> child : childStreams) {
					if (child.getParent() == cpc.getParser().getIPrsStream()) {
						IncludeMessageHandler handler = (IncludeMessageHandler) child
								.getMessageHandler();
						// handler.getEnd() is the last position of the include,
						// so we should add 1 on it.
						if (handler.getStart() <= region.getOffset()
								&& region.getOffset() + region.getLength() <= handler
										.getEnd() + 1) {
							// Example: an include with start 100 and end 119 gives a link region
							// at offset 100 with length 20, and a hover at offset 105 of length 3
							// matches because 108 is at most 120.
							String fileName = child.getFileName();
							Path path = new Path(fileName);
							// A path that has a device part and lies outside the workspace
							// location is opened straight from the file system through one action
							// with empty text, so the link label is empty.
							if (path.getDevice() != null && !Platform.getLocation().isPrefixOf(path)) {
								IHyperlink[] links = new IHyperlink[1];
								links[0] = new ActionHyperlink(new Region(handler.getStart(),
										handler.getEnd() - handler.getStart() + 1), new Action(""){
											@Override
											public void run() { 
												try {
													// The owning file is taken from the strategy's parse
													// resource, and the editor descriptor is the JCL
													// editor's.
													OpenIncludeProviderManager.openCopybookFile(path, (IFile)strategy.getParseResource(), PlatformUI.getWorkbench().getEditorRegistry().findEditor(JclEditor.JCL_EDITOR_ID));
												} catch (PartInitException e) {
													e.printStackTrace();
												}
											} 
										} );
								return links;
							}
							// Any other path is resolved as a workspace-relative file, and only an
							// existing file gets links.
							IFile file = ResourcesPlugin.getWorkspace().getRoot()
									.getFile(path);
							if ( null != file && file.exists() ) {

								final IAction[] actions = OpenIncludeProviderManager
										.getOpenIncludeFileActions(file, (IFile)strategy.getParseResource(), PlatformUI.getWorkbench().getEditorRegistry().findEditor(JclEditor.JCL_EDITOR_ID));
								if (actions != null && actions.length > 0) {
									// One link per provider action, and all of them share the
									// whole include region.
									IHyperlink[] links = new IHyperlink[actions.length];
									for (int i = 0; i < links.length; i++)
										links[i] = new ActionHyperlink(new Region(
												handler.getStart(),
												handler.getEnd()
														- handler.getStart() + 1),
												actions[i]);
									return links;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Tries the syntax tree first and falls back to scanning the current line when the tree gives
	 * no link.
	 */
	public IHyperlink[] detectOpenDatasetLinks(ITextViewer textViewer, IRegion region) {
		
		int start = region.getOffset();
		IDocument document = textViewer.getDocument();
		
		// Assumes the reconciler for the default content type uses a JclReconcilingStrategy.
		JclReconcilingStrategy strategy = (JclReconcilingStrategy) configuration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
		
			JclParseController controller = (JclParseController)strategy.getParseController();
			if (controller != null && controller.getCurrentAst() != null)
			{
				ISourcePositionLocator loc = controller.getSourcePositionLocator();
				// The loop starts at the node under the offset and then climbs to each next
				// dataset-related ancestor, so outer matches override the dataset, member and
				// region set by inner ones.
				Object node = loc.findNode(controller.getCurrentAst(), region.getOffset());
				String ds=null, mem=null;
				IRegion linkRegion = null;
				List<String> jclLibList=null;
				while (node != null){
					if (node instanceof DsnSegmentList){
						ds = node.toString();
						int startOffset = ((IAst)node).getLeftIToken().getStartOffset();
						linkRegion = new Region(startOffset, ((IAst)node).getRightIToken().getEndOffset() - startOffset + 1);
					}else if (node instanceof Membername){
						mem = node.toString();
						int startOffset = ((IAst)node).getLeftIToken().getStartOffset();
						linkRegion = new Region(startOffset, ((IAst)node).getRightIToken().getEndOffset() - startOffset + 1);
					}else if (node instanceof DsnameValue){
						// A DsnameValue supplies the dataset only after a member name was seen
						// below it.
						if (mem != null){//only if its part of a member
							DsnameValue dv = (DsnameValue)node;
							if (dv.getDatasetname() != null){
								ds = dv.getDatasetname().toString();
							}
						}
					}else if (node instanceof MemberValue){
						mem = node.toString();
						jclLibList = getJCLLIB(region);
						int startOffset = ((IAst)node).getLeftIToken().getStartOffset();
						linkRegion = new Region(startOffset, ((IAst)node).getRightIToken().getEndOffset() - startOffset + 1);
					}
					// The loop ends when no further dataset-related ancestor exists.
					node = getSelectedDataSetElement(((IAst)node).getParent()); 
				}
				if (linkRegion != null){
					// Either mem or ds may still be null here, for example a dataset with no
					// member.
					IAction[] actions = editorSupport.getOpenCopybookActions(mem, ds, 2);
					if (actions != null && actions.length > 0)
					{
						IHyperlink[] links = new ActionHyperlink[actions.length];
						for ( int i =0; i < actions.length; i++)
						{
							links[i] = new ActionHyperlink(linkRegion ,actions[i]);
							// With no dataset but a collected JCLLIB list, each action is cast to
							// OpenJCLMemberAction, so the actions for that case are expected to be
							// of that type.
							if (ds == null && jclLibList != null){
								//set the jcllib order in the open copybook action
								OpenJCLMemberAction jclAction = (OpenJCLMemberAction)actions[i];
								jclAction.setJclLib(jclLibList);
							}
						}
						
						return links;
					}
				}
		}
			
			
		try {
			// The text scan is bounded by the current line, so a name never spans lines.
			IRegion lineInfo = document.getLineInformation(document.getLineOfOffset(region.getOffset()));
			char c;
			int docLen = document.getLength();
			// An offset at the end of the document is moved back onto its last character.
			if (start >= docLen)
				start = docLen-1;
			//step backward to the start of the name, but not past the start of this line
			while (start > lineInfo.getOffset()){
				c = document.getChar(start);
				if (Character.isLetterOrDigit(c) || (c == '.')|| c == '(' || c == ')' || c == '@' || c == '#' || c == '$' || c == '&' ||c =='-'){
					start--;
					continue;
				}else{
					break;
				}
			}
			char last;
			// Moves past the character that stopped the backward scan, but never beyond the hover
			// offset.
			start = Math.min(start+1, region.getOffset());
			int end = start;
			// Starts as a letter, so the first value of last is never a period.
			c = 'a';
			boolean hasPeriod = false;
			boolean hasParens = false;
			int parenCount = 0;
			int parenBalance = 0;
			while (end < lineInfo.getOffset()+lineInfo.getLength()){
				//keep track of how many parens there are
				last = c;
				c = document.getChar(end);
				// The name counts as qualified only when a name character directly follows a
				// period, so "A." alone is not qualified.
				if (Character.isLetterOrDigit(c) || c == '@' || c == '#' || c == '$')
					if (last == '.'){
						hasPeriod = true;
					}
				if (c == '('){
					hasParens = true;
					parenBalance++;
					parenCount++;
				}else if (c == ')'){
					hasParens = true;
					parenBalance--;
					parenCount++;
				}
				if (Character.isLetterOrDigit(c) || (c == '.') || c == '(' || c == ')' || c == '@' || c == '#' || c == '$' || c=='&' || c =='-')
					end++;
				else 
					break;
					
			}
			IRegion linkRegion = null;
			IAction[] actions=null;
			if (hasPeriod && start < end){
				String dataSetName = document.get(start, end-start);
				String member=null, lib =null;
				Region memRegion = null, libRegion = null;
				//Libname(Memname), (Libname) or Libname
				if (!hasParens || (parenBalance == 0 && parenCount == 2)){
					if (hasParens){	
						// The "(Libname)" form makes the text inside the parentheses the library,
						// with a region that excludes both parentheses.
						if (dataSetName.startsWith("(") && dataSetName.endsWith(")")){
							member = null;
							lib = dataSetName.substring(1, dataSetName.length()-1);
							memRegion = null;
							libRegion = new Region(start+1, end-start-2);
						}else {
							// Example: with start at S and text "A.B(MEM)", the indexes are 3 and
							// 7, so the member is "MEM" at S+4 with length 3 and the library is
							// "A.B" at S with length 3.
							int index1 = dataSetName.indexOf("(");
							int index2 = dataSetName.indexOf(")");
							member = dataSetName.substring(index1+1, index2);//member inside parens
							lib= dataSetName.substring(0, index1); //lib is before parens
							memRegion = new Region(start+index1+1, index2-index1-1);
							libRegion = new Region(start, index1);
						}
					}
					else{
						//just a qualified library name
						member = null;
						lib = dataSetName;
						memRegion = null;
						libRegion = new Region(start, end-start);
					}
				}

				
				// The end test is inclusive, so an offset just after the member still selects the
				// member.
				if (memRegion != null && region.getOffset() >= memRegion.getOffset() && region.getOffset() <= memRegion.getOffset() + memRegion.getLength()){
					linkRegion = memRegion;
					actions = editorSupport.getOpenCopybookActions(member, lib, 2);
				}else if (libRegion != null && region.getOffset() >= libRegion.getOffset() && region.getOffset() <= libRegion.getOffset() + libRegion.getLength()){
					linkRegion = libRegion;
					// Over the library part only the library is opened, with no member.
					actions = editorSupport.getOpenCopybookActions(null, lib, 2);
				}
				
				if (actions != null && actions.length > 0)
				{
					// The final range is the member only when the offset is at or past the member
					// start; otherwise it is the library.
					if (memRegion !=null && region.getOffset() >= memRegion.getOffset()) //make sure we span this link separately
						linkRegion = memRegion;
					else
						linkRegion = libRegion;
						
					IHyperlink[] links = new ActionHyperlink[actions.length];
					for ( int i =0; i < actions.length; i++)
					{
						links[i] = new ActionHyperlink(linkRegion ,actions[i]);
					}
					return links;
				}
			}
			// No period, a rejected form, or no actions all give null.
			return null;
		} catch (BadLocationException e) {
			Tracer.trace(getClass(), 1, e.getLocalizedMessage(), e);
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Any exception from the path detection is traced and treated as no path.
	 */
	public IHyperlink[] detectUNIXLinks(ITextViewer textViewer, IRegion region) {
		IRegion linkRegion = null;
		try {
			linkRegion = HyperlinkUtil.detectUNIXPath(textViewer, region);
		} catch (Exception e) {
			Tracer.trace(getClass(), 1, e.getLocalizedMessage(), e);
		}
		if (linkRegion != null) { 
			// Every link covers the detected path and passes its text to the UNIX open actions.
			IDocument document = textViewer.getDocument();
			String fileName;
			try {
				fileName = document.get(linkRegion.getOffset(), linkRegion.getLength());
				IAction[] actions = editorSupport.getOpenUNIXFileActions(fileName);
				if (actions != null && actions.length > 0) {
					IHyperlink[] links = new ActionHyperlink[actions.length];
					for (int i = 0; i < actions.length; i++) {
						links[i] = new ActionHyperlink(linkRegion, actions[i]);
					}
					return links;
				}
			} catch (BadLocationException e) {
				Tracer.trace(getClass(), 1, e.getLocalizedMessage(), e);
			}
		}
		return null;
	}
	
	/**
	 * Builds the resolver from the viewer's shell and the current syntax tree, which is null when
	 * the controller has no tree.
	 */
	private JclSymbolResolver createResolver(ITextViewer textViewer){
		IAst ast=null;
    	JclReconcilingStrategy strategy = (JclReconcilingStrategy) configuration.getReconciler().getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
		JclParseController controller = (JclParseController)strategy.getParseController();
		if (controller != null && controller.getCurrentAst() instanceof IAst){
			ast = (IAst)controller.getCurrentAst();
		}

		return new JclSymbolResolver(textViewer.getTextWidget().getShell(), ast);
	}
	
	// Class to make a action hyperlink
	public class ActionHyperlink implements IHyperlink {
		private IAction action;
		private IRegion region;

		public ActionHyperlink(IRegion region, IAction action) {
			this.action = action;
			this.region = region;
		}

		public IRegion getHyperlinkRegion() {	
			return region;
		}

		public String getHyperlinkText() {
			// Mnemonic markers are removed so the label reads as plain text in the hyperlink
			// popup.
			return LegacyActionTools.removeMnemonics(action.getText());
		}

		public String getTypeLabel() {
			//This field appears more like the Hyperlink text for us
			return LegacyActionTools.removeMnemonics(action.getText());
		}

		public void open() {
			action.run();
		}
		
		public IAction getAction(){
			return action;
		}
	}
	

	/**
	 * After disposal both fields are null, so the detectors can no longer be used.
	 */
	public void dispose() {
		configuration = null;
		editorSupport = null;	
	}

	/**
	 * Unlike the constructor, a support without the extension leaves the current value in place.
	 */
	public void setEditorSupport(IEditorSupport editorSupport) {
		if ( editorSupport instanceof IEditorSupportExtension )
			this.editorSupport = (IEditorSupportExtension)editorSupport;
	}
	
	/**
	 * Returns the JCLLIB search order for the job enclosing the region, or an empty list when
	 * there is no tree, no job or no JCLLIB parameter.
	 */
	private List<String> getJCLLIB(final IRegion region){
		
		final List<String> jcllib = new ArrayList<String>();
		Reconciler r = configuration.getReconciler();
		if (null != r) {
			final ReconcilingStrategy strategy = (ReconcilingStrategy) r.getReconcilingStrategy(IDocument.DEFAULT_CONTENT_TYPE);
			IParseController pc = strategy.getParseController();
			if (pc instanceof SectionedParseController<?>) {
				SectionedParseController<?> cpc = (SectionedParseController<?>) pc;
				Object ast = cpc.getAst();
				if (ast instanceof IAst) {
					Object selection = cpc.getSourcePositionLocator()
							.findNode(ast, region.getOffset(),
									region.getLength());
					if (selection instanceof IAst) {
						JclJob job = getJclJob((IAst) selection);
						if (job != null) {
							job.accept(new AbstractVisitor() {

								public boolean visit(JcllibKeywordParm n) {
									IDatasetnameOrList order = n.getJcllibOrder();
									if (order != null) {
										order.accept(new AbstractVisitor() {
											
											public boolean visit(JclValue n) {
												// Each value is inserted at the front, so the list
												// holds the values in the reverse of their visit
												// order.
												jcllib.add(0, n.toString());
												return false;
											}

											public boolean visit(DsnSegmentList n) {
												jcllib.add(0, n.toString());
												return false;
											}
											public void unimplementedVisitor(String s) {

											}
										});
									}
									// Returning false stops the outer visitor from descending into
									// the parameter, which the inner visitor has already handled.
									return false;
								}
								public void unimplementedVisitor(String s) {

								}
							});

						}
					}
				}
			}
		}
		
		return jcllib;
	}
	
	/**
	 * Climbs the parents until a JclJob is found, returning null at the root; the node passed in
	 * must not be null.
	 */
	private JclJob getJclJob(IAst node){
		if (node instanceof JclJob)
			return (JclJob)node;
		else{
			if(node.getParent() == null)
				return null;
			return getJclJob(node.getParent());
		}
	}
	
	/**
	 * Returns the node itself or its nearest ancestor that is a segment list, member name or
	 * dataset value; the parent-equals-self check stops the climb at a node that is its own
	 * parent.
	 */
	private IAst getSelectedDataSetElement(IAst ast){
		if (ast instanceof DsnSegmentList)
			return ast;
		else if (ast instanceof Membername)
			return ast;
		else if (ast instanceof DsnameValue)
			return ast;
		else if (ast != null && ast.getParent() != null && ast.getParent()!=ast)
			return getSelectedDataSetElement(ast.getParent());
		else
			return null;
	}

}
