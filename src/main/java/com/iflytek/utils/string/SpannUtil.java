/*
 * Builds Spannable text with one styled character range, either a bold style or an absolute text
 * size.
 */
package com.iflytek.utils.string;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.iflytek.utils.phone.DensityUtils;

public class SpannUtil {

	public static Spannable convertStringSize(Context context, String str,
			int startPosition, int endPosition, int newSize) {

		Spannable WordtoSpan = new SpannableString(str);
		// The size is given in sp and converted to pixels, and the end index is exclusive: start 0
		// and end 3 style the first three characters, and text inserted at either edge stays
		// unstyled.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, newSize)),
				startPosition, endPosition,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;

	}

	public static Spannable convertStringBold(String str, int startPosition,
			int endPosition) {
		Spannable WordtoSpan = new SpannableString(str);
		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), startPosition,
				endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}
}
