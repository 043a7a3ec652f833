/*
 * Holds a planning state as a vector of predicate strings, where a leading NOT marks a negated
 * predicate. aggiungiPredicato removes a predicate's opposite before adding it, and
 * checkConditionOnState tests operator conditions. euristica and funzioneobiettivo compare the
 * state against a goal state. The static flag CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED
 * is shared by every state and changes how missing predicates are judged.
 */
package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class Stato {

	// abilita le stampe di debug sullo schermo
	public static boolean DEBUG = false;


	/**
	 * The trailing space is part of the prefix; negaPredicato adds or strips it, so ON(A) and NOT
	 * ON(A) are opposites.
	 */
	public final static String NEGATIVECONDITION = "NOT ";

	// predicati soddisfatti dallo stato
	public Vector predicatiSoddisfatti = new Vector();

	public static final String SEPARATOR_STATE_ATTRIBUTES = ",";

	// nel caso controllo di una condizione il predicato non esiste
	// bisogna considerarlo come falso?
	public static boolean CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = false;

	// entita esistenti
	public Vector entitaEsistenti = new Vector();

	public Stato() {
	}

	/**
	 * Keeps the caller's vector itself, so predicates later added to this state appear in it too.
	 */
	public Stato(Vector predicatistatofinale) {
		this.predicatiSoddisfatti = predicatistatofinale;
	}

	/**
	 * Fresh vectors holding the same strings, so changing the clone's lists leaves this state as
	 * it was.
	 */
	public Stato cloneStato() {
		Stato res = new Stato();
		int i;
		for (i = 0; i < this.entitaEsistenti.size(); i++)
			res.entitaEsistenti.add(this.entitaEsistenti.get(i));

		for (i = 0; i < this.predicatiSoddisfatti.size(); i++)
			res.predicatiSoddisfatti.add(this.predicatiSoddisfatti.elementAt(i));

		return res;
	}
	
	public void replaceVars(String[] VARS, String[] VALUES){
		for(int i=0;i<this.predicatiSoddisfatti.size();i++){
			String etichetta = (String)this.predicatiSoddisfatti.elementAt(i);
			for(int j=0;j<VARS.length;j++)
				etichetta = AutomaticTextParser.replaceString(etichetta, VARS[j], VALUES[j]);
			this.predicatiSoddisfatti.setElementAt(etichetta, i);
		}
	}

	public void aggiornaPredicati() {
	}

	/**
	 * Returns goal size n minus a score floored at 0, so the result lies in 0..n. Each goal
	 * predicate adds 1 if present and subtracts 1 if its negation is present. Otherwise it
	 * subtracts 1/n, or adds 1 when the flag is on and the goal is negated. Example: goal A,B,NOT
	 * C against state A,B gives 3-(2-1/3)=4/3, and 0 with the flag on.
	 */
	public double euristica(Stato statofinale) {
		
		double num = 0;

		double valoreNegativoPredicatoAssente=0;
		
		if(statofinale.predicatiSoddisfatti.size()>0)
			valoreNegativoPredicatoAssente=1.0/(statofinale.predicatiSoddisfatti.size());
		
		for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
			boolean found=false;
			String predicatoStatoFinale = (String) statofinale.predicatiSoddisfatti
					.elementAt(i);
			String predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);
			
			// A '*' cuts the goal predicate and switches to prefix matching: ON(A,*) keeps ON(A,
			// and matches ON(A,B).
			int indexWildCharacter = predicatoStatoFinale.indexOf('*');
			boolean wildCharacter = indexWildCharacter != -1;
			if(wildCharacter){
				predicatoStatoFinale = predicatoStatoFinale.substring(0, indexWildCharacter);
				predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);
			}
			for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
				String predicato = (String) this.predicatiSoddisfatti.elementAt(j);
				// && binds tighter than ||; the first state predicate matching either form ends
				// the scan.
				if (!wildCharacter && predicato.equals(predicatoStatoFinale) || wildCharacter && predicato.startsWith(predicatoStatoFinale)) {
					num += 1.0;
					j=this.predicatiSoddisfatti.size();
					found=true;
				} else if (!wildCharacter && predicato.equals(predicatoStatoFinaleNegato) || wildCharacter && predicato.startsWith(predicatoStatoFinaleNegato)) {
					num -= 1.0;
					j=this.predicatiSoddisfatti.size();
					found=true;
				} 
			}
			if(!found){
				if((CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED==true) && (Stato.isPredicatoNegato(predicatoStatoFinale))){
					num += 1.0;
				} else {
					num -= valoreNegativoPredicatoAssente;
				}
			}
		}
		
		if (num < 0)
			num = 0;


		return (double) statofinale.predicatiSoddisfatti.size() - num;
	}

	/**
	 * Marks each goal predicate TRUE, FALSE or ? by exact comparison only, ignoring '*' and the
	 * flag.
	 */
	public String stampaEuristica(Stato statofinale) {

		String res = "";
		
		for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
			boolean found=false;
			String predicatoStatoFinale = (String) statofinale.predicatiSoddisfatti
					.elementAt(i);
			String predicatoStatoFinaleNegato = Stato.negaPredicato(predicatoStatoFinale);
			
			for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
				String predicato = (String) this.predicatiSoddisfatti.elementAt(j);
				if (predicato.equals(predicatoStatoFinale)) {
					found=true;
					res+="\t TRUE \t"+predicatoStatoFinale+"\n";
					j=this.predicatiSoddisfatti.size();
				} else if (predicato
						.equals(predicatoStatoFinaleNegato)) {
					found=true;
					res+="\t FALSE \t"+predicatoStatoFinale+"\n";
					j=this.predicatiSoddisfatti.size();
				} 
			}
			if(!found){
					res+="\t ? \t"+predicatoStatoFinale+"\n";
			}
		}



		return res;
	}



	
	/**
	 * True when every goal predicate appears literally in this state; an empty goal succeeds, and
	 * goal NOT C needs the string NOT C whatever the flag.
	 */
	public boolean funzioneobiettivo(Stato statofinale) {
		int num = 0;
		for (int i = 0; i < statofinale.predicatiSoddisfatti.size(); i++) {
			for (int j = 0; j < this.predicatiSoddisfatti.size(); j++) {
				if (((String) statofinale.predicatiSoddisfatti.elementAt(i))
						.equals((String) this.predicatiSoddisfatti
								.elementAt(j))) {
					num++;
					j=this.predicatiSoddisfatti.size();
				}
			}
		}
		if (num >= statofinale.predicatiSoddisfatti.size())
			return true;
		else
			return false;
	}

	/**
	 * Example: in state A, condition NOT B fails with the flag off and holds with it on; positive
	 * conditions always need an exact match.
	 */
	public boolean checkConditionOnState(String predicato) {
		boolean isNegated = Stato.isPredicatoNegato(predicato);
		if(CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED)
			return AutomaticTextParser.isInVector(predicato,
					this.predicatiSoddisfatti) != -1 
					|| (isNegated && AutomaticTextParser.isInVector(negaPredicato(predicato),
							this.predicatiSoddisfatti) == -1);
		else
			return AutomaticTextParser.isInVector(predicato,
					this.predicatiSoddisfatti) != -1;
	}
	
	public static boolean isPredicatoNegato(String predicato){
		return (predicato.startsWith(NEGATIVECONDITION));
	}
	
	public static String negaPredicato(String predicato){
		if(predicato.startsWith(NEGATIVECONDITION))
			return predicato.substring(NEGATIVECONDITION.length());
		else
			return NEGATIVECONDITION+predicato;
	}

	/**
	 * Example: in state NOT ON(A), adding ON(A) removes NOT ON(A) and appends ON(A); re-adding a
	 * present predicate changes nothing.
	 */
	public void aggiungiPredicato(String predicato) {
		if (Stato.DEBUG)
			System.out.println("Stato:aggiungiPredicato <" + predicato + ">");
		
		// prima elimino i predicati negati
		int index = AutomaticTextParser.isInVector(Stato.negaPredicato(predicato),
				this.predicatiSoddisfatti);
		// trovo il predicato negato nella lista
		if (index != -1) {
			this.predicatiSoddisfatti.remove(index);
		} 
		// controllo che il predicato non sia presente gia' nel vettore
		if (AutomaticTextParser.isInVector(predicato,
				this.predicatiSoddisfatti) == -1) {
			// non l'ho trovato nella lista >> lo aggiungo
			this.predicatiSoddisfatti.add(predicato);
		}
	}

	public void aggiungiEntita(String entita) {
		if (AutomaticTextParser.isInVector(entita, this.entitaEsistenti) == -1)
			this.entitaEsistenti.add(entita);
	}

	public String toString() {
		String res = "";
		for (int i = 0; i < this.predicatiSoddisfatti.size(); i++) {
			res += (String) this.predicatiSoddisfatti.elementAt(i);
			if (i != this.predicatiSoddisfatti.size() - 1)
				res += Stato.SEPARATOR_STATE_ATTRIBUTES;
		}

		return res;
	}

	/**
	 * Unlike toString, a comma follows every predicate, so A and B give A,B,.
	 */
	public String toStandardString() {
		String res = "";
		for (int i = 0; i < this.predicatiSoddisfatti.size(); i++) {
			res += ((String) this.predicatiSoddisfatti.elementAt(i)) + Stato.SEPARATOR_STATE_ATTRIBUTES;
		}

		return res;
	}

	/**
	 * Replaces the vector with a new one and leaves entitaEsistenti untouched.
	 */
	public void setStandardString(String data) {
		// parso i parametri dati come stringa
		this.predicatiSoddisfatti = AutomaticTextParser.splitToVector(data, Stato.SEPARATOR_STATE_ATTRIBUTES);
	}

}
