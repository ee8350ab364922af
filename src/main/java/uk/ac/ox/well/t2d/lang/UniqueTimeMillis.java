package uk.ac.ox.well.t2d.lang;

/**
 * Supplies unique time values.
 */
public class UniqueTimeMillis {
	
	protected long timeMillis;
	
	public UniqueTimeMillis() {
		timeMillis = System.currentTimeMillis();
	}

	/**
	 * Gets a unique time value. It may not be the current or system time millis,
	 * as it will be increased in order to ensure it is unique in this instance.
	 * So an error in time may slowly build up.
	 * @return the unique time value
	 */
	public synchronized long getTime() {
		long ctm = System.currentTimeMillis();
		// Calls within the same millisecond, or after the clock moves back, get the last value
		// plus one, so returned values strictly increase.
		if (ctm <= timeMillis) {
			ctm = timeMillis + 1;
		}
		timeMillis = ctm;
		return ctm;
	}

}
