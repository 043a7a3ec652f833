package DorroVik.exceptions;

/**
 * A command line that breaks the language: unknown command, parameter or usage.
 */
public class CLISyntaxValidationException extends CLIException {

	public CLISyntaxValidationException(String header, String msg, String action) {
		super(header, msg, null, action);
	}

}
