/** Runs Equinox and the IDE application, then exits the JVM with its result (1 when the tests in the workbench failed). */
public class Launch {
	public static void main(String[] args) throws Exception {
		Object result = null;
		try {
			result = org.eclipse.core.runtime.adaptor.EclipseStarter.run(args, null);
		} finally {
			int code = result instanceof Integer ? (Integer) result : 13;
			System.exit(Boolean.getBoolean("jcl.tests.failed") ? 1 : code);
		}
	}
}
