/*
 * Turns a solution's operator list into a timed list of Azione entries. ordina gives each buffer
 * one turn per time step in round robin. On its turn a buffer may take the next operator when idle
 * and no buffer is reserved, then tries its current action; the action is emitted only if the pile
 * locks allow it. After the last buffer, time advances and the piles marked in unlock are
 * released. Buffer b uses agent 2b+1 and, for two-agent actions, also 2b+2.
 */
package GalvoTia.MultiAgentActionPlanner;

import GalvoTia.Operatore;
import GalvoTia.Soluzione;

import java.util.Vector;

/**
 * Ordina nel tempo le azioni di una soluzione, assegnandole agli agenti
 * associati a ciascun buffer.
 *
 */
public class Scheduler
{
	/**
	 * Buffer whose turn it is in the round-robin loop of ordina.
	 */
	int current_buffer;
	public int numpile;
	public int numagenti = 4;
	public int numbuffers = 2;
	public int maxnumsteps = 3;
	Vector out = new Vector();
	Vector sol;
	int scurs;
	int time;
	/**
	 * Per buffer, the index of its next action, or -1 when the buffer is idle.
	 */
	int[] curs;
	/**
	 * Per buffer, the action count; curs returns to -1 after the action at index steps-1.
	 */
	int[] steps;
	int[] lock;	//ogni elemento e' l'id del buffer che trasporta il dischetto o -1
	/**
	 * A 1 marks a pile to be released when the current time step ends, so a lock lasts at least
	 * until then.
	 */
	int[] unlock;
	Vector setbuffers;
	/**
	 * Buffer currently starting an operator, or -1; only one buffer may start a new operator at a
	 * time.
	 */
	public int start_reserved;

	/**
	 * Field initializers run before this body, so the array sizes come from the default field
	 * values.
	 */
	Scheduler(Soluzione soluzione)
	{

		sol=soluzione.operatori;
		scurs=0;
		time=0;
		curs=new int[numbuffers];
		steps=new int[numbuffers];
		lock=new int[numpile];
		unlock=new int[numpile];
		setbuffers=new Vector(numbuffers);
		int i;
		for (i=0;i<numbuffers;i++)
			{  Vector buf=new Vector(maxnumsteps);
			setbuffers.insertElementAt(buf,i);                              //i buffer sono tutti allocati e si possono utilizzare in seguito
			curs[i]=-1;
			steps[i]=0;                        }
		for (i=0;i<numpile;i++)
			{  lock[i]=-1;
			unlock[i]=0;         }
		start_reserved=-1;
	}

	public void traduci_operatore(int buf)
	{

		Operatore operatore=(Operatore)sol.elementAt(scurs);
		start_reserved=buf;                  //comunichiamo che il buffer buf e' stato riservato
		scurs++;
	}

