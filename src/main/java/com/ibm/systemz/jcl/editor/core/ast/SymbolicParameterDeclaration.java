package com.ibm.systemz.jcl.editor.core.ast;

/** A symbolic parameter with its default value on a PROC statement. The value is null when nothing follows the equal sign. */
public class SymbolicParameterDeclaration extends ASTNode {
	private final ASTNode name, value;

	public SymbolicParameterDeclaration(JclValue name, JclToken equals, ASTNode value) {
		super(null, equals);
		this.name = add(name);
		this.value = add(value);
	}

	public ASTNode getSymbolicParameterName() {
		return name;
	}

	public ASTNode getSymbolicParameterValue() {
		return value;
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}
}
