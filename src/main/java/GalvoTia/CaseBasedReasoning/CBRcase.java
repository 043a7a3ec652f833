/*
 * Represents a case as a Stato paired with an ordered list of Operatore steps, plus an active
 * flag. Cases are scored against a library case with similarity and checked against a known state
 * with isSolutionApplicableToState. A case also converts to and from one line of text: the state
 * text, then " -> ", then the operators joined by " @AND". setStandardString parses into the
 * existing stato, so a case must already hold a Stato before it reads a string. replaceVars
 * applies the same substitution to the state and to every operator.
 */
package GalvoTia.CaseBasedReasoning;

import GalvoTia.Operatore;
import GalvoTia.Stato;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class CBRcase {

    public final static String SEPARATOR_SOLUTIONS = "@AND";
    public final static String SEPARATOR_STATE_SOLUTION = "->";


//////////////////////////////
//ASPETTO ESTERIORE
//////////////////////////////
// STATO + SOLUZIONE
    public Stato stato;
    /**
     * Every element is cast to Operatore when it is read, so only Operatore objects belong here.
     */
    public Vector soluzione = new Vector();

    /**
     * When this case or the library case is inactive, similarity returns 0 without comparing the
     * states.
     */
    private boolean active=true;

////////////////////////////////////////////////////////
//CASE BASE CONSTRUCTOR
////////////////////////////////////////////////////////
    public CBRcase(CBRcase caseToCopy)
    {
        // The copy gets its own state from cloneStato and a new Operatore for each step, built
        // with the copy constructor, instead of sharing the original's objects.
        this.stato=caseToCopy.stato.cloneStato();
        this.soluzione = new Vector(caseToCopy.soluzione.size());
        for (int i=0;i<caseToCopy.soluzione.size();i++)
            this.soluzione.add(new Operatore((Operatore)caseToCopy.soluzione.get(i)));
        this.active=caseToCopy.active;
    }


////////////////////////////////////////////////////////
//CONSTRUCTOR WITHOUT SOLUZIONE
////////////////////////////////////////////////////////
    public CBRcase(Stato stato)
    {
        // The given Stato is kept by reference, and the solution starts empty.
        this.stato = stato;
    }


////////////////////////////////////////////////////////
//REPLACE VARS
////////////////////////////////////////////////////////
    public void replaceVars(String[] VARS,String[] VALUES)
    {
        // A null VARS leaves the case unchanged; VALUES is passed along with VARS.
        if (VARS!=null)
        {
            stato.replaceVars(VARS,VALUES);
            for (int i=0;i<soluzione.size();i++)
                ((Operatore)soluzione.get(i)).replaceVars(VARS,VALUES);
        }
    }

////////////////////////////////////////////////////////
//SIMILARITY
////////////////////////////////////////////////////////
 public double similarity(CBRcase oldCaseInLibrary,double[] weights)
    {
        double res = 0;
        //Actually weights of predicates of statoINIZIALE of oldCaseInLibrary ARE NOT USED to calculate similarity
        if (active && oldCaseInLibrary.getActive())
            res =   oldCaseInLibrary.stato.predicatiSoddisfatti.size() - this.stato.euristica(oldCaseInLibrary.stato);
        return res;
    }

////////////////////////////////////////////////////////
//IS SOLUTION APPLICABLE TO
////////////////////////////////////////////////////////
public boolean isSolutionApplicableToState(Stato actualKnownState)
{
    boolean res=true;
    // Every operator is tested against the same unchanged state, not the state left by earlier
    // steps; the loop stops at the first failure, and an empty solution gives true.
    for (int i=0;i<soluzione.size();i++)
    {
        Operatore op = (Operatore)soluzione.elementAt(i);
        res=op.isApplicableToState(actualKnownState);
        if (!res)
            return false;
    }
    return res;
}

////////////////////////////////////////////////////////
//GET STRING
////////////////////////////////////////////////////////
    @Override
    public String toString() {
        return toStandardString();
    }
    
    public String toStandardString()
    {
        String result="";
        // STATO
        result +=stato.toString();
        // The result looks like "<stato> -> op1 @AND op2", with no separator after the last
        // operator.
        result +=" "+SEPARATOR_STATE_SOLUTION+" ";
        //SOLUZIONE
        for (int i=0;i<soluzione.size();i++)
        {
            result+=((Operatore)soluzione.elementAt(i)).toStandardString();
            if (i!=soluzione.size()-1)
                result+=" "+SEPARATOR_SOLUTIONS;
        }
        return result;
    }

////////////////////////////////////////////////////////
//SET STRING
////////////////////////////////////////////////////////
    public void setStandardString(String value)
    {
        // If the text has no "->", indexOf returns -1 and substring(0,-1) throws
        // StringIndexOutOfBoundsException.
        String statoToken = value.substring(0,value.indexOf(SEPARATOR_STATE_SOLUTION)).trim();
        String soluzioneToken = value.substring(value.indexOf(SEPARATOR_STATE_SOLUTION) + SEPARATOR_STATE_SOLUTION.length()).trim();

        this.stato.setStandardString(statoToken);
        // Old operators are cleared first, so calling this more than once does not pile up steps.
        this.soluzione.removeAllElements();
        String[] operators = AutomaticTextParser.splitAlsoBlankToken(soluzioneToken, SEPARATOR_SOLUTIONS);
        for (int i=0;i<operators.length;i++)
        {
            Operatore op = new Operatore();
            op.setStandardString(operators[i].trim());
            this.soluzione.add(op);
        }
    }

////////////////////////////////////////////////////////
//FLAT COPY: STATO AND SOLUZIONE AS STRINGS
////////////////////////////////////////////////////////
    public String[] returnFlatAgentCore()
    {
        // Unlike toStandardString, this uses each operator's toString and puts "@AND" after every
        // operator, the last included, with no spaces. It returns {state text, operators text}.
        String result = "";
        for (int i=0;i<soluzione.size();i++)
            result +=soluzione.elementAt(i).toString()+SEPARATOR_SOLUTIONS;
        return new String[]{stato.toString(),result};
    }

    public boolean getActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active=active;
    }


}
