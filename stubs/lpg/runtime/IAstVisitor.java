// Stand-in for the LPG Java runtime (lpg.runtime, not on the classpath): a visitor of a parse tree.
package lpg.runtime;

public interface IAstVisitor {
	/** Called on entering a node; false skips the node's children. */
	boolean preVisit(IAst element);
}
