package valvadex.util;

import java.util.regex.Matcher;

/**
 * A text with ${...} places; getText fills each place with the given value.
 */
public class ParamText {
	private String text;

	public ParamText(String text) {
		this.text = text;
	}

	public String getText(String value) {
		return text.replaceAll("\\$\\{[^}]*\\}", Matcher.quoteReplacement(value));
	}
}
