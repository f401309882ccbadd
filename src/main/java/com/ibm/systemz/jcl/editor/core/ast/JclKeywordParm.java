package com.ibm.systemz.jcl.editor.core.ast;

/** A keyword parameter KEY=value; the value (may be null) is the only child. */
public class JclKeywordParm extends ASTNode {
	private final ASTNode value;

	public JclKeywordParm(JclToken keyword, JclToken equals, ASTNode value) {
		super(keyword, equals);
		this.value = add(value);
	}

	public String getKeyword() {
		return getLeftIToken().toString();
	}

	public ASTNode getValue() {
		return value;
	}
}
