package DorroVik.engine;

/**
 * Runs an operating-system command line and gives back what it printed.
 */
public class CLIExecutor {

	public CLIExecutor() {
	}

	/**
	 * Runs command (split on spaces by Runtime.exec), waits for its end and returns its standard
	 * output followed by its standard error.
	 * @throws Exception if the command cannot be started
	 */
	public String exec(String command) throws Exception {
		Process process = Runtime.getRuntime().exec(command);
		StringBuffer stdOut = new StringBuffer();
		StringBuffer stdErr = new StringBuffer();
		ProcessOutputReader.collectOutput(process, stdOut, stdErr);
		return stdOut.toString() + stdErr.toString();
	}

}
