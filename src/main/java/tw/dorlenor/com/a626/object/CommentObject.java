package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

/**
 * A member's comment on an article.
 */
public class CommentObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String content = "";
	public String date = "";
}
