/*
 * Sets up a small table-seating planning problem and solves it with the A* search class. An
 * initial state lists four guests, who is or is not a friend of whom, that nobody is seated, and
 * that both tables are empty. A goal state lists the required seating predicates, and four
 * operators, each with preconditions and postconditions, describe the allowed moves. All three go
 * to Astar, and the Soluzione returned by ricerca is printed.
 */
package GalvoTia.AstarResearch.EsempioInvitatiTavoli;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import java.util.Vector;

public class EsempioInvitatiTavoli {

    public static void main(String args[]) {
        Stato statoi, statof;
        statoi = new Stato();
        statof = new Stato();
        // All four operators share this cost of 0, so none is cheaper than another.
        int COSTOOPERATORE = 0;

        /////////////////////////
        //CAMPIONARE LO stato I//
        /////////////////////////
        statoi.aggiungiEntita("PIPPO");
        statoi.aggiungiEntita("TOPOLINO");
        statoi.aggiungiEntita("TOPOLINA");
        statoi.aggiungiEntita("BASSETTONI");

        // Each friendship is stated in both directions, because the predicates are plain strings
        // and AMICO(A;B) does not imply AMICO(B;A).
        statoi.aggiungiPredicato("AMICO(PIPPO;TOPOLINO)");
        statoi.aggiungiPredicato("AMICO(TOPOLINO;PIPPO)");
        statoi.aggiungiPredicato("NOT AMICO(PIPPO;TOPOLINA)");
        statoi.aggiungiPredicato("NOT AMICO(TOPOLINA;PIPPO)");
        statoi.aggiungiPredicato("AMICO(TOPOLINO;BASSETTONI)");
        statoi.aggiungiPredicato("AMICO(BASSETTONI;TOPOLINO)");

        // Every guest starts unseated, which matches the NOT SISTEMATO(X) precondition that all
        // four operators share.
        statoi.aggiungiPredicato("NOT SISTEMATO(PIPPO)");
        statoi.aggiungiPredicato("NOT SISTEMATO(TOPOLINO)");
        statoi.aggiungiPredicato("NOT SISTEMATO(TOPOLINA)");
        statoi.aggiungiPredicato("NOT SISTEMATO(BASSETTONI)");

        // Only op2 and op3 require these predicates, so the first guest at each table has to
        // arrive through one of them.
        statoi.aggiungiPredicato("TAVOLO1 VUOTO");
        statoi.aggiungiPredicato("TAVOLO2 VUOTO");

        ////////////////////////
        //CAMPIONARE lo stato f//
        ////////////////////////
        statof.aggiungiPredicato("STESSOTAVOLO(PIPPO;TOPOLINO)");// aggiungere gli altri tavoli
        statof.aggiungiPredicato("NOT STESSOTAVOLO(TOPOLINA;PIPPO)");// aggiungere gli altri tavoli
        statof.aggiungiPredicato("SISTEMATO(PIPPO)");
        statof.aggiungiPredicato("SISTEMATO(TOPOLINO)");
        statof.aggiungiPredicato("SISTEMATO(TOPOLINA)");
        statof.aggiungiPredicato("SISTEMATO(BASSETTONI)");

        ///////////////////////////////
        // Caricare gli operatori A  //
        ///////////////////////////////
        Vector operatori = new Vector();
//        METTI AL TAVOLO 1
        Operatore op = new Operatore("METTI A TAVOLO1(X;Y)");
        op.costooperatore = COSTOOPERATORE;
        op.preCondizioni.add("NOT SISTEMATO(X)");
        op.preCondizioni.add("TAVOLO1(Y)");
        op.postCondizioni.add("SISTEMATO(X)");
        op.postCondizioni.add("TAVOLO1(X)");
        op.postCondizioni.add("STESSOTAVOLO(X;Y)");
        operatori.add(op);
//        METTI AL TAVOLO 2
        Operatore op1 = new Operatore("METTI A TAVOLO2(X;Y)");
        op1.costooperatore = COSTOOPERATORE;
        op1.preCondizioni.add("NOT SISTEMATO(X)");
        op1.preCondizioni.add("TAVOLO2(Y)");
        op1.postCondizioni.add("SISTEMATO(X)");
        op1.postCondizioni.add("TAVOLO2(X)");
        op1.postCondizioni.add("STESSOTAVOLO(X;Y)");
        operatori.add(op1);
//        METTI AL TAVOLO 1 TAVOLO 1 VUOTO
        Operatore op2 = new Operatore("METTI A TAVOLO1(X)");
        op2.costooperatore = COSTOOPERATORE;
        op2.preCondizioni.add("NOT SISTEMATO(X)");
        op2.preCondizioni.add("TAVOLO1 VUOTO");
        op2.postCondizioni.add("SISTEMATO(X)");
        op2.postCondizioni.add("TAVOLO1(X)");
        op2.postCondizioni.add("NOT TAVOLO1 VUOTO");
        operatori.add(op2);
//        METTI AL TAVOLO 2 TAVOLO 2 VUOTO
        Operatore op3 = new Operatore("METTI A TAVOLO2(X)");
        op3.costooperatore = COSTOOPERATORE;
        op3.preCondizioni.add("NOT SISTEMATO(X)");
        op3.preCondizioni.add("TAVOLO2 VUOTO");
        op3.postCondizioni.add("SISTEMATO(X)");
        op3.postCondizioni.add("TAVOLO2(X)");
        op3.postCondizioni.add("NOT TAVOLO2 VUOTO");
        operatori.add(op3);

        ///////////////////////////////
        // Algoritmo di ricerca      //
        ///////////////////////////////
        Astar algorithm = new Astar(statoi,statof,operatori);
        Soluzione soluzione = algorithm.ricerca();

        // The parziale flag on the returned Soluzione marks a partial result, and this notice is
        // printed before it.
        if(soluzione.parziale)
            System.out.println("LA SOLUZIONE TROVATA E' PARZIALE:");
        System.out.println(soluzione.toString());
        
    }
}
