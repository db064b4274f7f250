package asit.beschlussdatenbank.watchdogs;

import asit.beschlussdatenbank.exceptions.PeriodicThreadException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract base class for all periodic action methods.
 * 
 * Wakes up in defined intervals and executes the actual action.
 * 
 */
public abstract class AbstractPeriodicThread implements Runnable  {

	/**
	 * The log.
	 */
	private static Logger log = LogManager.getLogger(AbstractPeriodicThread.class);
	
	/**
	 * Time span in milliseconds for calculating and checking the time 
	 * remaining until the next service call.
	 */
	private static final long SLICE_MILLIS = 250;
	
	
	/**
	 * The time to sleep between service calls.
	 */
	private long sleepTime;
	
	/**
	 * Is this thread stopped? 
	 */
	private volatile boolean stopped = false;
	
	/**
	 * Has a stop been requested?
	 */
	private volatile boolean isInterrupted = false;	
	
	
	/**
	 * Method which should be overwritten by subclasses; this is the actual 
	 * periodic action.
	 * 
	 * @throws PeriodicThreadException Potential exceptions will result in a periodic thread failure. 
	 */
	protected abstract void executePeriodicAction() throws PeriodicThreadException;
	
	protected abstract String getThreadDebugName();
	
	/**
	 * Only requests a stop; run() notices it between sleep slices or before the next action.
	 */
	public synchronized void stop() {
		isInterrupted = true;
	}

	public synchronized  boolean isStopped() {
		return stopped;
	}
	
	public long getSleepTime() {
		return sleepTime;
	}
	
	/**
	 * Constructor which sets the sleep time to a given value.
	 * 
	 * @param sleepTimeInSeconds The time to sleep in seconds.
	 */
	public AbstractPeriodicThread(long sleepTimeInSeconds) {
		// Seconds become milliseconds, e.g. 60 gives 60000; zero or less means no sleep between
		// actions.
		this.sleepTime =  sleepTimeInSeconds * 1000;
		if(this.sleepTime > 0) {
			log.debug(getThreadDebugName() + " wakes up every " + sleepTimeInSeconds + " seconds");
		}
		
	}

	
	/**
	 * Thread main loop.
	 */
	public void run() {
		
		while(!isInterrupted) {

			// Any exception from an action is logged and the loop goes on, so one failed run does
			// not end the thread.
			try {
				executePeriodicAction();
			}
			catch(Exception e) {
				/* 
				 * If an exception occurs, we log the error but do NOT shutdown.
				 */
				log.warn(getThreadDebugName() + " Error: ", e);
			}
			try {
				// Sleeping in 250 ms slices lets stop() take effect within about one slice instead
				// of a full interval; a 60 s interval takes 240 slices. A failed run sleeps too.
				for(long remainingSleepTime = sleepTime; !isInterrupted && remainingSleepTime > 0; remainingSleepTime -= SLICE_MILLIS)
					Thread.sleep(SLICE_MILLIS);
			}
			catch(InterruptedException e) {
				log.warn(getThreadDebugName() + " Error: ", e);
			}
		}
		
		log.debug(getThreadDebugName() + " stopped.");
		// Set only after the loop has ended; shutdown code polls isStopped() for this.
		stopped = true;
	}
	


}
