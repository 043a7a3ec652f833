package GalvoTia.MultiAgentActionPlanner;

/**
 * Un'azione elementare della schedulazione: il tipo (0..4), la pila su cui agisce, l'istante in
 * cui e' eseguita e gli agenti che la eseguono (agente2 = -1 se e' uno solo).
 */
public class Azione
{
	public int tipo;
	public int pila;
	public int time;
	public int agente1;
	public int agente2;

	@Override
	public String toString()
	{
		String str=time+": tipo "+tipo+" pila "+pila+" agente "+agente1;
		if (agente2!=-1) str+=" agente "+agente2;
		return(str);
	}

}
