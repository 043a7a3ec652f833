/*
 * Models a planning operator as a label, precondition and postcondition predicate lists, and an
 * optional system command. isApplicableToState and applicaOperatore test each precondition with
 * Stato.checkConditionOnState. applicaOperatore then writes the postconditions into the state.
 * replaceVars substitutes variable names, and toStandardString and setStandardString convert the
 * operator to and from one line of text.
 */
package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class Operatore {

	/**
	 * These markers split the text form into label, preconditions, postconditions and command, in
	 * that order; toStandardString writes them and setStandardString searches for them, so both
	 * must change together.
	 */
	public static final String SEPARATOR_PRECONDITIONS_POSTCONDITIONS = "@THEN";

	public static final String SEPARATOR_ETICHETTA_PRECONDITIONS = "@APPLY IF";

	public static final String SEPARATOR_POSTCONDITIONS_SYSTEMCMD = "@CMD";

	/**
	 * Joins the conditions within one section, so a condition containing a comma would be read
	 * back as two.
	 */
	public static final String SEPARATOR_ATTRIBUTES = ",";

	// costo operatore
	public float costooperatore = 1.0f;

	// etichetta operatore
	public String etichetta = "";

	// comando di sistema (solo x esecuzione)
	public String systemCommand = "";

	// vettore di pre condizioni come Stringcontenente PREDICATI
	public Vector preCondizioni = new Vector();

	// vettore di post condizioni come Stringcontenente PREDICATI
	public Vector postCondizioni = new Vector();

	public Operatore() {
	}

	/**
	 * The copy gets its own condition vectors holding the same strings, so editing the copy's
	 * lists leaves op untouched.
	 */
	public Operatore(Operatore op) {
		this.etichetta = new String(op.etichetta);
		this.systemCommand = new String(op.systemCommand);
		
		int i;
		for (i = 0; i < op.preCondizioni.size(); i++)
			preCondizioni.add(op.preCondizioni.get(i));

		for (i = 0; i < op.postCondizioni.size(); i++)
			postCondizioni.add(op.postCondizioni.get(i));
	}
	
	public Operatore(String etichetta) {
		this.etichetta = etichetta.toUpperCase();
	}

	public Operatore(String etichetta, String command) {
		this.etichetta = etichetta.toUpperCase();
		this.systemCommand = command;
	}

	/**
	 * VALUES needs at least as many entries as VARS. Each pair is applied in turn to the label and
	 * every condition, so later pairs also see text produced by earlier ones.
	 */
	public void replaceVars(String[] VARS, String[] VALUES) {
		for (int j = 0; j < VARS.length; j++) {
			this.etichetta = AutomaticTextParser.replaceString(this.etichetta,
					VARS[j], VALUES[j]);
			int i;
			for (i = 0; i < this.preCondizioni.size(); i++) {
				this.preCondizioni.set(i, AutomaticTextParser.replaceString(
						(String) this.preCondizioni.get(i),
						VARS[j], VALUES[j]));
			}

			for (i = 0; i < this.postCondizioni.size(); i++) {
				this.postCondizioni.set(i, AutomaticTextParser.replaceString(
						(String) this.postCondizioni.get(i),
						VARS[j], VALUES[j]));
			}
		}
	}
	
	/**
	 * Takes the text getInner returns for the label between ( and ) and splits it on semicolons.
	 */
	public String[] getVARS(){
		return AutomaticTextParser.split(AutomaticTextParser.getInner(this.etichetta, "(", ")"), ";");
	}
	
	public String toString() {
		return this.etichetta;
	}

	/**
	 * Returns the first failing precondition and leaves stato unchanged; otherwise adds every
	 * postcondition, each displacing its negated form, and returns an empty string.
	 */
	public String applicaOperatore(Stato stato, Stato statoFinale,
			Stato statoIniziale) {
		// verifico le condizioni
		int i;
		for (i = 0; i < this.preCondizioni.size(); i++) {
			String cond = (String) preCondizioni.get(i);
			if (!stato.checkConditionOnState(cond)) {
				return cond;
			}
		}

		// se sono qui >> posso applicare l'operatore >> applico post condizioni
		for (i = 0; i < this.postCondizioni.size(); i++) {
			stato.aggiungiPredicato((String) this.postCondizioni.get(i));
		}

		return "";
	}

	/**
	 * Same test as applicaOperatore, without changing the state; an empty precondition list gives
	 * true.
	 */
	public boolean isApplicableToState(Stato stato) {
		// verifico le condizioni
		for (int i = 0; i < this.preCondizioni.size(); i++) {
			String cond = (String) preCondizioni.get(i);
			if (!stato.checkConditionOnState(cond))
				return false;
		}

		return true;
	}

	public String toStandardString() {
		String res = this.etichetta;

		if (this.preCondizioni.size() > 0)
			res += " " + Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS + " ";

		int i;
		for (i = 0; i < this.preCondizioni.size(); i++) {
			res += (String) this.preCondizioni.elementAt(i);
			if (i != this.preCondizioni.size() - 1)
				res += Operatore.SEPARATOR_ATTRIBUTES;
		}

		if (this.postCondizioni.size() > 0)
			res += " " + Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS
					+ " ";

		for (i = 0; i < this.postCondizioni.size(); i++) {
			res += (String) this.postCondizioni.elementAt(i);
			if (i != this.postCondizioni.size() - 1)
				res += Operatore.SEPARATOR_ATTRIBUTES;
		}

		if (!this.systemCommand.equals(""))
			res += " " + Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD + " "
					+ this.systemCommand;

		return res;
	}

	public void setStandardString(String data) {
		// parso i parametri dati come stringa
		if (data.indexOf(Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS) != -1)
			this.etichetta = data.substring(0,
					data.indexOf(Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS))
					.trim();
		else if (data.indexOf(Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS) != -1)
			this.etichetta = data.substring(0,
					data.indexOf(Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS))
					.trim();
		else if (data.indexOf(Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD) != -1)
			this.etichetta = data.substring(0,
					data.indexOf(Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD))
					.trim();
		else
			this.etichetta = data;

		if (data.indexOf(Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS) != -1)
			this.preCondizioni = AutomaticTextParser
					.splitToVector(AutomaticTextParser.getInner(data,
							Operatore.SEPARATOR_ETICHETTA_PRECONDITIONS,
							Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS),
							Operatore.SEPARATOR_ATTRIBUTES);
		else
			this.preCondizioni.removeAllElements();

		if (data.indexOf(Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS) != -1)
			this.postCondizioni = AutomaticTextParser
					.splitToVector(AutomaticTextParser.getInner(data,
							Operatore.SEPARATOR_PRECONDITIONS_POSTCONDITIONS,
							Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD),
							Operatore.SEPARATOR_ATTRIBUTES);
		else
			this.postCondizioni.removeAllElements();

		if (data.indexOf(Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD) != -1)
			this.systemCommand = data.substring(
					data.indexOf(Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD)
							+ Operatore.SEPARATOR_POSTCONDITIONS_SYSTEMCMD
									.length()).trim();
		else
			this.systemCommand = "";
	}
}
