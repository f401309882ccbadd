// Stand-in for the host IDE's JCL validators (not available): base of the two validators here. They read the
// statements of the editor's parse tree (JclParseController) and report at the offsets of its nodes.
package com.ibm.ftt.language.jcl.validators;

import com.ibm.systemz.jcl.editor.core.ast.ASTNode;
import com.ibm.systemz.jcl.editor.core.ast.JclKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.JclStatement;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lpg.runtime.IAst;
import lpg.runtime.IAstVisitor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.subsystems.ISubSystem;

abstract class AbstractASTValidator implements IASTValidator {

	protected IFile file;
	protected IDocument document;
	protected final List<JclStatement> statements = new ArrayList<JclStatement>();
	/** What validate found: messages for the dialog, results for the markers. */
	protected final List<String> messages = new ArrayList<String>();
	protected final List<ValidationResult> results = new ArrayList<ValidationResult>();

	public boolean isEnabledFor(IFile file, IDocument document, ISubSystem subSystem) {
		return true;
	}

	public String getID() {
		return getClass().getName();
	}

	/** Without the editor's parse controller there are no statements to check. */
	public void initialize(IFile file, IDocument document, ISubSystem subSystem, IProgressMonitor monitor) {
		cleanup();
		this.file = file;
		this.document = document;
	}

	public void initialize(IFile file, IDocument document, ISubSystem subSystem, IProgressMonitor monitor, JclParseController controller) {
		initialize(file, document, subSystem, monitor);
		ASTNode ast = controller.getAst();
		if (ast != null) {
			ast.accept(new IAstVisitor() {
				public boolean preVisit(IAst element) {
					if (element instanceof JclStatement) {
						statements.add((JclStatement) element);
					}
					return !(element instanceof JclStatement);
				}
			});
		}
	}

	/** The values of the keyword parameters with one of the (upper-case) keywords of the statements with the operation. */
	protected List<ASTNode> values(String operation, String... keywords) {
		List<ASTNode> values = new ArrayList<ASTNode>();
		for (JclStatement statement : statements) {
			for (ASTNode parameter : statement.getChildren()) {
				if (statement.getOperation().equals(operation) && parameter instanceof JclKeywordParm && ((JclKeywordParm) parameter).getValue() != null
						&& Arrays.asList(keywords).contains(((JclKeywordParm) parameter).getKeyword().toUpperCase())) {
					values.add(((JclKeywordParm) parameter).getValue());
				}
			}
		}
		return values;
	}

	/** The texts of the nodes that hold symbols (temporary names with && excluded). */
	protected static String[] withSymbols(List<ASTNode> nodes) {
		List<String> strings = new ArrayList<String>();
		for (ASTNode node : nodes) {
			String text = node.toString();
			if (text.contains("&") && !text.startsWith("&&") && !strings.contains(text)) { //$NON-NLS-1$ //$NON-NLS-2$
				strings.add(text);
			}
		}
		return strings.toArray(new String[strings.size()]);
	}

	/** The text of a node after symbol substitution, or null, with message (bound to the text) added, when its symbols have no values. */
	protected String resolve(ASTNode node, Map<String, String> resolvedSymbols, String message) {
		String text = node.toString().contains("&") ? resolvedSymbols.get(node.toString()) : node.toString(); //$NON-NLS-1$
		if (text == null || text.contains("&")) { //$NON-NLS-1$
			messages.add(NLS.bind(message, node.toString()));
			return null;
		}
		return text;
	}

	protected void report(ASTNode node, int severity, String id, String message) {
		int offset = node.getLeftIToken().getStartOffset();
		int line = 0;
		try {
			line = document.getLineOfOffset(offset) + 1;
		} catch (BadLocationException e) {
			// no line: the marker goes on the file
		}
		results.add(new ValidationResult(line, offset, node.toString().length(), severity, id, message));
	}

	/** What validate found. */
	protected ValidationCollection collection() {
		return new ValidationCollection(messages.toArray(new String[messages.size()]), results.toArray(new ValidationResult[results.size()]));
	}

	public void cleanup() {
		file = null;
		document = null;
		statements.clear();
		messages.clear();
		results.clear();
	}
}
