/*
 * Holds a conversational agent whose state is a Stato made of satisfied predicates and known
 * entities. inputString normalizes the text and, when learning is on, stores cases in the
 * CBRengine. It then trims the predicate list to SHORTTIMEMEMORY_SIZE, adds the input words as
 * predicates and retrieves a case; that case's first operator is applied to the state and
 * returned. caseShortTimeMemory is built from actualKnownState and is rebuilt wherever that field
 * is replaced. The A* side loads a problem from a file or from the current state, caps the search
 * at 100 iterations and keeps the result in lastSolutionFound.
 */
package GalvoTia.IntelligentAgent;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.CaseBasedReasoning.CBRcase;
import GalvoTia.CaseBasedReasoning.CBRcaseTxtDB;
import GalvoTia.CaseBasedReasoning.CBRengine;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import PelveTec.Time.DateTimeUtils;

import CyteTia.AutomaticTextParser;
import CyteTia.ExpressionParser;

import java.util.Vector;

/**
 * Questa e' la classe che modella un agente intelligente.<br>
 * Combina un motore di ragionamento basato su casi (CBR) con la risoluzione
 * deduttiva di problemi (problem solving) col metodo A*.
 * @see #solveTheProblem(String)
 *
 */
public class AIAgent {
	/**
	 * Static, so one parser is shared by every agent; evaluateLogicExpression creates it on first
	 * use.
	 */
	private static ExpressionParser exprParser;

	public static boolean DEBUG = false;
	public static int HUMORSTATE_HAPPY = 3;
	public static int HUMORSTATE_NORMAL = 2;
	public static int HUMORSTATE_SAD = 1;
	public static int HUMORSTATE_ANGRY = 0;
	/**
	 * Indexed by the HUMORSTATE constants, so index 0 is angry and 3 is happy; inputString sets
	 * the humor from the index of a token found in a reply.
	 */
	public static String[] tokenForHumor = new String[] {":(",":|",":)",":D"}; 
  	/**
  	 * token da eliminare completamente
  	 */
  	private static String[] tokenToDrop = new String[]{"EXEC","!",",","."};
	/**
	 * token da spaziare ma non eliminare
	 */
  	private static String[] tokenToSpaceFromWords = new String[]{"?","!",",","."};
  	/**
  	 * token che indicano una domanda
  	 */
	private static String[] tokenForQuestion = new String[]{"?","WHAT","WHERE"};
	/**
	 * Wrapped in an Operatore and returned by inputString when retrieval finds no case.
	 */
	public static String TOKENFORGENERICANSWER = "UHM...";
	/**
	 * Each pattern is padded with spaces so it only matches whole words; this works because
	 * spaceTokens pads the input at both ends.
	 */
	private static String[][] tokenToReverseReference = new String[][] {
		{" I "," YOU "},
		{" AM "," ARE "},
		{" WAS "," WERE "},
		{" MY "," YOUR "},
		{" ME "," -YOU "},
		{" THIS "," THAT "},
		{" THESE "," THOSE "}
	}; 
	/**
	 * Most predicates kept from earlier inputs before a new input is added; with 0, each input
	 * starts from an empty predicate list.
	 */
	public static int SHORTTIMEMEMORY_SIZE = 0;
	/**
	 * Rows 0 to 4 of returnFlatAgentCore hold settings, so the cases start at this row.
	 */
	public static int OFFSET_FLATAGENTCORE = 5;
	/********************************************************************************
	 * structure PARAMS
	 *******************************************************************************/
	public Astar astarAlgorithm;
	/**
	 * Read by the no-argument constructor and written by goodNight.
	 */
	public String LOCALAGENTDB="AI_DB.txt";
	public String name = "AIAgent";
	/**
	 * Index into tokenForHumor, kept within 0..3 because it is only set from a loop index over
	 * that array.
	 */
	private int humorStateMachine=HUMORSTATE_NORMAL;
	private DateTimeUtils time = new DateTimeUtils(DateTimeUtils.DB2DATEFORMAT);
	/******************************************************************************************
	 * 	CBR attributes
	 ******************************************************************************************/
	public Stato actualKnownState = new Stato();
	/**
	 * bookmark on the last solution
	 */
	public Soluzione lastSolutionFound = null;
	/**
	 * the base isolated case to filter the knoweldge
	 */
	private CBRcase caseShortTimeMemory = new CBRcase(actualKnownState);

  	public CBRengine engine = new CBRengine();
  	/**
  	 * flag che indica se se abilitato l'agente apprende nuovi casi dall'input
  	 */
  	public boolean learnNewCases = false;
	
  	/**
  	 * Last case shown to the user; inputString forgets it if it was a question the user then
  	 * answered, and forgetActualState clears it.
  	 */
  	private CBRcase lastRetrievedCaseForUser = null;
  	
