/*
 * Collects standalone methods that share no fields, so each can run on its own and in any order.
 * The static show methods print the text returned by TextDecoder.decode, and the wrapFailure
 * methods turn a freshly thrown checked Exception into a RuntimeException. The currentDate methods
 * hand back a new Date, the checkClockSkew methods classify how the clock moved between
 * back-to-back reads, and the spinLoop methods iterate ten times doing nothing.
 */
package unnamed;

import java.util.Date;

public class WorkloadDummies {

	/**
	 * The String[] parameter matches a main signature, but the name differs, so the launcher will
	 * not start it; args is never read.
	 */
	public static void showOne(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showTwo(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showThree(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showFour(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showFive(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showSix(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showSeven(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	/**
	 * Stores one clock reading in clockStart and compares it with fresh readings; the branches are
	 * tried in order and exactly one message prints.
	 */
	public void checkClockSkew1() {
		long clockStart = System.currentTimeMillis();
		// Each System.currentTimeMillis call in this if chain returns its own value, so the
		// less-than test and the equality test may see different times.
		if (System.currentTimeMillis() < clockStart) {
			// Printed when the wall clock was set back between the first two reads, since
			// currentTimeMillis follows system time and is not monotonic.
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			// Example: with clockStart 5000, a second read of 5000 fails the less-than test and a
			// third read of 5001 fails the equality test, so this line prints although no time had
			// passed at the second read.
			System.out.println(TextDecoder.decode(""));
		}
	}

	public void checkClockSkew2() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	/**
	 * Always ends by throwing RuntimeException; the checked Exception built with the decoded
	 * message becomes its cause, so no throws clause is needed.
	 */
	public void wrapFailure1() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns a new Date on each call, holding the instant of creation at millisecond precision;
	 * no instance is cached.
	 */
	public Date currentDate1() {
		return new Date();
	}

	public void wrapFailure2() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Date currentDate2() {
		return new Date();
	}

	public void wrapFailure3() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void checkClockSkew3() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public Date currentDate3() {
		return new Date();
	}

	public void wrapFailure8() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Date currentDate4() {
		return new Date();
	}

	public void checkClockSkew4() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public void wrapFailure5() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Date currentDate5() {
		return new Date();
	}

	public void checkClockSkew5() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public Date currentDate6() {
		return new Date();
	}

	public void wrapFailure6() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void wrapFailure7() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Uses the same ordered three-read test as checkClockSkew1; the equality branch prints
	 * whenever consecutive reads fall within one clock tick.
	 */
	public void checkClockSkew8() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public Date currentDate7() {
		return new Date();
	}

	public void checkClockSkew7() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public Date currentDate8() {
		return new Date();
	}

	public void checkClockSkew6() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	public void checkClockSkew9() {
		long clockStart = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			System.out.println(TextDecoder.decode(""));
		}
	}

	/**
	 * Loops with index 0 through 9 around an empty statement; it returns nothing and touches no
	 * field.
	 */
	public void spinLoop1() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop2() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop3() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop4() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop5() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop6() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop7() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	public void spinLoop8() {
		for (int index = 0; index < 10; index++) {;
		}
	}

	/**
	 * The counter is a local variable, so concurrent calls do not interfere.
	 */
	public void spinLoop9() {
		for (int index = 0; index < 10; index++) {;
		}
	}
}
