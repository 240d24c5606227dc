package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * A house search criterion. hu_check_type: 0 location (with its default ids and coordinates),
 * 1 single choice, 2 multiple choice (options in list), 3 range (rangeMinList, rangeMaxList).
 * value is the summary shown and selectItem the picked option ids.
 */
public class HouseSearchOneObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String hu_check_type = "";
	public String hu_id = "";
	public String hu_set_name = "";
	public String sys_id = "";
	public String value = "";
	public String selectItem = "";
	public String default_smcid = "";
	public String default_smaid = "";
	public String default_smcoid = "";
	public String default_smsid = "";
	public String lat = "";
	public String lng = "";
	public List<HouseSearchTwoObject> list = new ArrayList<HouseSearchTwoObject>();
	public List<RangeObject> rangeMinList = new ArrayList<RangeObject>();
	public List<RangeObject> rangeMaxList = new ArrayList<RangeObject>();

	public void setHouseSearchData(NodeList nodes) {
		setDatas(nodes);
	}

	/** Copies the criterion with its options and their selection. */
	public void setAllDatas(HouseSearchOneObject from) {
		hu_check_type = from.hu_check_type;
		hu_id = from.hu_id;
		hu_set_name = from.hu_set_name;
		sys_id = from.sys_id;
		value = from.value;
		selectItem = from.selectItem;
		default_smcid = from.default_smcid;
		default_smaid = from.default_smaid;
		default_smcoid = from.default_smcoid;
		default_smsid = from.default_smsid;
		lat = from.lat;
		lng = from.lng;
		list = new ArrayList<HouseSearchTwoObject>(from.list);
		rangeMinList = new ArrayList<RangeObject>(from.rangeMinList);
		rangeMaxList = new ArrayList<RangeObject>(from.rangeMaxList);
	}
}
