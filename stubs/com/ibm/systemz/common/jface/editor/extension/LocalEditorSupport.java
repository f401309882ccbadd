// Stand-in for the host's remote-system layer (not available): a local folder stands for the host. A data set is a
// folder (or file) of that name under System property jcl.host.root or in the edited file's project, a member is a file
// MEMBER or MEMBER.jcl in it. Open actions open those files in the JCL editor; submit copies the JCL into
// <root>/<SYSTEM>.SPOOL/<jobname>.jcl for each system of System property jcl.systems.
package com.ibm.systemz.common.jface.editor.extension;

import com.ibm.ftt.jclgen.actions.OpenJCLMemberAction;
import com.ibm.ftt.jclgen.actions.OpenJCLProcedureAction;
import com.ibm.ftt.jclgen.actions.SymbolResolvingAction;
import com.ibm.systemz.common.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.editor.JclEditor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.texteditor.ITextEditor;

public class LocalEditorSupport implements IEditorSupportExtension, IJclEditorSupport {
	private static final Pattern JOB = Pattern.compile("^//(\\S+)\\s+JOB(\\s|$)", Pattern.MULTILINE); //$NON-NLS-1$

	private final ITextEditor editor;
	private IFile file;

	/** editor may be null (e.g. in a compare viewer): then only jcl.host.root is searched. */
	public LocalEditorSupport(ITextEditor editor) {
		this.editor = editor;
	}

	/** For a compare viewer: file (may be null) is the compared file, whose project is searched too. */
	public LocalEditorSupport(IFile file) {
		this((ITextEditor) null);
		this.file = file;
	}

	public int getMarginR() {
		return 72;
	}

	public boolean forceSavesToSaveAs() {
		return false;
	}

	public String getSystemName() {
		return System.getProperty("jcl.defaultSystem"); //$NON-NLS-1$
	}

	public IAction[] getOpenFileActions(String name, int kind) {
		return new IAction[] { new OpenJCLProcedureAction(this, name) };
	}

	/** None for a name with lower-case letters: no data set name (e.g. the file.txt of a UNIX path). */
	public IAction[] getOpenCopybookActions(String member, String dataset, int kind) {
		if (dataset != null && !dataset.equals(dataset.toUpperCase())) {
			return null;
		}
		return new IAction[] { new OpenJCLMemberAction(this, member, dataset) };
	}

	public IAction[] getOpenUNIXFileActions(String path) {
		return new IAction[] { new SymbolResolvingAction(NLS.bind(Messages.OpenMember_LABEL, path)) {
			@Override
			public void run() {
				String[] resolved = resolve(path);
				if (resolved == null) {
					return;
				}
				List<IFileStore> candidates = new ArrayList<IFileStore>();
				for (IFileStore root : roots()) {
					candidates.add(root.getFileStore(new Path(resolved[0])));
				}
				candidates.add(EFS.getLocalFileSystem().getStore(new Path(resolved[0])));
				for (IFileStore store : candidates) {
					if (store.fetchInfo().exists() && !store.fetchInfo().isDirectory()) {
						open(store);
						return;
					}
				}
				message(NLS.bind(Messages.LocalEditorSupport_FILE_NOT_FOUND, resolved[0]));
			}
		} };
	}

