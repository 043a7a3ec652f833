package PelveTec;

import java.util.Random;

/**
 * Ids joined onto entity names. They never repeat in a run (the time part only grows) and a
 * random part keeps two runs apart; only upper-case letters and digits, so a name holding one
 * stays a single token in commands and lists.
 */
public class UniqueIdGenerator {

	private static long lastTime = 0;
	private static Random random = new Random();

	public static synchronized String createId() {
		long time = System.currentTimeMillis();
		if (time <= lastTime) {
			time = lastTime + 1;
		}//end if
		lastTime = time;
		String randomPart = Integer.toString(36 * 36 + random.nextInt(35 * 36 * 36), 36);
		return (Long.toString(time, 36) + randomPart).toUpperCase();
	}//end method createId

}//end class UniqueIdGenerator
