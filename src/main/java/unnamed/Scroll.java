package unnamed;

public final class Scroll {
	/**
	 * Moves from by length and clamps the result to 0..total-scrollLength. Example: total 10,
	 * scrollLength 4, from 5, length 3 gives 6.
	 */
	public static int clampScroll(boolean wrap, int from, int length, int scrollLength, int total) {
		if (length > 0) {
			// With wrap set, stepping past the end wraps to 0 and stepping back from 0 wraps
			// to the last page. Length 0 returns from unchanged.
			if (from == total - scrollLength && wrap) {
				return 0;
			}
		} else {
			if (length >= 0) {
				return from;
			}

			if (from == 0 && wrap) {
				return total - scrollLength;
			}
		}

		int targetIndex;
		if ((targetIndex = from + length) + scrollLength >= total) {
			targetIndex = total - scrollLength;
		}

		if (targetIndex < 0) {
			targetIndex = 0;
		}

		return targetIndex;
	}
}
