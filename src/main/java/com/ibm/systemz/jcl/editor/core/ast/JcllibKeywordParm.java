/*
 * Holds the ORDER= parameter of a JCLLIB statement.
 */
package com.ibm.systemz.jcl.editor.core.ast;

/** ORDER= of a JCLLIB statement. */
public class JcllibKeywordParm extends JclKeywordParm {
	public JcllibKeywordParm(JclToken keyword, JclToken equals, ASTNode value) {
		super(keyword, equals, value);
	}

	public IDatasetnameOrList getJcllibOrder() {
		// Null when the value is absent or is a quoted string, which parm() builds as a plain
		// JclValue.
		return getValue() instanceof IDatasetnameOrList ? (IDatasetnameOrList) getValue() : null;
	}

	@Override
	boolean visitBy(AbstractVisitor v) {
		return v.visit(this);
	}
}
