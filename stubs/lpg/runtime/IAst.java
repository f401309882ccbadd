// Stand-in for the LPG Java runtime (lpg.runtime, not on the classpath): a node of a parse tree.
package lpg.runtime;

public interface IAst {
	IToken getLeftIToken();

	IToken getRightIToken();

	IAst getParent();

	void accept(IAstVisitor visitor);
}
