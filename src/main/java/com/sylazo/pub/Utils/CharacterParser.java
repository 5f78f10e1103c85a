/*
 * Gives this package its own single instance with the tools.CharacterParser behaviour.
 */
package com.sylazo.pub.Utils;

/**
 * 汉字转拼音，与 tools.CharacterParser 相同
 */
public class CharacterParser extends com.sylazo.pub.tools.CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
