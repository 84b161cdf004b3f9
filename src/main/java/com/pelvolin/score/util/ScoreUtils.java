/*
 * Converts a millisecond epoch timestamp given as a string into local-time text in "yyyy-MM-dd
 * HH:mm:ss" form, and returns null when the input is null or empty.
 */
package com.pelvolin.score.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScoreUtils {

	@SuppressLint("SimpleDateFormat")
	public static String formatGiftTime(String startTime) {
		String spaceTime = null;
		if (!TextUtils.isEmpty(startTime)) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			// Long.parseLong throws NumberFormatException for any non-numeric text, so callers
			// must pass digits only.
			d.setTime(Long.parseLong(startTime));
			spaceTime = sd.format(d);
		}
		return spaceTime;
	}
}
