package unnamed;

public final class Scroll {
	/**
	 * Moves from by length and clamps the result to 0..object-scrollLength. Example: object 10,
	 * scrollLength 4, from 5, length 3 gives 6.
	 */
	public static int clampScroll(boolean isRefresh, int from, int length, int scrollLength, int object) {
		if (length > 0) {
			// With isRefresh set, stepping past the end wraps to 0 and stepping back from 0 wraps
			// to the last page. Length 0 returns from unchanged.
			if (from == object - scrollLength && isRefresh) {
				return 0;
			}
		} else {
			if (length >= 0) {
				return from;
			}

			if (from == 0 && isRefresh) {
				return object - scrollLength;
			}
		}

		int targetIndex;
		if ((targetIndex = from + length) + scrollLength >= object) {
			targetIndex = object - scrollLength;
		}

		if (targetIndex < 0) {
			targetIndex = 0;
		}

		return targetIndex;
	}
}
