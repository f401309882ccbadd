package com.ibm.systemz.jcl.editor.core.ast;

import java.util.List;

import lpg.runtime.IToken;

/**
 * A token of one JCL statement: name, operation or an operand piece. The tokens of a statement
 * share one list, so a node's text is the concatenation of the tokens it spans.
 */
public class JclToken implements IToken {
	public static final int NAME = 0, OPERATION = 1, WORD = 2, STRING = 3, COMMA = 4, EQUALS = 5, LPAREN = 6, RPAREN = 7;

	public final int kind;
	public final String text;
	private final int start, end;
	final List<JclToken> list;
	final int index;

	/** end is the offset of the last character; the token is appended to list. */
	public JclToken(int kind, String text, int start, int end, List<JclToken> list) {
		this.kind = kind;
		this.text = text;
		this.start = start;
		this.end = end;
		this.list = list;
		this.index = list.size();
		list.add(this);
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return end;
	}

	@Override
	public String toString() {
		return text;
	}
}
