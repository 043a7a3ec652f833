/*
 * Plans a sequence of operators that turns a start state into a goal state, using a best-first
 * search that ranks nodes by heuristic plus accumulated operator cost. A problem comes either from
 * a start state, goal state and operator list, or from a text file split into entity, start-state,
 * goal-state and operator sections. build expands operators whose label holds variables into one
 * copy per ordered tuple of distinct entities, then drops operators whose preconditions can never
 * hold. ricerca rebuilds, then alternates a goal test over the whole frontier with expanding the
 * cheapest node, and returns either a complete or a partial Soluzione. The node label counter is
 * static and shared by every instance.
 */
package GalvoTia.AstarResearch;

import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class Astar 
{
	/**
	 * Gates the diagnostic printing in build, isApplicableToResearch, ricerca and main.
	 */
	public static boolean DEBUG = false;
	
	public static boolean DEBUG_ShowNodeExpansion = false;
	/**
	 * These two copy DEBUG_ShowNodeExpansion's value once, at class initialization; setting
	 * DEBUG_ShowNodeExpansion later leaves them unchanged.
	 */
	public static boolean DEBUG_ShowNodeExpansionOperatorsApplicable = DEBUG_ShowNodeExpansion;
	public static boolean DEBUG_ShowNodeExpansionOperatorsNotApplicable = DEBUG_ShowNodeExpansion;
	
	/**
	 * Replaces iterazionimassime whenever ricerca starts with DEBUG on.
	 */
	public static int DEBUG_iterazionimassime = 5000;
	/**
	 * Feeds the labels of all nodo instances of all Astar objects; ricerca resets it to 0.
	 */
	static int number=0;	
	
	
	//used when reading the definition problem from a file
	public static String FILE_PROBLEM_DESCRIPTION_COMMENT = "#";
	/**
	 * Markers are compared with rows that were upper-cased and trimmed, so they match in any
	 * letter case and with surrounding blanks.
	 */
	public static String FILE_PROBLEM_DESCRIPTION_ENTITIES = "@ENTITIES";
	public static String FILE_PROBLEM_DESCRIPTION_ENTITIESSEPARATOR = ",";
	public static String FILE_PROBLEM_DESCRIPTION_STATESTART = "@STATE_START";
	public static String FILE_PROBLEM_DESCRIPTION_STATEEND = "@STATE_END";
	public static String FILE_PROBLEM_DESCRIPTION_OPERATORS = "@OPERATORS";
	
	//frontiera di ricerca
	public Vector frontieranodi;
	
	/**
	 * Starts as the goal node, but the search overwrites it with the best node expanded so far and
	 * with the frontier node that meets the goal. applicaOperatore passes its state as the target, so that
	 * target changes as the search runs.
	 */
	public nodo nodofinale;
	/**
	 * Always the first frontier entry after build; its state is reported as the solution's start
	 * state.
	 */
	public nodo nodoiniziale;
	

	//ricerca usa gli operatori gia espansi con variabili
	public Vector operatori;
	/**
	 * Operators as given, possibly with variables; operatori holds the expanded and pruned list
	 * that espandinodo applies.
	 */
	public Vector operatoriNonEspansi;
	/**
	 * Union of the postconditions of every expanded operator, without duplicates, used to decide
	 * whether a precondition can ever be produced.
	 */
	private Vector predicatiGenerabiliDaOperatori;

	
	/**
	 * build assigns statoiniziale the same object as nodoiniziale.stato, so its removal of negated
	 * predicates affects both.
	 */
	public Stato statofinale,statoiniziale;
	
	//mantiene la migliore stima di costo dell euristica per un nodo della frontiera
	private double migliorstimaEuristicaCostoOperatori = Integer.MAX_VALUE;
	
	//numero di iterazione massimo da cui escano dalla ricerca con soluzione parziale
	public int iterazionimassime = 10000;
	
	
	/**
	 * Search node: a state plus the operators applied from the start to reach it.
	 */
	public class nodo 
	{
		public DefaultMutableTreeNode nodoAlb;
		public String etichetta1;
		public Stato stato;
		public Vector storiaoperatori;
		
		/**
		 * Only assigns a label; stato and storiaoperatori stay null until the caller sets them.
		 */
		public nodo()
		{ 
			number++;
			// The third node created since the last reset, for instance, is labelled "nodo3".
			etichetta1 = "nodo"+(new Integer(number)).toString();
		}
		
		nodo(Stato s)
		{ 
			stato=s; etichetta1 = new String(); storiaoperatori=new Vector(); 
			number++;
			etichetta1 = "nodo"+(new Integer(number)).toString();
		}
		
		public nodo cloneNodo()
		{
			// The child gets a fresh label, the state returned by cloneStato and a new history
			// vector holding the same Operatore references, so appending to the child's history
			// leaves the parent's untouched.
			nodo res = new nodo(stato.cloneStato());
			
			res.storiaoperatori = new Vector();
			if(storiaoperatori.size()>0)
				for(int i=0;i<storiaoperatori.size();i++)	
					res.storiaoperatori.addElement(storiaoperatori.elementAt(i));
			return res;
		}
		
		public String toString()
		{
			String res = "NAME "+etichetta1+"\n";
			if(stato!=null)
			res += stato.toString()+"\n";
			
			if(storiaoperatori.size()>0)
			{
				res += "Sequenza operatori:\n";
				for(int i=0;i<storiaoperatori.size();i++)	
					res += "\t"+((Operatore)storiaoperatori.elementAt(i))+"\n";
			}
			return res;
		}
		
		/**
		 * Path cost g: operators costing 1 and 2.5 give 3.5; an empty history gives 0.
		 */
		public float costoStoriaOperatori()
		{
			float costo = 0f;
			for(int i=0;i<storiaoperatori.size();i++)
				costo = costo + ((Operatore)storiaoperatori.get(i)).costooperatore;
			return costo;
		}
	}


	//constructor
	public Astar(Stato statoi,Stato statof,Vector operatori)
	{
		//crea struttura dati
		build(statoi,statof,operatori,true);
	}

	//constructor from a file definition problem
	public Astar(String fileName)
	{
		// Each marker flushes the text gathered for the previous section, so the sections must
		// come in the order entities, start state, goal state, operators; lines before any marker
		// count as entities.
		String[] problemDescription = AutomaticTextParser.fillFromFile(new File(fileName));
		boolean entityMode = true;
		boolean stateStartMode = false;
		boolean stateEndMode = false;
		boolean operatorsMode = false;
		
		Stato statoi = new Stato();
		Stato statof = new Stato();
		Vector operatori = new Vector();
		String definitionTxt = "";
		
		for(int i=0;i<problemDescription.length;i++)
		{
			// The comment test looks at the raw line, so a line with blanks before the comment
			// sign is not skipped.
			if(problemDescription[i].startsWith(FILE_PROBLEM_DESCRIPTION_COMMENT) ||
					problemDescription[i].trim().equals(""))
				continue;
			
			String row = problemDescription[i].toUpperCase().trim();
			
			if(row.equals("CONSIDER_ALLOTHERATTRIBUTES_FALSE"))
			{
				// Sets a static flag on Stato that this class never clears, so it stays on for
				// every later problem in the same run.
				Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true;
			}
			else
			if(row.equals(FILE_PROBLEM_DESCRIPTION_ENTITIES))
			{
				entityMode	= true;
				stateStartMode = false;
				stateEndMode = false;
				operatorsMode = false;
			}
			else
			if(row.equals(FILE_PROBLEM_DESCRIPTION_STATESTART))
			{
				// Section lines are joined with commas; the first append adds a leading comma
				// because the text starts empty, so lines "A" and "B" give ",A,B".
				statoi.entitaEsistenti = 
					AutomaticTextParser.splitToVector(definitionTxt, FILE_PROBLEM_DESCRIPTION_ENTITIESSEPARATOR); 
				definitionTxt = "";				
				
				entityMode	= false;
				stateStartMode = true;
				stateEndMode = false;
				operatorsMode = false;
			}
			else
			if(row.equals(FILE_PROBLEM_DESCRIPTION_STATEEND))
			{
				statoi.setStandardString(definitionTxt);
				definitionTxt = "";
				
				entityMode	= false;
				stateStartMode = false;
				stateEndMode = true;
				operatorsMode = false;
			}
			else
			if(row.equals(FILE_PROBLEM_DESCRIPTION_OPERATORS))
			{
				// The goal state is assigned only here, so a file without an operator section
				// leaves statof with no predicates.
				statof.setStandardString(definitionTxt);
				definitionTxt = "";
				
				entityMode	= false;
				stateStartMode = false;
				stateEndMode = false;
				operatorsMode = true;
			}
			else
			{
				if(entityMode)
				{
					if(definitionTxt.endsWith(","))
						definitionTxt += row;
					else
						definitionTxt += ","+row;
				}
				else
				if(stateStartMode)
				{
					if(definitionTxt.endsWith(","))
						definitionTxt += row;
					else
						definitionTxt += ","+row;
				}
				else
				if(stateEndMode)
				{
					if(definitionTxt.endsWith(","))
						definitionTxt += row;
					else
						definitionTxt += ","+row;
				}
				else
				if(operatorsMode)
				{
					// Every non-marker line in the operator section becomes one Operatore.
					Operatore op = new Operatore();
					op.setStandardString(row);
					operatori.add(op);
				}
			}
		}
		
		//crea struttura dati
		build(statoi,statof,operatori,true);
	}
	
	public Astar cloneAstar()
	{
		// New vector, same Operatore references; the clone rebuilds its own expanded operators and
		// starts with the default iterazionimassime, not this instance's.
		Vector operatoriCloned = new Vector(operatoriNonEspansi.size());
		for(int i=0;i<operatoriNonEspansi.size();i++)
			operatoriCloned.add(operatoriNonEspansi.get(i));
		
		Astar res = new Astar(statoiniziale.cloneStato(),
				statofinale.cloneStato(),
				operatoriCloned);
			
		return res;
	}
	
	private void build(Stato statoi,Stato statof,Vector operatoriToBuild,boolean expandVariables)
	{
		nodoiniziale = new nodo(statoi);
		nodofinale = new nodo(statof);
		statoiniziale = statoi;
		statofinale = statof;
		
		if(operatoriToBuild!=null)
			operatoriNonEspansi = operatoriToBuild;
		else
			operatoriNonEspansi = new Vector();
		
		// Resets the frontier to the start node alone, which ricerca relies on when it rebuilds.
		frontieranodi = new Vector(1);
		frontieranodi.addElement(nodoiniziale);
		
		if(expandVariables)
		{
			//pulisco array
			if(operatori==null)
				operatori = new Vector(operatoriNonEspansi.size());
			else
				operatori.removeAllElements();
			if(predicatiGenerabiliDaOperatori==null)
				predicatiGenerabiliDaOperatori = new Vector(operatoriNonEspansi.size());
			else
				predicatiGenerabiliDaOperatori.removeAllElements();
			
			
			//se e' richiesto nella definizione del problema
			// i predicati che non ci sono vogliono sempre dire che sono false 
			//a parte quelli eccezionali
			if(Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED)
			for(int i=0;i<statoiniziale.predicatiSoddisfatti.size();i++)
			{
				String predicato = (String)statoiniziale.predicatiSoddisfatti.get(i);
				if(Stato.isPredicatoNegato(predicato))
				{
					statoiniziale.predicatiSoddisfatti.remove(i);
					i--;
				}
			}
			
			
			//espando le variabili degli operatori con le entita esistenti
			int k;
			for(k=0;k<operatoriNonEspansi.size();k++)
			{
				Operatore op = (Operatore)operatoriNonEspansi.get(k);
				String parola = op.etichetta;
				
				// A label containing "(X" is parameterised: the text between the parentheses is
				// split on ";" into variable names, which are replaced with entity names.
				if(parola.indexOf("(X")!=-1)
				{
					String[] VARS = AutomaticTextParser.split(AutomaticTextParser.getInner(parola, "(", ")"),";");
					String[] VALUES = new String[VARS.length];
					//gestite fino a 3 variabili
					if(VARS.length==1)
					{
						// One variable: one copy per entity.
						for(int i=0;i<statoi.entitaEsistenti.size();i++)
						{
							VALUES[0] = (String)statoi.entitaEsistenti.get(i);
							Operatore opNew = new Operatore(op);
							opNew.replaceVars(VARS, VALUES);
							
							//expansion is engaged inside
							addExpandedOperator(opNew,statoi);
						}
					}
					else
					{
						// Two variables: ordered pairs of distinct entities, so three entities
						// give 3*2 = 6 copies.
						if(VARS.length==2)
						{
							//genera per tutte le coppie possibili
							for(int i=0;i<statoi.entitaEsistenti.size();i++)
								for(int j=0;j<statoi.entitaEsistenti.size();j++)
									if(i!=j)
									{
										VALUES[0] = (String)statoi.entitaEsistenti.get(i);
										VALUES[1] = (String)statoi.entitaEsistenti.get(j);
										Operatore opNew = new Operatore(op);
										opNew.replaceVars(VARS, VALUES);
										
										//expansion is engaged inside
										addExpandedOperator(opNew,statoi);
									}
						}
						else
						{
							// Three variables: ordered triples of distinct entities, so three
							// entities give 3*2*1 = 6 copies; more than three variables keep the
							// operator unexpanded.
							if(VARS.length==3) 
							{
								//genera per tutte le possibilita di terne possibili
								for(int i=0;i<statoi.entitaEsistenti.size();i++)
									for(int j=0;j<statoi.entitaEsistenti.size();j++)
										for(int c=0;c<statoi.entitaEsistenti.size();c++)
											if(i!=j && i!=c && j!=c)
											{
												VALUES[0] = (String)statoi.entitaEsistenti.get(i);
												VALUES[1] = (String)statoi.entitaEsistenti.get(j);
												VALUES[2] = (String)statoi.entitaEsistenti.get(c);
												Operatore opNew = new Operatore(op);
												opNew.replaceVars(VARS, VALUES);
												
												//expansion is engaged inside
												addExpandedOperator(opNew,statoi);
											}
							}
							else
							{
								//rimango con l operatore originario
								//expansion is engaged inside
								addExpandedOperator((Operatore)operatoriNonEspansi.get(k),statoi);
							}
						}
					}
				}
				else				
				{
						//rimango con l operatore originario
						//expansion is engaged inside
						addExpandedOperator((Operatore)operatoriNonEspansi.get(k),statoi);
				}
			}
			
			//controlla che gli operatori siano applicabili e ripulisci:
			//scarta quelli che hanno fra le precondizioni qualche predicato
			//che non e' nello stato iniziale e non si puo generare con alcun operatore
			int sizeBeforeCleaning = operatori.size();
			// Pruning runs after every expansion so the generable predicate list is complete; it
			// is not recomputed, so postconditions of dropped operators still count as generable.
			for(k=0;k<operatori.size();k++)
				if(!isApplicableToResearch((Operatore)operatori.get(k)))
				{
					operatori.remove(k);
					k--;
				}
			
			if(Astar.DEBUG)
			{
				System.out.println(this.toString());
				
				System.out.println("BUILD PREDICATI GENERABILI:");
				for(k=0;k<predicatiGenerabiliDaOperatori.size();k++)
					System.out.print(predicatiGenerabiliDaOperatori.get(k));
				
				System.out.println("\nBUILD OPERATORI ESPANSI: ("+operatori.size()+
						" dropped "+(sizeBeforeCleaning - operatori.size())+")");
				for(k=0;k<operatori.size();k++)
					System.out.println(((Operatore)operatori.get(k)).toStandardString());
			}
		}
	}

	
	/**
	 * Each kept operator adds its postconditions to the generable list, skipping ones already
	 * present.
	 */
	private void addExpandedOperator(Operatore opNew,Stato statoi)
	{
		operatori.add(opNew);
		
		//aggiungi i predicati postcondizioni possibili
		//per il controllo delle precondizioni al prossimo livello
		for(int p=0;p<opNew.postCondizioni.size();p++)
		{
			String predicato=(String)opNew.postCondizioni.get(p);
			AutomaticTextParser.addToVectorIfNotPresent(predicato, predicatiGenerabiliDaOperatori, DEBUG);
		}
	}
	
	/**
	 * Returns false at the first precondition that neither holds in the start state nor appears
	 * among generable predicates; an operator with no preconditions is always accepted.
	 */
	public boolean isApplicableToResearch(Operatore op)
	{
		boolean applicabile = false;
		
		boolean yes = true;
		int i=0;
		while(i<op.preCondizioni.size())
		{
			String predicato = (String)op.preCondizioni.get(i);
			if(statoiniziale.checkConditionOnState(predicato))
				i++;
			else
			if(AutomaticTextParser.isInVector(predicato, predicatiGenerabiliDaOperatori)!=-1)
				i++;
			else
			{
				//la precondizione non e' nello stato iniziale ne' generabile dagli operatori
				if(Astar.DEBUG)
				{
					System.out.println("Discarding operator "+op.toStandardString()+"\n" +
							"because pre-condition "+predicato+" can not be honored.");
					
					System.out.println(predicato+" in statoi "+
							(AutomaticTextParser.isInVector(predicato,statoiniziale.predicatiSoddisfatti)!=-1));
					
					System.out.println(predicato+" is generable "+
							(AutomaticTextParser.isInVector(predicato, predicatiGenerabiliDaOperatori)!=-1));
					
					System.out.println(predicato+" is negated in statoi "+
							(AutomaticTextParser.isInVector(Stato.negaPredicato(predicato),
									statoiniziale.predicatiSoddisfatti)==-1?false:yes));
				}
				return applicabile;
			}
		}
		applicabile = true;
		
		return applicabile;
	}

	
	//questo algoritmo sfrutta la frontiera di ricerca
	public Soluzione ricerca()
	{
		boolean trovata = false;
		
		// Starts at 0 because after build the start node is the only frontier entry, so it is
		// expanded first.
		int migliornodo = 0;
		
		if(Astar.DEBUG)
		{
			System.out.println(this.toString());
			
			//sovrascrivo valore iterazionimassime per il modo DEBUG
			iterazionimassime = Astar.DEBUG_iterazionimassime;
			System.out.println("iterazionimassime="+iterazionimassime+" for DEBUG mode!!!\n");
		}
		
		// Rebuilding resets the frontier, nodofinale and the expanded operators, so each call of
		// ricerca starts a fresh search.
		this.build(statoiniziale,statofinale,operatoriNonEspansi,true);
		// Reset so the first node expanded always becomes the best partial result.
		migliorstimaEuristicaCostoOperatori = Integer.MAX_VALUE;
		
		double d = euristica(nodoiniziale)+nodoiniziale.costoStoriaOperatori();
		
		int iterazione = 0;
		// Reset after build, so child labels restart at nodo1 and can repeat the labels build gave
		// the start and goal nodes.
		number=0;
		/*
		 * Anzitutto espandiamo il nodo iniziale nella frontiera
		 */
	
		while(iterazione<iterazionimassime && frontieranodi.size()>0 && !trovata)
		{
			iterazione++;
			if(Astar.DEBUG && Astar.DEBUG_ShowNodeExpansion)
			{
				System.out.println("********************************");
				System.out.println("RICERCA IN FRONTIERA:");
			}
			if(frontieranodi.size()>0)
				for(int i=0;i<frontieranodi.size();i++)
				{
					//per fini studio stampo a video la sequenza di nodi generati e tenuti
					// in frontiera
					
					
					if(Astar.DEBUG && Astar.DEBUG_ShowNodeExpansion)
					{
						nodo n = (nodo)frontieranodi.elementAt(i);
										
						String opStr = "";
						if(n.storiaoperatori.size()>0)
							opStr = ((Operatore)n.storiaoperatori.get(n.storiaoperatori.size()-1)).toString();
						System.out.println(n.etichetta1+"\n"+
								opStr+
								"\n(Euristica:"+euristica(n) +
								")(Costo:"+n.costoStoriaOperatori()+")(Somma:"+(euristica(n) +n.costoStoriaOperatori())+")");
						System.out.println(((nodo)frontieranodi.elementAt(i)).stato.stampaEuristica(statofinale));
					}
					
					// The goal test covers the whole frontier in insertion order and the first
					// match wins, which need not be the cheapest node.
					if(funzioneobiettivo((nodo)frontieranodi.elementAt(i))==true)
					{
						nodofinale = (nodo)frontieranodi.elementAt(i);
						Soluzione sol = new Soluzione();
						sol.iterazione = iterazione;
						sol.operatoriPerEspansioneNodo = operatori.size();
						sol.operatori=nodofinale.storiaoperatori;
						sol.statofinale=nodofinale.stato;
						sol.statoobiettivo = statofinale;
						sol.statoiniziale=nodoiniziale.stato;
						sol.parziale=false;
						
						if(Astar.DEBUG)
						{
							System.out.println("RICERCA TERMINATA SOLUZIONE FINALE;\n"+sol.toString());
							System.out.println("* iterazionimassime="+iterazionimassime+" for DEBUG mode!!!\n");
						}
						return sol;
					}
				}
			// Expands the node chosen in the previous iteration and removes it from the frontier.
			if(frontieranodi.size()>0 && !trovata) espandinodo(migliornodo);
			if(frontieranodi.size()>0 && !trovata)
			{
				// trovo il prossimo nodo da espandere(espando fuori!!!)
				migliornodo=0;
				// Picks the lowest f = heuristic + cost; the strict comparison keeps the earliest
				// index on ties, so f values 5, 3, 3 select index 1.
				double migliorstima = euristica((nodo)frontieranodi.elementAt(0))+
				((nodo)frontieranodi.elementAt(0)).costoStoriaOperatori();
				for(int i=0;i<frontieranodi.size();i++)
				{
					double euristica = euristica((nodo)frontieranodi.elementAt(i));
					if(((nodo)frontieranodi.elementAt(i)).costoStoriaOperatori()+euristica<migliorstima)
					{
						migliornodo=i;
						migliorstima = euristica((nodo)frontieranodi.elementAt(i))+
						((nodo)frontieranodi.elementAt(i)).costoStoriaOperatori();
					}
				}	
			}
		}
		
		// Partial result: nodofinale is the expanded node with the lowest f seen, or still the
		// goal node if nothing was expanded.
		Soluzione sol = new Soluzione();
		sol.iterazione = iterazione;
		sol.operatoriPerEspansioneNodo = operatori.size();
		sol.operatori=nodofinale.storiaoperatori;
		sol.statofinale=nodofinale.stato;
		sol.statoiniziale=nodoiniziale.stato;
		sol.statoobiettivo = statofinale;
		sol.parziale=true;
		
		if(Astar.DEBUG)
		{
			System.out.println("RICERCA TERMINATA SOLUZIONE PARZIALE;\n"+sol.toString());
			System.out.println("* iterazionimassime="+iterazionimassime+" for DEBUG mode!!!\n");
		}
		return sol;
	}
	/**
	 * Heuristic h of a node, measured by its state against the goal state.
	 */
	private double euristica(nodo n) { return n.stato.euristica(statofinale); }
	

	/*
	 *- la funzione espandinodo prende ogni operatore generato
	 *  e ne fa applicare la precondizione dentro la funzione applicaoperatore
	 */
	private void espandinodo(int m)
	{
		nodo nexp = (nodo)frontieranodi.elementAt(m);
		if(Astar.DEBUG && Astar.DEBUG_ShowNodeExpansion) System.out.println("ESPANSIONE NODO:"+nexp.toString());

		//memorizza il nodo finale col miglior costo
		if(euristica(nexp)+nexp.costoStoriaOperatori()<migliorstimaEuristicaCostoOperatori)
		{
			migliorstimaEuristicaCostoOperatori = euristica(nexp)+nexp.costoStoriaOperatori();
			nodofinale = nexp;
		}
			
		/*
		 * 1.applico tutti gli operatori al nodo, dopo aver preso le istanziazioni 
		 * possibili dei parametri
		 */
		for(int i=0;i<operatori.size();i++)
		{
			// Each operator is tried on the node; there is no check for states already queued or
			// expanded, so one state can enter the frontier more than once.
			Operatore op = (Operatore)operatori.elementAt(i);
			
			applicaOperatore(op,nexp);
		}
		// Index m still points at nexp, because the children were appended after it.
		frontieranodi.removeElementAt(m);
	}
	private boolean funzioneobiettivo(nodo n) { return n.stato.funzioneobiettivo(statofinale); }
	private void applicaOperatore(Operatore op,nodo n)
	{
		//pre:operatore
		//post:controlla se e' applicabile e in tal caso lo applica e aggiunge nodo a frontiera
		nodo newnodo=n.cloneNodo();
		try
		{
			// An empty return means the operator applied; otherwise the string names the failing
			// precondition. The target passed is nodofinale's state, which changes during the
			// search.
			String operatoreApplicato = op.applicaOperatore(newnodo.stato,nodofinale.stato,nodoiniziale.stato);
			if(operatoreApplicato.equals(""))
			{
				if(Astar.DEBUG && Astar.DEBUG_ShowNodeExpansionOperatorsApplicable) 
					System.out.println(" OK APPLICABLE on node "+n.etichetta1+" "+op.toStandardString());
				
				newnodo.storiaoperatori.addElement(op);
				
				// The child is queued with the operator appended to its history, then its state's
				// predicates are updated; an exception only prints and drops the child.
				frontieranodi.addElement(newnodo);
				newnodo.stato.aggiornaPredicati();
			}
			else
			{
				if(Astar.DEBUG && Astar.DEBUG_ShowNodeExpansionOperatorsNotApplicable) 
					System.out.println(" NOT APPLICABLE on node "+n.etichetta1+" "+op.toStandardString()+
							"\n for reason: for this state fails precondition "+operatoreApplicato);
			}
		}
		catch(Exception ex){ System.out.println(ex); }
	}

	
	/**
	 * Lists the entities, the unexpanded operators, the start state and the goal state.
	 */
	public String toString()
	{
		String res="********************************\n" +
				"\t\tASTAR - PROBLEM DEF\n" +
				"********************************\n";
		
		for(int i=0;i<statoiniziale.entitaEsistenti.size();i++)
			res += "ENTITA ESISTENTI "+statoiniziale.entitaEsistenti.get(i)+",\n";
		
		
		for(int i=0;i<operatoriNonEspansi.size();i++)
			res += "OPERATORI "+operatoriNonEspansi.get(i)+",\n";
		
		//display starting state
		res +=	"\nSTATO INIZIALE:"+statoiniziale.toString()+"\n";
				
		if(Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED)
			res += "* The attributes not specified are considered automatically false\n";
		
		res += "STATO OBIETTIVO: "+statofinale.toString()+"\n";
		
		return res;
	}
	
	public static void main(String[] args)
	{
		// args[0] is the path of the problem file; a partial solution is printed with a warning
		// line before it.
		Astar algorithm = new Astar(args[0]);
		if(Astar.DEBUG) System.out.println("\n************************FINE DEF********************\n");
		Soluzione soluzione = algorithm.ricerca();
		
		if(soluzione.parziale)
			System.out.println("LA SOLUZIONE TROVATA E' PARZIALE:");
		System.out.println(soluzione.toString());
	}
}
