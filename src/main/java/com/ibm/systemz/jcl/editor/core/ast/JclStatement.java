package com.ibm.systemz.jcl.editor.core.ast;

/** One JCL statement (with its continuation lines); the children are its parameters. */
public class JclStatement extends ASTNode {
	private final String name, operation;

	/** name may be null; operation is the upper-case operation. */
	public JclStatement(JclToken left, JclToken right, String name, String operation) {
		super(left, right);
		this.name = name;
		this.operation = operation;
	}

	public String getName() {
		return name;
	}

	public String getOperation() {
		return operation;
	}
}
