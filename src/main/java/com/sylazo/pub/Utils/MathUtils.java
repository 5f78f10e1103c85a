/*
 * Formats a number to exactly two decimal places with half-up rounding and returns it as a string;
 * for example, 3 becomes "3.00".
 */
package com.sylazo.pub.Utils;

import java.math.BigDecimal;

public class MathUtils {
	public static String reserveTaysteDecimal(double Tay)
	{
		// BigDecimal.valueOf(double) uses the double's decimal string form, so 2.675 rounds to
		// "2.68".
		BigDecimal bigDur = BigDecimal.valueOf(Tay);
		BigDecimal userBDur = bigDur.setScale(2, BigDecimal.ROUND_HALF_UP);
		String result = userBDur.toString();
		return result;
		
	}
	public static String reserveTaysteDecimal(String Tay)
	{
		// Parses the text exactly, so "1.005" gives "1.01"; text that is not a number throws
		// NumberFormatException.
		BigDecimal bigDur = new BigDecimal(Tay);
		BigDecimal userBDur = bigDur.setScale(2, BigDecimal.ROUND_HALF_UP);
		String result = userBDur.toString();
		return result;
		
	}

}
