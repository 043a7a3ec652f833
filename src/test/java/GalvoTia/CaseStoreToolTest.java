package GalvoTia;

import static org.junit.Assert.*;

import GalvoTia.CaseBasedReasoning.CBRcase;
import GalvoTia.CaseBasedReasoning.CBRcaseTxtDB;
import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.IntelligentAgent.AIAgentStore;
import java.io.File;
import org.junit.Test;

/** Case bases written and read back: CBR cases and the agent's store, which no program's output shows. */
public class CaseStoreToolTest {

	@Test
	public void cbrCaseOperatorsAfterAndKeepNoSpacesOverRoundTrips() {
		CBRcase c = (CBRcase) CBRcaseTxtDB.readDBfromArray(new String[] {"CITY(ROMA) -> MOVE TO(ROMA) @AND CONQUER(ROMA)"}).get(0);
		assertEquals("CONQUER(ROMA)", c.soluzione.get(1).toString());
		String once = c.toStandardString();
		String twice = ((CBRcase) CBRcaseTxtDB.readDBfromArray(new String[] {once}).get(0)).toStandardString();
		assertEquals(once, twice);
	}

	@Test
	public void agentLearnedCasesReachTheGoodNightStore() throws Exception {
		AIAgent agent = new AIAgent(new String[] {"HELLO -> HI! :)"});
		File db = File.createTempFile("agentTool", ".txt");
		db.deleteOnExit();
		agent.LOCALAGENTDB = db.getPath();
		assertEquals("HI! :)", agent.inputString("Hello").toString());
		agent.learnNewCases = true;
		assertEquals("UHM...", agent.inputString("Good morning").toString());
		assertEquals("UHM...", agent.inputString("I am Anna").toString());
		agent.goodNight();
		AIAgent back = new AIAgent(new String[0]);
		AIAgentStore.read(db.getPath(), back);
		assertEquals(3, back.engine.getCaseContainerSize());
		assertEquals("YOU ARE ANNA", back.inputString("Good morning").toString());
	}
}
