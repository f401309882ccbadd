// Stand-in for the LPG Java runtime (lpg.runtime, not on the classpath): receives the parser's messages.
package lpg.runtime;

public interface IMessageHandler {
	/**
	 * msgLocation = {charOffset, length, lineBegin, colBegin, lineEnd, colEnd} (lines/cols 1-based).
	 */
	void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename, String[] errorInfo);
}
