package GalvoTia;

import java.util.Vector;

/**
 * Result of a search: initial, reached and goal states, the operators applied in order, and
 * counters.
 */
public class Soluzione {

	// stati
	public Stato statoiniziale;
	public Stato statofinale;
	public Stato statoobiettivo;

	// iterazioni e operatori usati in totale
	public int iterazione;
	public int operatoriPerEspansioneNodo;

	// true se la soluzione trovata non puo' dirsi giusta al 100%
	public boolean parziale;

	// vettore degli operatori usati per raggiungere lo stato finale
	public Vector operatori;

	/**
	 * Every field starts non-null so that toString works before the search fills them.
	 */
	public Soluzione() {
		super();
		this.iterazione = 0;
		this.operatoriPerEspansioneNodo = 0;
		this.parziale = false;
		this.statoiniziale = new Stato();
		this.statofinale = new Stato();
		this.statoobiettivo = new Stato();
		this.operatori = new Vector();
	}

	public String toString() {
		String res = "*******************\n\tSOLUZIONE\t\n*******************\n"
				+ "STATO INIZIALE\n" + this.statoiniziale.toString() + "\n\n";
		res += "OPERATORI APPLICATI\n";
		for (int i = 0; i < this.operatori.size(); i++)
			res += ((Operatore) this.operatori.get(i)).toStandardString()
					+ "\n";

		res += "\n";
		res += "STATO FINALE\n" + this.statofinale.toString() + "\n";
		// The heuristic and the goal test both measure the reached state against the goal state.
		res += "EURISTICA: \n"+this.statofinale.stampaEuristica(statoobiettivo)+"\n" +"FUNZ OBIETTIVO: "+this.statofinale.funzioneobiettivo(statoobiettivo)+"\n";
		res += "ITERAZIONE: " + this.iterazione + "\n";
		res += "OPERATORI ESP: " + this.operatoriPerEspansioneNodo + "\n";

		return res;
	}
}