  /******************************************************************************************
   * 	CBR methods
   ******************************************************************************************/
  	public AIAgent() {
		// Loads entities and cases from LOCALAGENTDB, so every agent built this way, clones
		// included, reads that file.
		AIAgentStore.read(LOCALAGENTDB, this);
  	}
	
  	public AIAgent(String[] caseLibrary) {
  		// Builds the case library only from the given lines and does not read LOCALAGENTDB.
  		engine.setCaseContainer(CBRcaseTxtDB.readDBfromArray(caseLibrary));
	}
  	
	public AIAgent cloneAIAgent()
	{
		// The copy starts from the file-loaded agent; name, learnNewCases, humor and
		// lastSolutionFound keep their default values rather than this agent's.
		AIAgent res = new AIAgent();
		if (engine != null)
			res.engine = this.engine.cloneCBRengine();
		if (astarAlgorithm != null)
			res.astarAlgorithm = this.astarAlgorithm.cloneAstar();
		res.actualKnownState = this.actualKnownState.cloneStato(); 
		// Rebuilt around the cloned state so the copy's retrieval filter matches its own state.
		res.caseShortTimeMemory = new CBRcase(res.actualKnownState);
		return res;
	}
  	
  	public Operatore inputString(String input) {
  		// Upper case lets input words match the upper-case token tables.
  		input = input.trim().toUpperCase();
  		String spacedInput = spaceTokens(input);
  		//LEARN NEW CASES FROM THE LAST INTERACTION:
  		if (this.learnNewCases && !input.equals("")) {
  			// Learning happens before this input's predicates are added, so the case's state is
  			// the one left by the previous reply. A question is stored as it is, inactive; if
  			// swapping perspective changes it, the swapped form is stored as active. Example: "
  			// WHERE AM I ? " becomes " WHERE ARE YOU ? ".
  			if (input.indexOf('?')!=-1) {
  				CBRcase caseToLearn=this.learnForThisState(input);
  				caseToLearn.setActive(false);
  				if (DEBUG)
  					System.out.println(this.name+"LEARNED CASE:"+caseToLearn.toString());
  				String inputReversed = AutomaticTextParser.replaceString(spacedInput, tokenToReverseReference,true);
  				if (!inputReversed.equals(spacedInput)) {
  	  				caseToLearn=this.learnForThisState(inputReversed);
  	  				caseToLearn.setActive(true);
  	  				if (DEBUG)
  	  					System.out.println(this.name+"LEARNED CASE:"+caseToLearn.toString());
  				}
  			}else {
  				// A statement is stored only in swapped form. If the previous reply was itself a
  				// question, the statement is taken as its answer and that question case is
  				// forgotten.
  				String inputReversed = AutomaticTextParser.replaceString(spacedInput, tokenToReverseReference,true);
  				CBRcase caseToLearn=this.learnForThisState(inputReversed);
  				caseToLearn.setActive(false);
				if (DEBUG)
					System.out.println(this.name+"LEARNED CASE:"+caseToLearn.toString());
  				if (lastRetrievedCaseForUser!=null) {
  	  				String lastResString = lastRetrievedCaseForUser.soluzione.elementAt(0).toString();
  	  				if (DEBUG)
  	  					System.out.println(this.name+"LAST RETRIEVED CASE FOR USER:"+lastRetrievedCaseForUser.toString());
  	  				if (lastResString.indexOf('?')!=-1){
  	  	  				if (DEBUG)
  	  	  					System.out.println(this.name+"FORGET CASE:"+lastRetrievedCaseForUser.toString());
  	  	  				engine.forget(lastRetrievedCaseForUser);	  	  					
  	  				}
  	  			}
  			}
  		}
  		
  		// Drops the oldest predicates first until at most SHORTTIMEMEMORY_SIZE remain.
  		while (actualKnownState.predicatiSoddisfatti.size()>AIAgent.SHORTTIMEMEMORY_SIZE)
  			actualKnownState.predicatiSoddisfatti.remove(0);
  		Vector<String> reductedInput = this.extractPredicates(input);
  		for (int i=0;i<reductedInput.size();i++) {
  			actualKnownState.aggiungiPredicato(reductedInput.get(i));
  		}
  		//RETRIEVE RESULT
  		Operatore operatore;
  		// Only the first element of the result is used.
  		Vector result = this.engine.retrieve(this.caseShortTimeMemory, 1);
		if (result.size() > 0) {
			this.lastRetrievedCaseForUser = (CBRcase) result.elementAt(0);
			operatore = (Operatore) this.lastRetrievedCaseForUser.soluzione.elementAt(0);
			String resString = operatore.toString();
			// Excluded so it is not returned again until includeAllCases runs, which happens in
			// retrieveSolutionFromCaseLibrary or forgetActualState.
			this.engine.exclude(this.lastRetrievedCaseForUser);
			this.updateActualStateByOperator(operatore);
			// Later tokens win: a reply holding both ":)" and ":D" sets index 3.
			for (int j=0;j<tokenForHumor.length;j++) {
				if (resString.indexOf(tokenForHumor[j])!=-1)
					humorStateMachine=j;
			}
		}else	
  			operatore = new Operatore(TOKENFORGENERICANSWER);
  		return operatore;
  		
  	}

