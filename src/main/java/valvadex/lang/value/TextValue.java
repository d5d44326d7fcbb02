package valvadex.lang.value;

public class TextValue {
	public String value;

	public TextValue(String value) {
		this.value = value;
	}

	/**
	 * The text cut to at most max characters.
	 */
	public String toString(int max) {
		return value.length() > max ? value.substring(0, max) : value;
	}
}
