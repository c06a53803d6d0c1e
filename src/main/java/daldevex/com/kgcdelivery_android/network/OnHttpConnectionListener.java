package daldevex.com.kgcdelivery_android.network;

/**
 * Receives the result of a NetworkTask request, on the main thread.
 */
public interface OnHttpConnectionListener {
	void onResponse(Response response);
}
