/*
 * Groups static print methods, current-time Date getters, clock comparison checks, always-throwing
 * methods and empty loops. The class has no fields, so each call stands alone and no call order
 * matters. Every printed line and every exception message comes from StringDecoder.decode, and
 * each Date getter builds a fresh Date for the moment it is called.
 */
package unnamed;

import java.util.Date;

public class DecoyUtils {
	/**
	 * Prints one decoded line; the args parameter is never read, so any array or null is accepted,
	 * and the other printMessage methods behave the same way.
	 */
	public static void printMessageOne(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	public static void printMessageTwo(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	public static void printMessageThree(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	public static void printMessageFour(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	public static void printMessageFive(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	public static void printMessageSix(String[] args) {
		System.out.println(StringDecoder
				.decode(""));
	}

	/**
	 * Returns a new Date holding the current time at the call, so two calls give distinct objects
	 * that may differ by a few milliseconds; every other Date getter in this class works the same
	 * way.
	 */
	public Date getStartDate() {
		return new Date();
	}

	public Date getEndDate() {
		return new Date();
	}

	/**
	 * Reads the clock once as a baseline and then again in each condition, so the equality test
	 * uses a third reading that can differ from the one the first test used; e.g. baseline 1000,
	 * first read 1000 (not less), second read 1001 (not equal) lands in the else branch. The other
	 * clock checks below follow this same pattern.
	 */
	public void verifyClockForward() {
		long baseline = System.currentTimeMillis();
		// True only if the wall clock moved backward between the two reads, since
		// currentTimeMillis follows system time and can be adjusted.
		if (System.currentTimeMillis() < baseline) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == baseline) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public void verifyClockBackward() {
		long baseline = System.currentTimeMillis();
		if (System.currentTimeMillis() < baseline) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == baseline) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public Date getRetryDate() {
		return new Date();
	}

	public void checkClockSkew() {
		long baseline = System.currentTimeMillis();
		if (System.currentTimeMillis() < baseline) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == baseline) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public Date getLastSeenDate() {
		return new Date();
	}

	public void checkClockDrift() {
		long reference = System.currentTimeMillis();
		if (System.currentTimeMillis() < reference) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == reference) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public void checkClockJitter() {
		long current = System.currentTimeMillis();
		if (System.currentTimeMillis() < current) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == current) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	/**
	 * Builds a checked Exception, throws it and catches it at once, then rethrows it as the cause
	 * of a RuntimeException, so the method always ends by throwing and needs no throws clause;
	 * callers reach the decoded message through getCause(). The other fail, raise and signal
	 * methods repeat this.
	 */
	public void failWithWrappedException() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			// The wrapper keeps the original exception as its cause, so that exception's message
			// and stack trace survive the rethrow.
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public void failWithNestedException() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public void failWithChainedException() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public Date getCreatedDate() {
		return new Date();
	}

	public Date getExpiryDate() {
		return new Date();
	}

	public void checkClockRollback() {
		long previous = System.currentTimeMillis();
		if (System.currentTimeMillis() < previous) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == previous) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public void checkClockStall() {
		long anchor = System.currentTimeMillis();
		if (System.currentTimeMillis() < anchor) {
			System.out.println(StringDecoder.decode(""));
		} else if (System.currentTimeMillis() == anchor) {
			System.out.println(StringDecoder.decode(""));
		} else {
			System.out.println(StringDecoder.decode(""));
		}
	}

	public Date getSnapshotDate() {
		return new Date();
	}

	public void raiseRuntimeFailure() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public void raiseWrappedFailure() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public Date getNotBeforeDate() {
		return new Date();
	}

	public Date getNotAfterDate() {
		return new Date();
	}

	public Date getTimestamp() {
		return new Date();
	}

	public Date getDeadlineDate() {
		return new Date();
	}

	public Date getSunsetDate() {
		return new Date();
	}

	public void signalWrappedError() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	public void signalRuntimeError() {
		try {
			Exception context = new Exception(StringDecoder.decode(""));
			throw context;
		} catch (Exception capturedError) {
			RuntimeException wrapper = new RuntimeException(capturedError);
			throw wrapper;
		}
	}

	/**
	 * Runs ten empty iterations with no side effects and returns; the other spinIdle methods are
	 * identical.
	 */
	public void spinIdleA() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleB() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleC() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleD() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleE() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleF() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleG() {
		for (int i = 0; i < 10; i++) {}
	}

	public void spinIdleH() {
		for (int i = 0; i < 10; i++) {}
	}
}