  	/**
  	 * indica se l'agente possiede una biblioteca di casi atta a fornire utili soluzioni
  	 * @return true se la biblioteca dei casi non e' vuota
  	 */
  	public boolean hasCaseLibrary() {
  		return this.engine.getCaseContainerSize()>0;
  	}
  	
  	/**
  	 * restituisce una soluzione dal database dei casi se base sullo SHORT_TIME_STATE dell'agente
  	 * @return null se non c'e' nessuna soluzione
  	 */
  	public Vector retrieveSolutionFromCaseLibrary() {
  		Vector res = null;
  		// Takes the first retrieved case, in order, whose solution applies to the current state;
  		// setting i past the end stops the loop. If nothing is retrieved, all excluded cases are
  		// brought back for the next call and null is returned.
  		Vector result = this.engine.retrieve(this.caseShortTimeMemory, -1);
		if (result.size() > 0) {
			for (int i=0;i<result.size();i++) {
				this.lastRetrievedCaseForUser = (CBRcase) result.elementAt(i);
				if (lastRetrievedCaseForUser.isSolutionApplicableToState(this.actualKnownState)) {
					//da rivedere la puntasintassi! consideriamo la situazione di avere multiple soluzioni
					res=lastRetrievedCaseForUser.soluzione;
					i=result.size()+1;
				}
			}
		}else{
			engine.includeAllCases();			
		}
  		return res;
  	}
  	
  	public void updateActualStateByOperator(Operatore res) {
  		res.applicaOperatore(this.actualKnownState, null, null);
  	}
  	
  	public Vector extractPredicates(String input) {
  		// After spacing, punctuation forms separate words; each tokenToDrop entry removes only its
  		// first occurrence, so a second comma stays.
  		Vector res = AutomaticTextParser.splitToVector(this.spaceTokens(input).toUpperCase()," " );
		for (int i=0;i<tokenToDrop.length;i++) {
	  		int index = AutomaticTextParser.isInVector(tokenToDrop[i], res);
  			if (index!=-1)
  	  			res.remove(index);
		}
  		return res;
  	}
  	
	private String spaceTokens(String input) {
		for (int i=0;i<tokenToSpaceFromWords.length;i++) {
  			// Surrounds each punctuation mark with spaces so it splits off as its own word; the
  			// outer padding lets the first and last words match space-delimited patterns.
  			input = AutomaticTextParser.replaceString(input, tokenToSpaceFromWords[i], " "+tokenToSpaceFromWords[i]+" ");				
  		}
  		return " "+input+" ";
	}

  	/**
  	 * aggiunge la stringa di testo contenuta nell'entita' alla knowledge base
  	 * @param input
  	 * @return true se e' appreso, false se e' gia' in memoria
  	 */
	public boolean learnEntityForThisState(String input) {
	  	boolean learned = true;
  		// A duplicate entity leaves the state unchanged and returns false. A new one, added while
  		// cases exist, sets the engine's expandVariables flag.
  		if (AutomaticTextParser.isInVector(input, this.actualKnownState.entitaEsistenti)==-1) {
  			this.actualKnownState.entitaEsistenti.add(input);
  			if (this.hasCaseLibrary())
  				this.engine.expandVariables = true;
  		}else{
  			learned = false;
  		}
      return learned;
  	}
  	
  	public CBRcase learnForThisState(String input) {
  		CBRcase caseToLearn = null;
    	// An empty input gives null; inputString never passes one, since it checks the input and
    	// the spaced form is padded.
    	if (!input.equals("")) {
    		// The case records a clone of the current state, with a single operator holding the
    		// trimmed upper-case text.
    		Stato stateToLearn = this.actualKnownState.cloneStato();
    		caseToLearn = new CBRcase(stateToLearn);
    		caseToLearn.soluzione.add(new Operatore(input.trim().toUpperCase()));
    		this.engine.retain(caseToLearn);
    	}
		return caseToLearn;
	}
  	
	public String replaceVars(String source) {
  		// Time placeholders are filled using the DB2 date format the formatter was built with.
  		return this.time.replaceTimeVars(source);
  	}

	/**
	 * Resets the conversation: predicates are cleared and excluded cases return, while entities
	 * are kept.
	 */
	public void forgetActualState() {
		this.lastRetrievedCaseForUser=null;
		this.engine.includeAllCases();
  		this.actualKnownState.predicatiSoddisfatti.removeAllElements();
  	}
	
