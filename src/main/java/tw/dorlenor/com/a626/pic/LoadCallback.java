package tw.dorlenor.com.a626.pic;

/**
 * Told the result of a picture load: LOAD_SUCCESS with the Bitmap, or LOAD_FAIL with the error.
 */
public interface LoadCallback {
	int LOAD_SUCCESS = 0;
	int LOAD_FAIL = 1;

	void result(int status, String message, Object data);
}
