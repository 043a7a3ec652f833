package GalvoTia.IntelligentAgent;

import GalvoTia.CaseBasedReasoning.CBRcase;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

/**
 * Saves and loads an agent's case library as a text file, one row per line, fields separated by
 * tabs (predicates and tokens hold commas). The rows are those of AIAgent.returnFlatAgentCore:
 * OFFSET_FLATAGENTCORE header rows, then one row per case [state, operators joined by @AND].
 */
public class AIAgentStore {

	public static String ROWSEPARATOR = "\n";
	public static String COLUMNSEPARATOR = "\t";

	public static void store(String file, AIAgent agent) {
		AutomaticTextParser.writeToFormattedFile(agent.returnFlatAgentCore(), ROWSEPARATOR, COLUMNSEPARATOR, file);
	}//end method store

	/**
	 * Replaces the agent's cases with those in file. Without the file the agent is left as it is.
	 */
	public static void read(String file, AIAgent agent) {
		String[][] data = AutomaticTextParser.fillFromFormattedFile(new File(file), ROWSEPARATOR, COLUMNSEPARATOR);
		if (data == null) {
			return;
		}//end if
		Vector cases = new Vector();
		for (int i = AIAgent.OFFSET_FLATAGENTCORE; i < data.length; i++) {
			Stato stato = new Stato();
			stato.setStandardString(data[i][0]);
			CBRcase singleCase = new CBRcase(stato);
			if (data[i].length > 1) {
				Vector operators = AutomaticTextParser.splitToVector(data[i][1], CBRcase.SEPARATOR_SOLUTIONS);
				for (int j = 0; j < operators.size(); j++) {
					singleCase.soluzione.add(new Operatore((String)operators.get(j)));
				}//end for
			}//end if
			cases.add(singleCase);
		}//end for
		agent.engine.setCaseContainer(cases);
	}//end method read

}//end class AIAgentStore
