/*
 * Converts text to pinyin through one shared instance. The constructor fixes the pinyin4j output
 * format once. getSelling walks the string character by character, appending the first reading of
 * each character that has one and the character itself otherwise.
 */
package com.sylazo.pub.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字换成它的拼音（小写、不带声调），其它字符原样保留
 */
public class CharacterParser {
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	protected CharacterParser() {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so converted characters come out as plain ASCII letters.
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 例如 "张三a" 得到 "zhangsana" */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A null or empty result means there is no reading, so the character is kept as it is;
			// the exception path also ends here with pinyin still null.
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings contributes only the first one.
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
