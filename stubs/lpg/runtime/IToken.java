// Stand-in for the LPG Java runtime (lpg.runtime, not on the classpath): a token with its document offsets.
package lpg.runtime;

public interface IToken {
	int getStartOffset();

	/** Offset of the last character (inclusive). */
	int getEndOffset();
}
