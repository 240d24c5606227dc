package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

/**
 * A photo of an album.
 */
public class PhotoObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String pic = "";
	public String title = "";
}
