package com.ibm.systemz.jcl.editor.core.ast;

/** One name=value pair of a SET statement. The value is null when nothing follows the equal sign. */
public class SetStatementParmsList extends ASTNode {
	private final ASTNode name, value;

	public SetStatementParmsList(JclValue name, JclToken equals, ASTNode value) {
		super(null, equals);
		this.name = add(name);
		this.value = add(value);
	}

	public ASTNode getSetParameterName() {
		return name;
	}

	public ASTNode getSetParameterValue() {
		return value;
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}
}
