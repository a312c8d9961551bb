/*
 * Formats numeric strings for display. formatCount keeps counts up to 1000 as given; above that it
 * divides by 10000 through formatTenThousand, rounds to one decimal via formatDecimal and appends
 * "W".
 */
package com.jalvetor.cpsv.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtils {
	//返回保留一位小数点的字符串
	public static String formatDecimal(String num) {

		String result = num;
		DecimalFormat decimalFormat = null;
		try {
			decimalFormat = new DecimalFormat("#0.0");
			result = decimalFormat.format(Double.valueOf(num));
		} catch (Exception ignore) {

		}

		return result;
	}
	public static String formatTenThousand(String value) {
		String num = "0.0";
		try {
			num = String.valueOf(Double.valueOf(value) / 10000);
		} catch (Exception ignore) {
		}
		num = formatDecimal(num);
		return num.endsWith(".0") ? num.substring(0, num.length() - 2) : num;
	}

	public static String formatCount(String count){
		String res = count;
		if (TextUtils.isEmpty(count)){
			return count;
		}

		Long aLong = Long.valueOf(count);

		if (aLong == 10000){
			return "1W";
		}

		// For example, "20000" gives 2.0, then "2.0", trimmed to "2W"; "5000" gives "0.5W".
		if (aLong > 1000){
			res = formatTenThousand(count);
			res = res + "W";
		}

		return res;
	}
}
