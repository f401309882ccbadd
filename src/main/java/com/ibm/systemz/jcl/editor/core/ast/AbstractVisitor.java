package com.ibm.systemz.jcl.editor.core.ast;

import lpg.runtime.IAst;
import lpg.runtime.IAstVisitor;

/**
 * Visitor of the JCL parse tree: override visit(X) for the node types of interest; returning
 * false skips the node's children. Other nodes go to unimplementedVisitor and are descended.
 */
public abstract class AbstractVisitor implements IAstVisitor {
	public abstract void unimplementedVisitor(String s);

	public boolean preVisit(IAst element) {
		return ((ASTNode) element).visitBy(this);
	}

	public boolean visit(ASTNode n) {
		unimplementedVisitor("visit(" + n.getClass().getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	public boolean visit(DsnSegmentList n) {
		return visit((ASTNode) n);
	}

	public boolean visit(JclValue n) {
		return visit((ASTNode) n);
	}

	public boolean visit(JcllibKeywordParm n) {
		return visit((ASTNode) n);
	}

	public boolean visit(SetStatementParmsList n) {
		return visit((ASTNode) n);
	}

	public boolean visit(SymbolicParameterDeclaration n) {
		return visit((ASTNode) n);
	}

	public boolean visit(UserParmValue n) {
		return visit((ASTNode) n);
	}
}
