/*
 * A key and value pair that OpenMx writes as two texts.
 */
package valvadex.lang.pack.open;

public class Label {
	public String key;
	public String value;

	public Label(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