	public String getHumorStateString() {
  		return tokenForHumor[humorStateMachine];
  	}

	/**
	 * autosave
	 */
	public void goodNight() {
		// Saves only when learning is on, since otherwise nothing has changed in the library.
		if (this.learnNewCases)
			AIAgentStore.store(this.LOCALAGENTDB, this);
	}
  	
  /******************************************************************************************
   * 	Astar methods
   ******************************************************************************************/
	public void setAstarProblemToSolve(Stato target,Vector operators) {
		// A null target clears the solver; otherwise the search starts from the agent's current
		// state.
		if (target!=null)
			this.astarAlgorithm = new Astar(this.actualKnownState,target,operators);
		else
			this.astarAlgorithm = null;
	}

	public boolean hasAstarProblemToSolve() {
		return this.astarAlgorithm != null;
	}

	public Soluzione solveTheProblem(String fileInput) {
 		if (DEBUG)
  			System.out.println(this.name+":solveTheProblem");
		// Replaces any earlier problem with the one read from the file; a partial result is still
		// returned and stored.
		this.astarAlgorithm = new Astar(fileInput);
		this.astarAlgorithm.iterazionimassime=100;
		Soluzione soluzione = astarAlgorithm.ricerca();
		this.lastSolutionFound = soluzione;
  		if (DEBUG)
  			if (soluzione.parziale)
  	 			System.out.println(this.name+"LA SOLUZIONE TROVATA E' PARZIALE:");
		return soluzione;
	}
		
	public void initProblemSolver(String fileInput) {
 		if (DEBUG)
  			System.out.println(this.name+":initProblemSolver");
		this.astarAlgorithm = new Astar(fileInput);
		this.astarAlgorithm.iterazionimassime=100;
		// The agent adopts the problem's initial state, and its retrieval wrapper is rebuilt to
		// match.
		this.actualKnownState = this.astarAlgorithm.statoiniziale;		
		this.caseShortTimeMemory = new CBRcase(this.actualKnownState);
	}

	/**
	 * Needs astarAlgorithm set beforehand by initProblemSolver or setAstarProblemToSolve.
	 */
	public Soluzione solveTheProblem() {
 		if (DEBUG)
  			System.out.println(this.name+":solveTheProblem");
		this.astarAlgorithm.iterazionimassime=100;
		Soluzione soluzione = astarAlgorithm.ricerca();
		this.lastSolutionFound = soluzione;
		return soluzione;
	}

	
  /******************************************************************************************
   * 	evaluate an Expression using the TXT representation 
   ******************************************************************************************/
	public boolean evaluateLogicExpression(String expression) {
		if (exprParser==null)
			exprParser = new ExpressionParser();
		boolean value=false;
		try {
			// True only when the result equals VALUE_TRUE; any exception during evaluation gives
			// false.
			value = exprParser.evaluate(expression).equals(ExpressionParser.VALUE_TRUE);
		}catch(Exception e) {
			
		}
		return value;
	}

  	@Override
  	public String toString() {
  		String res = "********************************\n"+
  					"\t\tAIAGENT "+"\n"+
  					"********************************\n";
  		res+="ENTITIES:\n";
  		int i;
  		for (i=0;i<this.actualKnownState.entitaEsistenti.size();i++) {
  			res+=this.actualKnownState.entitaEsistenti.get(i)+",\n";
  		}
  		res+="\nACTUAL STATE:\n";
  		for (i=0;i<this.actualKnownState.predicatiSoddisfatti.size();i++) {
  			res+=(String) this.actualKnownState.predicatiSoddisfatti.elementAt(i)+",";
  		}
  		res+="\n";
  		
  		if (this.hasCaseLibrary())
  			res+="\n"+this.engine.toString(this.caseShortTimeMemory);
  		if (this.hasAstarProblemToSolve())
  			res+="\n"+this.astarAlgorithm.toString()+"\n";
  		return res;
  	}
  	
  /******************************************************************************************
   * 	temp methods
   ******************************************************************************************/
	
	public String[][] returnFlatAgentCore() {
		// Row 0 holds the humor index as text, rows 1 to 4 hold the token tables and the generic
		// answer, and each case follows in container order.
		String[][] res = new String[OFFSET_FLATAGENTCORE+this.engine.getCaseContainerSize()][];
		res[0] = new String[]{""+this.humorStateMachine};
		res[1] = tokenToDrop;
		res[2] = tokenToSpaceFromWords;
		res[3] = tokenForQuestion;
		res[4] = new String[]{TOKENFORGENERICANSWER};
		Vector cases = this.engine.getCaseContainer();
		for (int i=0;i<cases.size();i++)
			res[OFFSET_FLATAGENTCORE+i] = ((CBRcase)cases.get(i)).returnFlatAgentCore();
		return res;
	}




}
