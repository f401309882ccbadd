// Stand-in for the maker's common editor framework (not available): marks a listener of the lexer of a reconciling strategy (no events are sent here).
package com.ibm.systemz.common.editor.parse;

public interface LexerEventListener {
}
