/*
 * Keeps an integer text field between two bounds by accepting an edit only when the text it would
 * produce parses to a value in range. Out-of-range values are rejected with a toast; text that is
 * not an integer is rejected silently.
 */
package abs.la.util;

import abs.la.R;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private int min;
	private int max;

	private Context ctx;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public InputFilterMinMax(Context ctx, String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
		this.ctx = ctx;
	}

	// Returning null accepts the edit, returning an empty string rejects it
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// Builds the text as it would be after the edit: with "12" in the field and "3" typed
			// at the end, input is 123.
			int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend));
			if (isInRange(min, max, input))
				return null;
			else {
				// The toast needs ctx, which only the string constructor sets.
				String errorString = ctx.getResources().getString(R.string.msgMaxValue) + " " + max;
				CustomToast.showShort(ctx, errorString);
			}
		} catch (NumberFormatException nfe) {
		}
		return "";
	}

	private boolean isInRange(int min, int max, int input) {
		// Bounds may be given in either order: min 10 with max 1 still accepts 5.
		return max > min ? input >= min && input <= max : input >= max && input <= min;
	}

}
