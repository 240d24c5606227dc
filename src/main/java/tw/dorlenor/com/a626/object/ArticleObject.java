package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

/**
 * An article, or a category of a 3-type module (cid, clt_id, title).
 */
public class ArticleObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String cid = "";
	public String clt_id = "";
	public String cl_id = "";
	public String title = "";
	public String content = "";
	public String pic = "";
	public String date = "";
}
