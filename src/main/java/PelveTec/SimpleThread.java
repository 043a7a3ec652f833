package PelveTec;

/**
 * Thread with a tick, a running flag (the loop goes on) and a working flag (the loop does its
 * job or only waits). play() starts the thread the first time and resumes it afterwards,
 * stopAndPause() keeps it alive but idle, stopAndExit() lets its loop end.
 * It is not a daemon: a program whose main only calls play() stays alive while it runs.
 */
public class SimpleThread extends Thread {

	public static boolean DEBUG = false;
	/** When true every play and exit is traced on the console with the thread name. */
	public static boolean THREAD_LIST_ACTIVE = false;

	/** Sleep between two passes of the loop, in ms. */
	public long systemTick = 1000;

	protected volatile boolean running = false;
	protected volatile boolean working = false;
	protected long timeStart = 0;
	protected long timeRunning = 0;

	/** Ring buffer of the last debug messages, oldest slot at debugMessagesCounter once full. */
	private String[] debugMessages = null;
	private int debugMessagesCounter = 0;

	public SimpleThread(String name) {
		super(name);
	}//end constructor SimpleThread(String name)

	public boolean isRunning() {
		return running;
	}//end method isRunning

	public boolean isWorking() {
		return working;
	}//end method isWorking

	/**
	 * Sets running and working before the thread starts, so a run loop on running sees true at
	 * once. start() is called only while the thread was never started; later calls only resume.
	 */
	public void play() {
		running = true;
		working = true;
		if (getState() == Thread.State.NEW) {
			timeStart = System.currentTimeMillis();
			if (THREAD_LIST_ACTIVE == true) {
				System.out.println("THREAD:" + getName() + " started");
			}//end if
			start();
		}//end if
	}//end method play

	/** The thread stays alive and keeps looping, without doing its job. */
	public void stopAndPause() {
		working = false;
	}//end method stopAndPause

	/** The run loop ends at its next check of running. */
	public void stopAndExit() {
		running = false;
	}//end method stopAndExit

	protected void firstMethodAfterStart() {
		if (DEBUG == true) {
			printDebug("Thread " + getName() + " is running...");
		}//end if
	}//end method firstMethodAfterStart

	protected void lastMethodBeforeDeath() {
		running = false;
		working = false;
		timeRunning = System.currentTimeMillis() - timeStart;
		if (THREAD_LIST_ACTIVE == true) {
			System.out.println("THREAD:" + getName() + " ended after ms " + timeRunning);
		}//end if
	}//end method lastMethodBeforeDeath

	/** Keeps the message among the last 50; prints it only when DEBUG. */
	public void printDebug(String msg) {
		if (debugMessages == null) {
			debugMessages = new String[50];
		}//end if
		long time = System.currentTimeMillis() / 1000;
		if (DEBUG == true) {
			System.out.println(time + ":" + getName() + ":" + msg);
		}//end if
		debugMessages[debugMessagesCounter] = time + ":" + msg;
		debugMessagesCounter++;
		if (debugMessagesCounter >= debugMessages.length) {
			debugMessagesCounter = 0;
		}//end if
	}//end method printDebug

	/** The kept messages, oldest first, one a line. */
	public String getDebugMessageString() {
		String res = "";
		if (debugMessages != null) {
			for (int i = debugMessagesCounter; i < debugMessages.length; i++) {
				if (debugMessages[i] != null) {
					res += debugMessages[i] + "\n";
				}//end if
			}//end for
			for (int i = 0; i < debugMessagesCounter; i++) {
				if (debugMessages[i] != null) {
					res += debugMessages[i] + "\n";
				}//end if
			}//end for
		}//end if
		return res;
	}//end method getDebugMessageString

}//end class SimpleThread