	public IAction[] getJclSubmitActions() {
		List<IAction> actions = new ArrayList<IAction>();
		for (String system : System.getProperty("jcl.systems", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String name = system.trim();
			if (!name.isEmpty() && editor != null) {
				actions.add(new Action(name) {
					@Override
					public void run() {
						submit(name);
					}
				});
			}
		}
		return actions.toArray(new IAction[actions.size()]);
	}

	/**
	 * Opens member from the first library of the JCLLIB order that has it (findMember).
	 * jcllib lists the libraries as JclHyperlinkDetector collects them: last library first.
	 */
	public void openMember(List<String> jcllib, String member) {
		List<String> libraries = new ArrayList<String>(jcllib);
		Collections.reverse(libraries);
		IFileStore file = findMember(roots(), libraries, member);
		if (file != null) {
			open(file);
			return;
		}
		message(NLS.bind(Messages.LocalEditorSupport_MEMBER_NOT_FOUND, member));
	}

	/** Opens member of the data set, or the data set itself when member is null. */
	public void openDataSet(String dataset, String member) {
		IFileStore store = findDataSet(dataset);
		if (store != null && member != null) {
			store = child(store, member, false);
		}
		if (store == null) {
			message(NLS.bind(Messages.LocalEditorSupport_DATA_SET_NOT_FOUND, dataset + (member == null ? "" : "(" + member + ")"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (!store.fetchInfo().isDirectory()) {
			open(store);
		} else {
			IContainer[] folders = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(store.toURI());
			try {
				IViewPart view = page().showView(IPageLayout.ID_PROJECT_EXPLORER);
				if (folders.length > 0 && view instanceof ISetSelectionTarget) {
					((ISetSelectionTarget) view).selectReveal(new StructuredSelection(folders[0]));
					return;
				}
			} catch (CoreException e) {
				// reported below
			}
			message(NLS.bind(Messages.LocalEditorSupport_DATA_SET, dataset, store));
		}
	}

	/** The folder (partitioned) or file (sequential) standing for the data set, or null. */
	public IFileStore findDataSet(String dataset) {
		for (IFileStore root : roots()) {
			IFileStore found = child(root, dataset, true);
			if (found == null) {
				found = child(root, dataset, false);
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The host roots: jcl.host.root, then the edited file's project (or folder outside the workspace). */
	List<IFileStore> roots() {
		IFile file = editor == null ? this.file : editor.getEditorInput().getAdapter(IFile.class);
		return roots(file == null ? null : file.getProject(), editorFolder());
	}

	/** jcl.host.root, then the project (may be null), or the folder (may be null) when the project has no location. */
	private static List<IFileStore> roots(IProject project, IFileStore folder) {
		List<IFileStore> roots = new ArrayList<IFileStore>();
		if (hostRoot() != null) {
			roots.add(EFS.getLocalFileSystem().fromLocalFile(hostRoot()));
		}
		if (project != null && project.getLocation() != null) {
			roots.add(EFS.getLocalFileSystem().getStore(project.getLocation()));
		} else if (folder != null) {
			roots.add(folder);
		}
		return roots;
	}

	/** The host folder (System property jcl.host.root), or null when it is not set. */
	public static File hostRoot() {
		String root = System.getProperty("jcl.host.root"); //$NON-NLS-1$
		return root == null || root.isEmpty() ? null : new File(root);
	}

	/** The member file of the libraries (see below) in the host folder, then in the project (may be null); or null. */
	public static File findMember(IProject project, List<String> libraries, String member) {
		IFileStore file = findMember(roots(project, null), libraries, member);
		return file == null ? null : new File(file.toURI());
	}

	/**
	 * The file member or member.jcl (any case) of the first library that has it, a library being the folder of that
	 * name (or path of folders, any case) in the first root that has the member; or null.
	 */
	private static IFileStore findMember(List<IFileStore> roots, List<String> libraries, String member) {
		for (String library : libraries) {
			for (IFileStore root : roots) {
				IFileStore folder = root;
				for (String name : new Path(library).segments()) {
					folder = folder == null ? null : child(folder, name, true);
				}
				IFileStore file = folder == null ? null : child(folder, member, false);
				if (file != null) {
					return file;
				}
			}
		}
		return null;
	}

	private IFileStore editorFolder() {
		if (editor != null && editor.getEditorInput() instanceof IURIEditorInput) {
			try {
				return EFS.getStore(((IURIEditorInput) editor.getEditorInput()).getURI()).getParent();
			} catch (CoreException e) {
				return null;
			}
		}
		return null;
	}

	/** Child of dir named name, ignoring case (a file may also be name.jcl), or null. */
	private static IFileStore child(IFileStore dir, String name, boolean folder) {
		try {
			for (IFileStore c : dir.childStores(EFS.NONE, null)) {
				String n = c.getName();
				if (c.fetchInfo().isDirectory() == folder && (n.equalsIgnoreCase(name) || !folder && n.equalsIgnoreCase(name + ".jcl"))) { //$NON-NLS-1$
					return c;
				}
			}
		} catch (CoreException e) {
			// no such folder
		}
		return null;
	}

	void open(IFileStore store) {
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(store.toURI());
		try {
			if (files.length > 0) {
				IDE.openEditor(page(), files[0], JclEditor.JCL_EDITOR_ID);
			} else {
				IDE.openEditor(page(), store.toURI(), JclEditor.JCL_EDITOR_ID, true);
			}
		} catch (CoreException e) {
			message(e.getLocalizedMessage());
		}
	}

	private void submit(String system) {
		if (roots().isEmpty()) {
			message(NLS.bind(Messages.LocalEditorSupport_NO_SPOOL, system));
			return;
		}
		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		Matcher m = JOB.matcher(text);
		String job = m.find() ? m.group(1) : editor.getEditorInput().getName().replaceFirst("\\.[^.]*$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IFileStore spool = roots().get(0).getChild(system + ".SPOOL"); //$NON-NLS-1$
		IFileStore out = spool.getChild(job + ".jcl"); //$NON-NLS-1$
		try {
			spool.mkdir(EFS.NONE, null);
			String charset = editor.getEditorInput() instanceof IFileEditorInput
					? ((IFileEditorInput) editor.getEditorInput()).getFile().getCharset() : "UTF-8"; //$NON-NLS-1$
			try (OutputStream os = out.openOutputStream(EFS.NONE, null)) {
				os.write(text.getBytes(charset));
			}
			for (IContainer c : ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(spool.getParent().toURI())) {
				c.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
			message(NLS.bind(Messages.LocalEditorSupport_SUBMITTED, new Object[] { job, system, out }));
		} catch (CoreException | IOException e) {
			message(NLS.bind(Messages.LocalEditorSupport_SUBMIT_FAILED, system, e.getLocalizedMessage()));
		}
	}

	private IWorkbenchPage page() {
		return editor != null ? editor.getSite().getPage() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	void message(String text) {
		if (editor != null) {
			editor.getEditorSite().getActionBars().getStatusLineManager().setMessage(text);
		}
	}
}
