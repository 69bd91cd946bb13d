/*
 * Groups independent methods that share no state. The static show methods print decoded text, the
 * wrapFailure methods always end in an unchecked exception, and the currentDate methods return a
 * new timestamp. The checkClockSkew methods compare successive clock readings, and the spinLoop
 * methods run an empty ten-step loop.
 */
package unnamed;

import java.util.Date;

public class TimingDummies {

	/**
	 * The args array is never read, and because the method is not named main the launcher will not
	 * start it.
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

	public static void showEight(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	public static void showNine(String[] args) {
		System.out.println(TextDecoder.decode(""));
	}

	/**
	 * Throws a checked Exception and catches it at once, so the caller always receives a
	 * RuntimeException whose cause carries the decoded message; the method never returns normally.
	 */
	public void wrapFailure1() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void wrapFailure2() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void wrapFailure3() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Each call builds a fresh Date set to the current time, so callers may change the returned
	 * object without affecting later calls.
	 */
	public Date currentDate1() {
		return new Date();
	}

	/**
	 * Takes up to three separate readings of System.currentTimeMillis: one stored here, one for
	 * the less-than test and another for the equality test.
	 */
	public void checkClockSkew1() {
		long clockStart = System.currentTimeMillis();
		// currentTimeMillis follows the system clock, so this branch is reached only if that clock
		// was set back between the first two reads.
		if (System.currentTimeMillis() < clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else if (System.currentTimeMillis() == clockStart) {
			System.out.println(TextDecoder.decode(""));
		} else {
			// Also reached when the middle reading matched clockStart but the third did not: with
			// clockStart 1000 and later reads of 1000 then 1001, neither test holds and this
			// message prints.
			System.out.println(TextDecoder.decode(""));
		}
	}

	public void wrapFailure4() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Date currentDate2() {
		return new Date();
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

	public Date currentDate3() {
		return new Date();
	}

	public Date currentDate4() {
		return new Date();
	}

	public Date currentDate5() {
		return new Date();
	}

	public Date currentDate6() {
		return new Date();
	}

	public Date currentDate7() {
		return new Date();
	}

	public void wrapFailure5() {
		try {
			throw new Exception(TextDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Date currentDate8() {
		return new Date();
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

	public Date currentDate9() {
		return new Date();
	}

	public Date currentDate10() {
		return new Date();
	}

	public Date currentDate11() {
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

	public Date currentDate12() {
		return new Date();
	}

	public Date currentDate13() {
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

	/**
	 * Runs ten iterations, index 0 through 9, whose body is only an empty statement, so it changes
	 * no state.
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

	/**
	 * The loop counter is local, so concurrent calls share nothing.
	 */
	public void spinLoop8() {
		for (int index = 0; index < 10; index++) {;
		}
	}
}
