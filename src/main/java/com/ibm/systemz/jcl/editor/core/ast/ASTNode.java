package com.ibm.systemz.jcl.editor.core.ast;

import java.util.ArrayList;
import java.util.List;

import lpg.runtime.IAst;
import lpg.runtime.IAstVisitor;
import lpg.runtime.IToken;

/**
 * Base of the JCL parse tree. A node spans its tokens and those of its children; toString() is
 * its source text without continuation line breaks.
 */
public class ASTNode implements IAst {
	private ASTNode parent;
	private JclToken left, right;
	private final List<ASTNode> children = new ArrayList<ASTNode>();

	public ASTNode(JclToken left, JclToken right) {
		this.left = left;
		this.right = right;
	}

	public IToken getLeftIToken() {
		return left;
	}

	public IToken getRightIToken() {
		return right;
	}

	public void setRightIToken(JclToken right) {
		this.right = right;
	}

	public IAst getParent() {
		return parent;
	}

	public List<ASTNode> getChildren() {
		return children;
	}

	/** Adds a child (null is ignored) and widens this node and its ancestors to cover it. */
	public <T extends ASTNode> T add(T child) {
		if (child != null) {
			ASTNode c = child;
			c.parent = this;
			children.add(c);
			widen(c.left, c.right);
		}
		return child;
	}

	private void widen(JclToken leftToken, JclToken rightToken) {
		if (leftToken == null) {
			return;
		}
		if (left == null || leftToken.getStartOffset() < left.getStartOffset()) {
			left = leftToken;
		}
		if (right == null || rightToken.getEndOffset() > right.getEndOffset()) {
			right = rightToken;
		}
		if (parent != null) {
			parent.widen(leftToken, rightToken);
		}
	}

	public void accept(IAstVisitor v) {
		if (v.preVisit(this)) {
			for (ASTNode c : children) {
				c.accept(v);
			}
		}
	}

	/** Calls the visit method of the node's own type. */
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}

	/** The innermost node covering offset..offset+length (the end may touch the node's end). */
	public ASTNode findNode(int offset, int length) {
		if (left == null || offset < left.getStartOffset() || offset + length > right.getEndOffset() + 1) {
			return null;
		}
		for (ASTNode c : children) {
			ASTNode n = c.findNode(offset, length);
			if (n != null) {
				return n;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		if (left == null || left.list != right.list) {
			return getClass().getSimpleName();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = left.index; i <= right.index; i++) {
			sb.append(left.list.get(i).text);
		}
		return sb.toString();
	}
}
