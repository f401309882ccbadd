// Stand-in for the LPG Java runtime (lpg.runtime, not on the classpath): a parser and the token stream it read.
package lpg.runtime;

public interface IParser {
	Object getIPrsStream();
}