	public Vector ordina()
	{

		// Ends only when every operator has been taken and every buffer is idle.
		while ((scurs<sol.size())||(esiste_buffer_pieno()))
		{  if ((curs[current_buffer]==-1)&&(scurs<sol.size())&&(start_reserved==-1))
			traduci_operatore(current_buffer);

			if (curs[current_buffer]!=-1)
			{  Azione az=(Azione)((Vector)setbuffers.elementAt(current_buffer)).elementAt(curs[current_buffer]);    //azione da eseguire

				switch (az.tipo)
				{
					// Types 0 and 2 need both this action's pile and the next action's pile to be
					// free. Both are locked to this buffer, the reservation is cleared, and only
					// this pile is set for release. Type 0 uses one agent and type 2 uses two.
					case 0:
						Azione next=(Azione)((Vector)setbuffers.elementAt(current_buffer)).elementAt(curs[current_buffer]+1);  //azione successiva richiesta nella pila

						if ((lock[az.pila]==-1)&&(lock[next.pila]==-1))
						{  lock[az.pila]=current_buffer;
							lock[next.pila]=current_buffer;
							az.time=time;
							az.agente1=current_buffer*2+1;
							az.agente2=-1;
							out.addElement(az);
							unlock[az.pila]=1;
							if (start_reserved==current_buffer) start_reserved=-1;
							if (curs[current_buffer]==steps[current_buffer]-1) curs[current_buffer]=-1;
							else curs[current_buffer]++;
						}
						break;

					// Types 1, 3 and 4 run only on a pile this buffer already holds; otherwise the
					// buffer waits for its next turn.
					case 1:
						if (lock[az.pila]==current_buffer)
						{  az.time=time;
							az.agente1=current_buffer*2+1;
							az.agente2=-1;
							out.addElement(az);
							unlock[az.pila]=1;
							if (curs[current_buffer]==steps[current_buffer]-1) curs[current_buffer]=-1;
							else curs[current_buffer]++;
						}
						break;

					case 2:
						next=(Azione)((Vector)setbuffers.elementAt(current_buffer)).elementAt(curs[current_buffer]+1);  //azione successiva richiesta nella pila

						if ((lock[az.pila]==-1)&&(lock[next.pila]==-1))
						{  lock[az.pila]=current_buffer;
							lock[next.pila]=current_buffer;
							az.time=time;
							az.agente1=current_buffer*2+1;
							az.agente2=current_buffer*2+2;
							out.addElement(az);
							// When the next action is type 4, the pile stays locked across the
							// step boundary; type 4 itself never marks a release.
							if (next.tipo!=4)  unlock[az.pila]=1;
							if (start_reserved==current_buffer) start_reserved=-1;
							if (curs[current_buffer]==steps[current_buffer]-1) curs[current_buffer]=-1;
							else curs[current_buffer]++;
						}
						break;

					case 3:
						if (lock[az.pila]==current_buffer)
						{  az.time=time;
							az.agente1=current_buffer*2+1;
							az.agente2=current_buffer*2+2;
							out.addElement(az);
							unlock[az.pila]=1;
							if (curs[current_buffer]==steps[current_buffer]-1) curs[current_buffer]=-1;
							else curs[current_buffer]++;
						}
						break;

					case 4:
						if (lock[az.pila]==current_buffer)
						{  az.time=time;
							az.agente1=current_buffer*2+1;
							az.agente2=current_buffer*2+2;
							out.addElement(az);
							if (curs[current_buffer]==steps[current_buffer]-1) curs[current_buffer]=-1;
							else curs[current_buffer]++;
						}
						break;
				}

			}


			// With two buffers, buffers 0 and 1 each get one attempt, then time increases by one.
			if (current_buffer==numbuffers-1)
			{  current_buffer=0;
				time++;
				for (int i=0;i<numpile;i++)
					if (unlock[i]==1) {  lock[i]=-1;
						unlock[i]=0;           }
			}
			else
				current_buffer++;
		}
		return(out);
	}

	@Override
	public String toString()
	{
		// Adds a blank line whenever time changes, and indents times below 10 so they line up.
		int t=0;
		String str=new String("\n\n\n\n\n\n");
		str+="***************************************************************************\n\n";
		str+="   Scheduling delle azioni :\n\n\n";
		for (int i=0;i<out.size();i++)
		{  if (((Azione)out.elementAt(i)).time!=t)
		{  str+="\n";
			t=((Azione)out.elementAt(i)).time;          }
			if (((Azione)out.elementAt(i)).time<10) str+="  ";
			str+=((Azione)out.elementAt(i)).toString()+"\n";   }
		str+="\n\n***************************************************************************\n\n";
		return(str);
	}


	/**
	 * True if any buffer still has an action pending.
	 */
	public boolean esiste_buffer_pieno()
	{
		boolean exit=false;
		boolean risp=false;
		int i=0;
		while ((!exit) && (i<numbuffers))
		{  if (curs[i]!=-1) {  risp=true; exit=true;  }
			i++;
		}
		return(risp);
	}

}
