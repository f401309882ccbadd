/*
 * Builds a tree of JclNode objects for comparison from the outline that JclOutlineParser produces
 * for a JCL document. The entry method parses the whole text and passes the top-level elements to
 * the recursive method with a range covering the document. For each element, the recursive method
 * creates a node that runs from the start of the element's first line to the end of the line
 * before the next sibling, or to the parent's end for the last element. It then repeats this for
 * the element's children within that span. A BadLocationException skips only the element that
 * caused it.
 */
package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.ftt.language.jcl.outline.JclElement;
import com.ibm.ftt.language.jcl.outline.JclOutlineParser;
import com.ibm.systemz.jcl.editor.jface.Tracer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

//
// Traverse/explore document and parse JCL by given tree root
//
public class JclComparisonParser {
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. 5724T07 (C) Copyright Example Corp. 2010, 2013 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	public static void parse(
			final JclNode parentNode,
			final IDocument document, 
			IProgressMonitor progressMonitor, 
			IFile file) {
		
		Tracer.trace(JclComparisonParser.class, 1, "parse() <START> parentNode:" + parentNode.getName());

		JclOutlineParser parser = new JclOutlineParser();
		final JclElement[] elements = parser.parse(file, document.get());
		// When the outline parser returns null, nothing is added below parentNode.
		if(elements != null){
			// the last element ends, as the others, before its line delimiter
			parse(parentNode, document, elements, 0, document.get().replaceFirst("\\R\\z", "").length()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		Tracer.trace(JclComparisonParser.class, 1, "parse() <END> ");
	}
	//
	// Define the node structure:
	// by given parentNode add child node for parsed fields
	//
	public static void parse(
			final JclNode parentNode, 
			final IDocument document, 			
			final Object[] elements, 
			int start, 
			int end) {
		
		// start and end bound the parent's span; end becomes the end of the last element, and
		// start is only an initial value.
		Tracer.trace(JclComparisonParser.class, 3, "parse() <START> parentNode:"+parentNode.getName()+"; elements.length="+elements.length+"; start="+start+"; end="+end);
		
		JclElement element = null;
		int current_start=start, current_end=end;
		for(int i=0; i< elements.length; i++){
			Object obj = elements[i];			
			
			if(obj instanceof JclElement){				
				try{
					element = (JclElement)obj;
					
					// getStart is a 1-based line number, hence the -1 for the document's 0-based
					// lines.
					current_start = document.getLineOffset(element.getStart()-1);
					
					if((i+1 < elements.length) && (elements[i+1] instanceof JclElement)){
						
						JclElement nextElement = (JclElement)elements[i+1];
						int line = nextElement.getStart()-2;
						String delimiter = document.getLineDelimiter(line);
						int delimiter_length = 0;
						// The document's last line has no delimiter, so null counts as length 0.
						if(delimiter != null)
							delimiter_length = delimiter.length();
						
						current_end = document.getLineOffset(line)
								+ document.getLineLength(line) - delimiter_length;
					} else {
						// The last sibling, or one followed by a non-JclElement entry, extends to
						// the parent's end.
						current_end = end;
					}
					
					JclNode new_node = new JclNode(
							parentNode,
							1,
							element.getLabel(null),
							document,
							current_start,
							current_end - current_start,
							element);					

					if(element.hasChildren()){
						Object[] children = element.getChildren(null);
						// Children are bounded by this node's own span, so the last child ends
						// where its parent ends.
						parse(new_node, document, children, current_start, current_end);
					}
				} catch(BadLocationException ble){
					// Only this element is lost; the loop continues with the next one.
					Tracer.trace(JclComparisonParser.class, 1, ble.getLocalizedMessage(), ble);
					ble.printStackTrace();
				} 
			}
		}			
		Tracer.trace(JclComparisonParser.class, 3, "parse() <END>");
	}
}
