/*
 * Builds the structure tree that the compare framework uses to show JCL differences, and decides
 * whether two compared elements have equal content. createStructureComparator wraps the document
 * in a RootJclNode, puts one compilation-unit node spanning the whole root range under it, and
 * lets JclComparisonParser fill that node, passing the workspace file resolved for the compare
 * element. RootJclNode holds the editable flag, the compare input and the shared document adapter.
 * Edits reported through nodeChanged are saved back to that input by the enclosing creator, and
 * dispose disconnects the adapter from it.
 */
package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.systemz.common.jface.editor.compare.CommonStructureCreator;
import com.ibm.systemz.common.jface.editor.util.SourceViewerUtil;
import com.ibm.systemz.jcl.editor.jface.Messages;
import com.ibm.systemz.jcl.editor.jface.Tracer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.eclipse.compare.ICompareFilter;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ISharedDocumentAdapter;
import org.eclipse.compare.internal.Utilities;
import org.eclipse.compare.internal.patch.LineReader;
import org.eclipse.compare.structuremergeviewer.DocumentRangeNode;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.services.IDisposable;

public class JclStructureCreator extends CommonStructureCreator {

	public static final String copyright =	"Licensed Materials - Property of Acme Systems 5724T07 (C) Copyright Acme Systems 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

public JclStructureCreator() {
		
	}
		
	protected IStructureComparator createStructureComparator(Object element,
			IDocument document, ISharedDocumentAdapter docAdapter,
			IProgressMonitor pmon) throws CoreException {
		// The root is editable when its input is, and keeps the shared document adapter, so that
		// getAdapter can expose it and dispose can disconnect it.
		JclNode root= new RootJclNode(document, element instanceof IEditableContent && ((IEditableContent) element).isEditable(), element, docAdapter);
		
		//Create root node for CompilationUnit
		JclNode compilationUnit = new JclNode(root, 1,Messages.JclComparisonParser_COMPILATION_UNIT,
				document,
				root.getRange().offset,
				root.getRange().getLength(),
				null);
		
		IFile file = SourceViewerUtil.loadFileReferenceForCompareElement(element); 
			
		// The parser attaches its nodes beneath compilationUnit rather than root, so the root's
		// only child is the node covering the entire document; the root is returned so the
		// framework can reach its adapter and dispose hook.
		JclComparisonParser.parse(compilationUnit, document, pmon, file);
		
		return root;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.compare.structuremergeviewer.IStructureCreator#getName()
	 */
	public String getName() {
		return Messages.JclStructureCreator_JCL_STRUCTURE_COMPARE;
	}
	
	
	/**
	 * Both sides are read as lines and joined into one string per side; the side with fewer lines
	 * is padded with empty strings so every index still has a partner line for the filters.
	 */
	public boolean contentsEquals(Object left, char leftTypeCode, Object right,
			char rightTypeCode, boolean ignoreWhiteSpace,
			ICompareFilter[] filters) {
		// get the left and right contents as arrays of string:
		List l= LineReader.readLines(new BufferedReader(new StringReader(getContents(left, false))));
		List r= LineReader.readLines(new BufferedReader(new StringReader(getContents(right, false))));

		StringBuffer ls= new StringBuffer();
		StringBuffer rs= new StringBuffer();

		int lines= Math.max(l.size(), r.size());
		for (int i= 0; i < lines; i++) {
			String ln= (l.size() > i) ? (String) l.get(i) : ""; //$NON-NLS-1$
			String rn= (r.size() > i) ? (String) r.get(i) : ""; //$NON-NLS-1$

			// get rid of filter strings:
			if (filters != null && filters.length > 0) {
				// Each side is filtered with the other side's line as its counterpart; both
				// results are computed before either variable is reassigned, so the right side's
				// call still sees the unfiltered left line.
				String ln2= Utilities.applyCompareFilters(ln, leftTypeCode, rn, rightTypeCode, filters);
				String rn2= Utilities.applyCompareFilters(rn, rightTypeCode, ln, leftTypeCode, filters);
				ln= ln2;
				rn= rn2;
			}

			ls.append(ln);
			rs.append(rn);
		}

		if (ignoreWhiteSpace) {

			int ll= ls.length();
			int rl= rs.length();
			int lc= 0;
			int rc= 0;
			int li= 0;
			int ri= 0;

			// compare the non-white characters of both sides one by one
			do {
				// Each pass pulls the next non-white character from each side, using -1 for an
				// exhausted side, and loops while they match; when both run out together both are
				// -1, the loop repeats and this check returns true. For example "a b" and "ab"
				// match a, b, then -1 and -1, giving true.
				if (lc == -1)
					return true;

				// find next non-white character on the left
				lc= -1;
				while (li < ll) {
					char c= ls.charAt(li++);
					if (!Character.isWhitespace(c)) {
						lc= c;
						break;
					}
				}
				// find next non-white character on the right
				rc= -1;
				while (ri < rl) {
					char c= rs.charAt(ri++);
					if (!Character.isWhitespace(c)) {
						rc= c;
						break;
					}
				}
			} while (lc == rc);

			// Reached when two characters differ or one side still has non-white text after the
			// other is exhausted.
			return false;
		} else {
			// Without whitespace ignoring, the joined filtered strings must match exactly.
			if (!ls.toString().equals(rs.toString()))
				return false;
		}

		return true;
	}
	
	/**
	 * Root of the compare tree; nodeChanged and dispose both act on the input given here.
	 */
	public class RootJclNode extends JclNode implements IDisposable {
		private final ISharedDocumentAdapter docAdapter;
		private final Object input;
		
		private final boolean isEditable;

		public RootJclNode(IDocument doc, boolean editable, Object input, ISharedDocumentAdapter docAdapter) {
			super(doc);
			this.docAdapter= docAdapter;
			this.isEditable= editable;
			this.input= input;
		}

		/**
		 * ISharedDocumentAdapter requests get the adapter passed at construction, which may be
		 * null; all other types go to the superclass.
		 */
		public Object getAdapter(Class adapter) {
			if (adapter == ISharedDocumentAdapter.class)
				return docAdapter;
			return super.getAdapter(adapter);
		}

		public boolean isEditable() {
			return isEditable;
		}

		/**
		 * A change to any node in this tree saves the whole root back to the original input
		 * through the enclosing creator's save.
		 */
		protected void nodeChanged(DocumentRangeNode node) {
			Tracer.trace(RootJclNode.class, 1, "nodeChanged():" + node.getId()); //$NON-NLS-1$
			JclStructureCreator.this.save(this, input);
		}

		/**
		 * Disconnects from the same input object passed to the constructor; nothing happens when
		 * no adapter was given.
		 */
		public void dispose() {
			Tracer.trace(RootJclNode.class, 1, "dispose()"); //$NON-NLS-1$
			if (this.docAdapter != null) {
				this.docAdapter.disconnect(input);
			}
		}
	}

}
