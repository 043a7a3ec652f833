/*
 * Supplies the command-line engine's texts to ResourceBundle lookups: getContents hands the static
 * key/text table to ListResourceBundle, which answers getString by key, so a caller asking for
 * AWSCLI002E gets the pattern and fills {0} and {1} itself.
 */
package DorroVik.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the command-line engine, keyed AWSCLI + code (E errors, I information).
 * Texts with {n} go through MessageFormat.
 */
public class CLIMessageBundle extends ListResourceBundle {

	private static final Object[][] contents = {
		{"AWSCLI001E", "Type help for the list of commands."},
		{"AWSCLI002E", "The parameter {0} is not valid for the command {1}."},
		{"AWSCLI003E", "The command {0} is not valid."},
		{"AWSCLI004E", "The usage {0} is not valid."},
		{"AWSCLI005E", "Error while reading the input."},
		{"AWSCLI009E", "UNKNOWN COMMAND"},
		{"AWSCLI010E", "INVALID PARAMETER"},
		{"AWSCLI011E", "INVALID USAGE"},
		{"AWSCLI011I", "Command"},
		{"AWSCLI012I", "Argument"},
		{"AWSCLI013I", "Usage"},
		{"AWSCLI014I", "Parameter"},
		{"AWSCLI015I", "Value"},
		{"AWSCLI016I", "Executing command: "},
		{"AWSCLI017I", "Processed command"},
		{"AWSCLI018I", "Command filters:"},
		{"AWSCLI019I", "Parameter filters:"},
		{"AWSCLI020I", "Valid usages:"},
		{"AWSCLI021I", "HELP"},
		{"AWSCLI022I", "List of commands:"},
		{"AWSCLI023I", "Description"},
		{"AWSCLI024I", "Syntax"},
		{"AWSCLI025I", "Example"},
		{"AWSCLI050I", "Message: "},
		{"AWSCLI051I", "Reason: "},
		{"AWSCLI052I", "Action: "}
	};

	protected Object[][] getContents() {
		// Returns the shared static table itself, not a copy.
		return contents;
	}//end method getContents

}//end class CLIMessageBundle
