/*
 * Mutable reply holder whose body, code and message the parsers overwrite.
 */
package daldevex.com.kgcdelivery_android.network;

public class Response {
	public API api;
	public String body;
	public String code;
	public String message;
}
