package DorroVik.exceptions;

/**
 * A valid command that failed while running.
 */
public class CLICommandExecutionException extends CLIException {

	public CLICommandExecutionException(String header, String msg, String reason) {
		super(header, msg, reason, null);
	}

}
