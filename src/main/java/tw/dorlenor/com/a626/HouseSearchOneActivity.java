/*
 * A search filter screen: it loads filter rows from the server, lets the user pick values for
 * each, and returns one encoded filter string with a chosen location. Rows come from the XML reply
 * of GetHouseSearchOneEvent or from rows that Utility saved on an earlier visit. Each non-location
 * row then fetches its option list or its min/max ranges through mHandler, which also walks the
 * location chain from smcoid through states and cities to areas. Tapping a row opens
 * HouseSearchTwoActivity, the range dialog served by the two DetailRangeAdapters, or the location
 * dialog driven by CityAdapter; each of these writes selections into the row objects in mContent
 * and refreshes DetailAdapter. The search button encodes those selections, hands them to Utility
 * with the committed location ids and coordinates, saves the rows, and finishes with RESULT_OK.
 */
package tw.dorlenor.com.a626;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetAreaEvent;
import tw.dorlenor.com.a626.connection.event.GetHouseSearchOneEvent;
import tw.dorlenor.com.a626.connection.event.GetHouseSearchTwoEvent;
import tw.dorlenor.com.a626.object.AreaObject;
import tw.dorlenor.com.a626.object.HouseSearchOneObject;
import tw.dorlenor.com.a626.object.HouseSearchTwoObject;
import tw.dorlenor.com.a626.object.RangeObject;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.view.MyListView;

/**
 * Handles the back and search buttons itself; list rows and dialog entries use their own
 * listeners.
 */
public class HouseSearchOneActivity extends BaseActivity implements OnClickListener {
    private Button mBack;
    private Button mSearch;
    private MyListView mList;

    private Context mContext;

    private DetailAdapter mAdapter;
    private DetailRangeAdapter mMinAdapter;
    private DetailRangeAdapter mMaxAdapter;
    private CityAdapter mLocationAdapter;


    /**
     * aid, apid, moid and cid go unchanged into every filter request; aid and sl_id go into every
     * location request.
     */
    private String aid;
    private String apid;
    private String moid;
    private String cid;
    private String sl_id;

    /**
     * Holds one object per filter row, in server order, and every selection screen edits these
     * objects in place. The location row is read back at index 0 when an area is picked.
     */
    private List<HouseSearchOneObject> mContent = new ArrayList<HouseSearchOneObject>();
    /**
     * Position of the row last tapped. onActivityResult and both DetailRangeAdapters find their
     * row only through this index, so it must be set before they run.
     */
    private int mSelectIndex = 0;
    /**
     * Request code for HouseSearchTwoActivity; onActivityResult does not compare against it.
     */
    final static public int RESQUEST_SETFIELTER = 1001;

    /**
     * Current level of the location dialog. CityAdapter reads it both to pick the label field and
     * to decide what a tap fetches next.
     */
    private int mSelectLocationType = 0;
    private static final int SELECT_STATE = 0;
    private static final int SELECT_CITY = 1;
    private static final int SELECT_AREA = 2;

    private static final int DIALOG_STATE = 0;
    private static final int DIALOG_CITY = 1;
    private static final int DIALOG_AREA = 2;

    /**
     * Ids of the location being browsed in the dialog. They become the committed mSelect values
     * only when an area is tapped, so leaving the dialog midway does not change what is searched.
     */
    private String smcoid = "";
    private String smsid = "";
    private String smcid = "";
    private String smaid = "";
    /**
     * Committed location ids sent with the search. They stay "1" until the first filter reply
     * supplies the location row's defaults, or until onCreate restores saved city and area ids.
     */
    private String mSelectSmcid = "1";
    private String mSelectSmaid = "1";
    private String mSelectSmcoid = "1";
    private String mSelectSmsid = "1";

    /**
     * "0" means no coordinate chosen; onCreate and the first filter reply both test for it.
     */
    private String mSelectLat = "0";
    private String mSelectLng = "0";

    /**
     * These lists are cleared and refilled in place and never reassigned. CityAdapter holds the
     * list object itself after setCityDatas, so it sees new contents after notifyDataSetChanged.
     */
    private List<AreaObject> mStateObjs = new ArrayList<AreaObject>();
    private List<AreaObject> mCityObjs = new ArrayList<AreaObject>();
    private List<AreaObject> mAreaObjs = new ArrayList<AreaObject>();

    /**
     * Names picked at each level of the dialog. They are joined into the location row's label when
     * an area is chosen and then reset.
     */
    private String mSelectLoc = "";
    private String mTmpState = "";
    private String mTmpCity = "";
    private String mTmpArea = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_level_one);
        // Saved coordinates from an earlier search replace the "0" defaults. The first filter
        // reply checks the same saved values and fills only those still "0".
        if (!Utility.getSearchAreaLat().equals("0"))
            mSelectLat = Utility.getSearchAreaLat();

        if (!Utility.getSearchAreaLng().equals("0"))
            mSelectLng = Utility.getSearchAreaLng();

        mContext = this;

        aid = getIntent().getStringExtra("aid");
        apid = getIntent().getStringExtra("apid");
        moid = getIntent().getStringExtra("moid");
        cid = getIntent().getStringExtra("cid");
        sl_id = getIntent().getStringExtra("sl_id");

        mList = (MyListView) this.findViewById(R.id.search_list);

        mSearch = (Button) this.findViewById(R.id.start_search);
        mBack = (Button) this.findViewById(R.id.btn_back);
        mLocationAdapter = new CityAdapter(this);
        mLocationDialog = new Dialog(this, R.style.CustomDialogTheme);
        mAdapter = new DetailAdapter(this);
        mMinAdapter = new DetailRangeAdapter(this);
        // The two range adapters differ only in which list of the selected row they show.
        mMinAdapter.setRangeType(DetailRangeAdapter.MiN_RANGE);
        mMaxAdapter = new DetailRangeAdapter(this);
        mMaxAdapter.setRangeType(DetailRangeAdapter.MAX_RANGE);

        mList.setAdapter(mAdapter);

        mSearch.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Rows are fetched only when Utility holds no saved rows. Otherwise each saved object from
        // Utility.getSearchContent() is added as it is; the new HouseSearchOneObject built first
        // is overwritten at once.
        if (Utility.getSearchContent().size() == 0) {
            GetHouseSearchOneEvent event = new GetHouseSearchOneEvent(this, aid, apid, moid, cid);
            event.setHandler(mHandler);
            ConnectionService.getInstance().addAction(event);
        } else {
            for (int i = 0; i < Utility.getSearchContent().size(); i++) {
                HouseSearchOneObject oneObject = new HouseSearchOneObject();
                oneObject = Utility.getSearchContent().get(i);
                mContent.add(oneObject);
            }
            // Only the city and area ids are restored here; mSelectSmcoid and mSelectSmsid keep
            // their defaults.
            mSelectSmcid = Utility.getSearchCity();
            mSelectSmaid = Utility.getSearchArea();
        }
        // The location chain starts at info type 0 whichever way the rows were obtained; the
        // GetAreaEvent branch of mHandler carries out the later steps.
        GetAreaEvent areaEvent = new GetAreaEvent(this, aid, sl_id, null, null, null, null);
        areaEvent.setInfoType(0);
        areaEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(areaEvent);
        mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);

    }

    /**
     * Applies any RESULT_OK result, whatever its request code, to the row at mSelectIndex and
     * rebuilds that row's display text and id text from its selected items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判斷是否成功
        if (resultCode != RESULT_OK)
            return; // 如果沒有成功就返回
        // The list now held by Utility becomes the row's list, carrying the choices made in
        // HouseSearchTwoActivity.
        mContent.get(mSelectIndex).list = Utility.getSearchList();

        String value = "";
        String selectItem = mContent.get(mSelectIndex).selectItem;

        // The result is the same either way: selectItem ends up empty, and it is rebuilt below
        // from the selected items.
        if (!selectItem.equals(""))
            mContent.get(mSelectIndex).selectItem = "";

        List<HouseSearchTwoObject> select = new ArrayList<HouseSearchTwoObject>();
        for (int i = 0; i < mContent.get(mSelectIndex).list.size(); i++) {
            if (mContent.get(mSelectIndex).list.get(i).isSelect) {
                select.add(mContent.get(mSelectIndex).list.get(i));
            }
        }

        // Example: selected items with set_value A and B and husi_id 3 and 7 give value "A,B" and
        // selectItem "3,7" once the trailing commas are cut below. With nothing selected, both
        // stay empty.
        for (int i = 0; i < select.size(); i++) {
            value += select.get(i).set_value + ",";
            mContent.get(mSelectIndex).selectItem += select.get(i).husi_id + ",";
        }
        // One check covers both strings because both gain a comma for exactly the same items.
        if (value.endsWith(",")) {
            int value_len = value.length();
            value = (String) value.subSequence(0, value_len - 1);

            int selectItem_len = mContent.get(mSelectIndex).selectItem.length();
            mContent.get(mSelectIndex).selectItem = (String) mContent.get(mSelectIndex).selectItem
                    .subSequence(0, selectItem_len - 1);
        }
        mContent.get(mSelectIndex).value = value;
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Back finishes without setting a result. Search encodes every row, stores the result in
     * Utility and finishes with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            // Rows of type 0 are skipped; the location travels separately as ids and coordinates.
            case R.id.start_search:

                String surl = "";
                String sys_id_sum = "";
                String address = "";
                // address collects "hu_id~husi_id," for each selected option of types 1 and 2.
                // surl collects one range per type 3 row, and sys_id_sum collects those rows'
                // sys_id. Any other hu_check_type value adds nothing.
                for (int i = 0; i < mContent.size(); i++) {
                    if (!mContent.get(i).hu_check_type.equals("0")) {
                        int type = Integer.parseInt(mContent.get(i).hu_check_type);
                        switch (type) {
                            case 1:
                                for (int j = 0; j < mContent.get(i).list.size(); j++) {
                                    if (mContent.get(i).list.get(j).isSelect) {
                                        if (mContent.get(i).list.get(j).husi_id.equals(
                                                "0"))
                                            address += mContent.get(i).hu_id + "~0,";
                                        else
                                            address += mContent.get(i).hu_id + "~"
                                                    + mContent.get(i).list.get(j).husi_id
                                                    + ",";
                                    }
                                }
                                break;
                            case 2:

                                for (int j = 0; j < mContent.get(i).list.size(); j++) {
                                    if (mContent.get(i).list.get(j).isSelect) {
                                        if (mContent.get(i).list.get(j).husi_id.equals(
                                                "0"))
                                            address += mContent.get(i).hu_id + "~0,";
                                        else
                                            address += mContent.get(i).hu_id + "~"
                                                    + mContent.get(i).list.get(j).husi_id
                                                    + ",";
                                    }
                                }
                                // Cutting the comma and adding it back leaves address unchanged
                                // when it already ends with one. A type 2 row with nothing
                                // selected, reached while address is still empty, leaves address
                                // as a lone ",".
                                if (address.endsWith(",")) {
                                    int address_len = address.length();
                                    address = (String) address.subSequence(0, address_len - 1);
                                }
                                address += ",";
                                break;
                            case 3:
                                sys_id_sum += mContent.get(i).sys_id + ",";
                                String value_min = "";
                                String min_id = "";
                                // If several entries are selected, the last one wins, for min and
                                // max alike. With none selected, the id and the value stay empty.
                                for (int j = 0; j < mContent.get(i).rangeMinList.size(); j++) {
                                    if (mContent.get(i).rangeMinList.get(j).isSelect) {
                                        min_id = mContent.get(i).rangeMinList.get(j).hu_min_id;
                                        value_min = mContent.get(i).rangeMinList.get(j).value_min;
                                    }
                                }
                                String max_id = "";
                                String value_max = "";
                                for (int j = 0; j < mContent.get(i).rangeMaxList.size(); j++) {
                                    if (mContent.get(i).rangeMaxList.get(j).isSelect) {
                                        max_id = mContent.get(i).rangeMaxList.get(j).hu_max_id;
                                        value_max = mContent.get(i).rangeMaxList.get(j).value_max;
                                    }
                                }

                                // "all" at either end means no limit: both ends and both ids
                                // become "0".
                                if (value_min.equals("all") || value_max.equals("all")) {
                                    value_min = "0";
                                    value_max = "0";
                                    min_id = "0";
                                    max_id = "0";
                                }
                                // Example: hu_id 5 with min entry id 2 and value 100, and max
                                // entry id 4 and value 300, adds "5~2~4_100~300,".
                                surl += mContent.get(i).hu_id + "~"
                                        + min_id + "~" + max_id
                                        + "_" + value_min + "~" + value_max + ",";
                                break;
                        }
                    }
                }

                // address keeps its trailing comma. One option row (hu_id 3, husi_id 7) plus the
                // range above with sys_id 9 gives "3~7,5~2~4_100~300&sys_id_sum=9".
                if (surl.endsWith(",")) {
                    int surl_len = surl.length();
                    surl = (String) surl.subSequence(0, surl_len - 1);
                }
                surl += "&sys_id_sum=";

                if (sys_id_sum.endsWith(",")) {
                    int sys_id_sum_len = sys_id_sum.length();
                    sys_id_sum = (String) sys_id_sum.subSequence(0, sys_id_sum_len - 1);
                }
                surl = address + surl + sys_id_sum;
                // The committed mSelect ids and coordinates are sent; the ids still being browsed
                // in the dialog are not.
                Utility.setSearchData(surl, mSelectSmcoid, mSelectSmsid, mSelectSmcid, mSelectSmaid, mSelectLat, mSelectLng);
                // The saved rows are replaced by new objects filled by setAllDatas, so the next
                // visit restores these selections in onCreate instead of fetching them.
                Utility.clearSearchContent();
                for (int i = 0; i < mContent.size(); i++) {
                    HouseSearchOneObject oneObject = new HouseSearchOneObject();
                    oneObject.setAllDatas(mContent.get(i));
                    Utility.addSearchContent(oneObject);
                }

                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 搜尋細節
     */
    class DetailAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mContext;

        public DetailAdapter(Context context) {

            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Shows one list entry per object in mContent.
         */
        @Override
        public int getCount() {
            return mContent.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // A recycled view is reused only when it is not a TextView; any other view is expected
            // to carry a ViewHolder tag.
            if (convertView == null || convertView instanceof TextView) {
                convertView = mInflater.inflate(R.layout.view_house_search_detail_item, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.detail_name);
                vh.value = (TextView) convertView.findViewById(R.id.detail_value);
                vh.layout = (RelativeLayout) convertView.findViewById(R.id.data_layout);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText(mContent.get(position).hu_set_name);
            String surl = "";
            // hu_check_type chooses the display: 0 is the location label, 1 and 2 are the joined
            // values of selected options, and 3 is a min ~ max range.
            int type = Integer.parseInt(mContent.get(position).hu_check_type);
            switch (type) {
                // An empty value leaves whatever text the view already had.
                case 0:
                    // 地區
                    if (!mContent.get(position).value.equals(""))
                        vh.value.setText(mContent.get(position).value);

                    break;
                case 1:
                    // 單選
                case 2:
                    // 複選
                    for (int i = 0; i < mContent.get(position).list.size(); i++) {
                        if (mContent.get(position).list.get(i).isSelect)
                            surl += mContent.get(position).list.get(i).set_value + ",";
                    }

                    if (surl.endsWith(",")) {
                        int surl_len = surl.length();
                        surl = (String) surl.subSequence(0, surl_len - 1);
                    }

                    vh.value.setText(surl);
                    break;
                // Example: min 100 and max 300 selected show "100 ~ 300". With no min selected the
                // text starts with " ~ ".
                case 3:
                    // 數字

                    for (int i = 0; i < mContent.get(position).rangeMinList.size(); i++) {
                        if (mContent.get(position).rangeMinList.get(i).isSelect) {
                            surl = mContent.get(position).rangeMinList.get(i).value_min;
                            if (mContent.get(position).rangeMinList.get(i).hu_min_id.equals("0"))
                                surl += "";
                        }
                    }
                    // Each selected max entry adds " ~ " and its value to the min shown before it.
                    for (int i = 0; i < mContent.get(position).rangeMaxList.size(); i++) {
                        if (mContent.get(position).rangeMaxList.get(i).isSelect) {
                            surl += " ~ " + mContent.get(position).rangeMaxList.get(i).value_max;
                            if (mContent.get(position).rangeMaxList.get(i).hu_max_id.equals("0"))
                                surl += "";
                        }
                    }
                    vh.value.setText(surl);
                    break;
            }

            // The listener is set again on every call, so a recycled view opens the row at its
            // current position.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // This is set first because onActivityResult and the range adapters read the
                    // row through it.
                    mSelectIndex = position;

                    int type = Integer.parseInt(mContent.get(position).hu_check_type);
                    switch (type) {
                        case 0:
                            mSelectLevel = 0;
                            // This is the same test the startup chain uses to skip states and load
                            // cities directly, so the dialog opens on whichever list that chain
                            // filled.
                            if (smcoid.equals(smsid) && Utility.isTaiwan()) {
                                mSelectLocationType = SELECT_CITY;
                                mLocationAdapter.setCityDatas(mCityObjs);
                            } else {
                                mSelectLocationType = SELECT_STATE;
                                mLocationAdapter.setCityDatas(mStateObjs);
                            }

                            // mSpecHandler builds and shows the dialog for any message; the
                            // message value itself is not read.
                            mSpecHandler.sendEmptyMessage(DIALOG_STATE);

                            break;
                        case 1:
                            // 單選

                            Utility.setSearchList(mContent.get(position).list);
                            // The row's list goes over through Utility and comes back in
                            // onActivityResult. The extra "type" is 1 here and 2 in the next case.
                            Intent radioIntent = new Intent(HouseSearchOneActivity.this,
                                    HouseSearchTwoActivity.class);
                            radioIntent.putExtra("type", 1);//類型(單選=1.複選=2)
                            radioIntent.putExtra("title", mContent.get(position).hu_set_name);//屬性標題
                            startActivityForResult(radioIntent, RESQUEST_SETFIELTER);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            break;
                        case 2:
                            // 複選

                            Utility.setSearchList(mContent.get(position).list);
                            Intent checkIntent = new Intent(HouseSearchOneActivity.this,
                                    HouseSearchTwoActivity.class);
                            checkIntent.putExtra("type", 2);//類型(單選=1.複選=2)
                            checkIntent.putExtra("title", mContent.get(position).hu_set_name);//屬性標題
                            startActivityForResult(checkIntent, RESQUEST_SETFIELTER);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);

                            break;
                        case 3:
                            // 數字
                            LayoutInflater inflater = (LayoutInflater) mContext
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // A new view is inflated on each tap, but the dialog and both range
                            // adapters are shared across taps.
                            View mRangeView = inflater.inflate(R.layout.view_house_search_range_dialog, null);
                            ListView min_list = (ListView) mRangeView.findViewById(R.id.min_list);
                            ListView max_list = (ListView) mRangeView.findViewById(R.id.max_list);
                            Button confirm = (Button) mRangeView.findViewById(R.id.confirm);
                            // Both range adapters are shared by every type 3 row. Which row they
                            // show depends only on mSelectIndex, set above; the selection they
                            // remember belongs to the row shown before, so it is forgotten.
                            mMinAdapter.selectIndex = -1;
                            mMaxAdapter.selectIndex = -1;
                            min_list.setAdapter(mMinAdapter);
                            max_list.setAdapter(mMaxAdapter);

                            // Taps in the range lists write isSelect into the row straight away.
                            // Confirm only closes the dialog and refreshes the main list so the
                            // row shows its new range.
                            confirm.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mSelectDialog.isShowing())
                                        mSelectDialog.dismiss();
                                    mAdapter.notifyDataSetChanged();
                                }
                            });


                            if (mRangeView != null) {
                                mSelectDialog.setContentView(mRangeView);
                                mSelectDialog.show();
                            }
                            break;
                    }

                }
            });
            return convertView;
        }

    }

    class CityAdapter extends BaseAdapter {

        /**
         * Lists one level of the location chain. A tap moves one level down, and a tap on an area
         * commits the whole choice.
         */
        LayoutInflater mInflater;
        private List<AreaObject> showList = new ArrayList<AreaObject>();

        public CityAdapter(Context context) {
            // CityAdapter has no mContext field of its own, so this assigns the activity's field.
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list object rather than a copy, so later clears and adds on that list
         * show here.
         */
        public void setCityDatas(List<AreaObject> showList) {
            this.showList = showList;
        }

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call; convertView is ignored.
            convertView = mInflater.inflate(R.layout.view_area_list_item, null);
            ViewCityHolder vch = new ViewCityHolder();
            vch.name = (TextView) convertView.findViewById(R.id.area_name);
            vch.layout = (RelativeLayout) convertView.findViewById(R.id.area_layout);
            convertView.setTag(vch);
            Log.d("@@@", "mSelectLocationType:" + mSelectLocationType);
            Log.d("@@@","showList.get(position):"+showList.get(position).toString());
            // The label field follows the level at draw time, so the shown list and
            // mSelectLocationType have to be changed together.
            switch (mSelectLocationType) {
                case SELECT_STATE:
                    vch.name.setText(showList.get(position).state);

                    break;

                case SELECT_CITY:
                    vch.name.setText(showList.get(position).city);

                    break;
                case SELECT_AREA:
                    vch.name.setText(showList.get(position).area);

                    break;
            }

            vch.layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    switch (mSelectLocationType) {
                        case SELECT_STATE:
                            // The level switches at once. The info type 2 reply sets it again and
                            // refills mCityObjs.
                            mSelectLocationType = SELECT_CITY;
                            mTmpState = showList.get(position).state;
                            smsid = showList.get(position).smsid;
                            // Cities are requested with smcoid and the chosen smsid.
                            GetAreaEvent event = new GetAreaEvent(HouseSearchOneActivity.this.mContext, aid, sl_id, smcoid, smsid, null, null);
                            event.setInfoType(2);
                            event.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(event);
                            break;

                        case SELECT_CITY:
                            mTmpCity = showList.get(position).city;
                            smcid = showList.get(position).smcid;
                            // Areas are requested with smcid added. Their reply raises
                            // mSelectLevel and shows the dialog's back button.
                            mSelectLocationType = SELECT_AREA;
                            GetAreaEvent cecity = new GetAreaEvent(HouseSearchOneActivity.this.mContext, aid, sl_id, smcoid, smsid, smcid, null);
                            cecity.setInfoType(3);
                            cecity.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(cecity);
                            break;
                        case SELECT_AREA:

                            // Only at this step do the browsing ids, coordinates and names become
                            // the committed choice.
                            smaid = showList.get(position).smaid;
                            mTmpArea = showList.get(position).area;
                            mSelectSmcid = smcid;
                            mSelectSmaid = smaid;
                            mSelectSmcoid = smcoid;
                            mSelectSmsid = smsid;
                            mSelectLat = showList.get(position).lat;
                            mSelectLng = showList.get(position).lng;
                            // Example: state X, city Y and area Z give "X Y Z". When the dialog
                            // opened on cities, mTmpState is empty and the label starts with a
                            // space.
                            mSelectLoc = mTmpState + " " + mTmpCity + " " + mTmpArea;
                            // The label always goes to row 0, whatever mSelectIndex is, so the
                            // location row has to be first in mContent.
                            mContent.get(0).value = mSelectLoc;
                            mAdapter.notifyDataSetChanged();

                            if (mLocationDialog.isShowing())
                                mLocationDialog.dismiss();

                            // The names are cleared so the next walk through the dialog starts
                            // from nothing.
                            mTmpState = "";
                            mTmpCity = "";
                            mTmpArea = "";
                            mSelectLoc = "";
                            break;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the views of one filter row so a reused row skips findViewById.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView name;
        TextView value;

    }

    /**
     * Holds the views of one location entry; CityAdapter makes a new one on every call.
     */
    class ViewCityHolder {

        RelativeLayout layout;
        TextView name;
        TextView address;
    }

    /**
     * Holds the views of one range entry in DetailRangeAdapter.
     */
    class ViewDetailHolder {
        RelativeLayout layout;
        TextView name;
        TextView value;

    }

    /**
     * Depth of the location dialog. It is reset to 0 when the dialog opens, raised when areas
     * arrive, and lowered by the dialog's back button, which is hidden again at 0.
     */
    int mSelectLevel = 0;

    class DetailRangeAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mContext;
        /**
         * type decides which list of the selected row is shown. Without setRangeType it stays 0,
         * which is MAX_RANGE.
         */
        public static final int MAX_RANGE = 0;
        public static final int MiN_RANGE = 1;

        public void setRangeType(int type) {
            this.type = type;
        }

        int type;
        /**
         * Position of the entry known to be selected in the shown list, or -1 for none yet. It is
         * learned while drawing and moved on each tap.
         */
        int selectIndex = -1;

        public DetailRangeAdapter(Context context) {

            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            switch (type) {
                case MiN_RANGE:
                    // Both counts read the row at mSelectIndex, so that row must hold range lists
                    // whenever the dialog is shown.
                    return mContent.get(mSelectIndex).rangeMinList.size();

                case MAX_RANGE:
                    return mContent.get(mSelectIndex).rangeMaxList.size();

            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewDetailHolder vdh = null;
            if (convertView == null || convertView instanceof TextView) {
                convertView = mInflater.inflate(R.layout.view_range_list_item, null);
                vdh = new ViewDetailHolder();
                vdh.name = (TextView) convertView.findViewById(R.id.detail_name);
                vdh.value = (TextView) convertView.findViewById(R.id.detail_value);
                vdh.layout = (RelativeLayout) convertView.findViewById(R.id.data_layout);

                convertView.setTag(vdh);
            } else {
                vdh = (ViewDetailHolder) convertView.getTag();
            }
            switch (type) {
                case MiN_RANGE:
                    vdh.name.setText(mContent.get(mSelectIndex).rangeMinList.get(position).value_min);
                    // Drawing a selected entry records its position, so the first tap can unselect
                    // a default entry. Selected entries get the highlight colour and the rest get
                    // white.
                    if (mContent.get(mSelectIndex).rangeMinList.get(position).isSelect) {
                        selectIndex = position;
                        vdh.layout.setBackgroundColor(Color.parseColor("#def6f8"));
                    } else
                        vdh.layout.setBackgroundColor(Color.WHITE);
                    break;
                case MAX_RANGE:
                    vdh.name.setText(mContent.get(mSelectIndex).rangeMaxList.get(position).value_max);
                    if (mContent.get(mSelectIndex).rangeMaxList.get(position).isSelect) {
                        selectIndex = position;
                        vdh.layout.setBackgroundColor(Color.parseColor("#def6f8"));
                    } else
                        vdh.layout.setBackgroundColor(Color.WHITE);
                    break;
            }

            vdh.layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    switch (type) {

                        // Example: entries 0 to 3 with entry 1 selected by default. Drawing sets
                        // selectIndex to 1; a tap on 3 clears 1, selects 3 and redraws.
                        case MiN_RANGE:
                            if (selectIndex != -1)
                                mContent.get(mSelectIndex).rangeMinList.get(selectIndex).isSelect = false;
                            mContent.get(mSelectIndex).rangeMinList.get(position).isSelect = true;
                            selectIndex = position;
                            break;
                        case MAX_RANGE:
                            if (selectIndex != -1)
                                mContent.get(mSelectIndex).rangeMaxList.get(selectIndex).isSelect = false;
                            mContent.get(mSelectIndex).rangeMaxList.get(position).isSelect = true;
                            selectIndex = position;
                            break;

                    }
                    // The redraw moves the highlight. The main list is refreshed only by the
                    // confirm button.
                    DetailRangeAdapter.this.notifyDataSetChanged();
                }

            });
            return convertView;
        }

    }

    /**
     * mSelectDialog shows ranges and mLocationDialog shows locations. Both are created in onCreate
     * and reused with new content views.
     */
    private Dialog mSelectDialog;
    private Dialog mLocationDialog;

    /**
     * Set each time mSpecHandler builds the location dialog. The area step of mHandler shows
     * mDialogBack, which relies on that build having happened; it has, because areas are requested
     * only from taps inside this dialog.
     */
    RelativeLayout mDialogBack;
    TextView mDialogTitle;

    /**
     * Builds the location dialog anew, with a fresh view bound to the shared mLocationAdapter, on
     * every message it gets.
     */
    Handler mSpecHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            RelativeLayout mRangeView = new RelativeLayout(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.view_housesearch_subspec_dialog,
                    mRangeView, true);
            ListView dialog_list = (ListView) mRangeView
                    .findViewById(R.id.dialog_type_list);
            mDialogBack = (RelativeLayout) mRangeView.findViewById(R.id.btn_back);
            mDialogTitle = (TextView) mRangeView.findViewById(R.id.dialog_title);
            // Dismissing first lets a repeated open replace the content of a dialog that is still
            // showing.
            if (mLocationDialog.isShowing())
                mLocationDialog.dismiss();
            // The dialog opens at level 0, where there is nowhere to go back to.
            mDialogBack.setVisibility(View.GONE);
            dialog_list.setAdapter(mLocationAdapter);
            mLocationAdapter.notifyDataSetChanged();
            mDialogBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button is visible only after areas load, so going back always returns
                    // from areas to the city list.
                    mSelectLevel--;
                    mSelectLocationType = SELECT_CITY;
                    mLocationAdapter.setCityDatas(mCityObjs);
                    mLocationAdapter.notifyDataSetChanged();
                    if (mSelectLevel == 0)
                        mDialogBack.setVisibility(View.GONE);
                }
            });
            // The dialog content fills the whole dialog window in both directions.
            mLocationDialog.setContentView(mRangeView, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mLocationDialog.show();
        }
    };

    /**
     * Responses are told apart by the event class, and only what SUCCESS is handled; other codes are
     * ignored. A parse failure is printed and leaves the lists as they were.
     */
    EventHandler mHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {

            // Parses the first filter reply. Each <list> element becomes a row appended to
            // mContent in document order.
            if (getClassName(msg).equals(GetHouseSearchOneEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = null;
                        InputSource is;
                        try {
                            db = dbf.newDocumentBuilder();
                            // The reply string is turned into UTF-8 bytes for the DOM parser.
                            byte[] bytes = ((String) msg.obj).getBytes("utf-8");
                            InputStream stream = new ByteArrayInputStream(bytes);
                            is = new InputSource(stream);
                            Document doc = db.parse(is);
                            Element root = doc.getDocumentElement();//取得xml根節點
                            NodeList items = root.getElementsByTagName("list");
                            for (int i = 0; i < items.getLength(); i++) {
                                Element item = (Element) items.item(i);
                                HouseSearchOneObject oneObject = new HouseSearchOneObject();

                                oneObject.setHouseSearchData(item.getChildNodes());
                                mContent.add(oneObject);
                                // Every row except the location row fetches its options.
                                // setIndex(i) records i, and the reply branch finds the row by
                                // msg.arg1. i matches the row's position because mContent is empty
                                // whenever this request is made.
                                if (!oneObject.hu_check_type.equals("0")) {
                                    GetHouseSearchTwoEvent event = new GetHouseSearchTwoEvent(
                                            HouseSearchOneActivity.this, aid, apid, moid, cid, oneObject.hu_id);
                                    event.setHandler(mHandler);
                                    event.setIndex(i);
                                    ConnectionService.getInstance().addAction(event);
                                }
                                // The location row supplies the default committed ids. Its
                                // coordinates are used only where Utility holds no saved ones.
                                if (oneObject.hu_check_type.equals("0")) {
                                    mSelectSmcid = oneObject.default_smcid;
                                    mSelectSmaid = oneObject.default_smaid;
                                    mSelectSmcoid = oneObject.default_smcoid;
                                    mSelectSmsid = oneObject.default_smsid;
                                    if (Utility.getSearchAreaLat().equals("0"))
                                        mSelectLat = oneObject.lat;
                                    if (Utility.getSearchAreaLng().equals("0"))
                                        mSelectLng = oneObject.lng;
                                }

                            }

                            // One refresh after all rows are added.
                            mAdapter.notifyDataSetChanged();
                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }

                        break;
                }
            } else if (getClassName(msg).equals(GetHouseSearchTwoEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = null;
                        InputSource is;

                        try {
                            db = dbf.newDocumentBuilder();
                            byte[] bytes = ((String) msg.obj).getBytes("utf-8");
                            InputStream stream = new ByteArrayInputStream(bytes);
                            is = new InputSource(stream);
                            Document doc = db.parse(is);

                            Element root = doc.getDocumentElement();//取得xml根節點
                            NodeList items = root.getElementsByTagName("list");
                            // A reply with <list> elements is an option list. A reply without them
                            // is a range given by <list_min> and <list_max> elements.
                            if (items.getLength() > 0) {
                                for (int i = 0; i < items.getLength(); i++) {
                                    Element item = (Element) items.item(i);
                                    HouseSearchTwoObject twoObject = new HouseSearchTwoObject();
                                    twoObject.setHouseSearchData(item.getChildNodes());
                                    // Entries with set_default "1" start selected; a missing
                                    // set_default counts as not default.
                                    if (twoObject.set_default != null) {
                                        if (twoObject.set_default.equals("1"))
                                            twoObject.isSelect = true;
                                    }
                                    // Entries are appended to whatever the row's list already
                                    // holds.
                                    mContent.get(msg.arg1).list.add(twoObject);
                                }
                            } else {

                                NodeList minItems = root.getElementsByTagName("list_min");
                                for (int i = 0; i < minItems.getLength(); i++) {
                                    Element item = (Element) minItems.item(i);
                                    RangeObject rangeObject = new RangeObject();
                                    rangeObject.setRangeData(item.getChildNodes());
                                    if (rangeObject.set_default != null) {
                                        if (rangeObject.set_default.equals("1"))
                                            rangeObject.isSelect = true;
                                    }
                                    mContent.get(msg.arg1).rangeMinList.add(rangeObject);
                                }
                                NodeList maxItems = root.getElementsByTagName("list_max");
                                for (int i = 0; i < maxItems.getLength(); i++) {
                                    Element item = (Element) maxItems.item(i);
                                    RangeObject rangeObject = new RangeObject();
                                    rangeObject.setRangeData(item.getChildNodes());
                                    if (rangeObject.set_default != null) {
                                        if (rangeObject.set_default.equals("1"))
                                            rangeObject.isSelect = true;
                                    }
                                    mContent.get(msg.arg1).rangeMaxList.add(rangeObject);
                                }


                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }

                        break;
                }
            } else if (getClassName(msg).equals(GetAreaEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = null;
                        InputSource is;

                        try {
                            db = dbf.newDocumentBuilder();
                            byte[] bytes = ((String) msg.obj).getBytes("utf-8");
                            InputStream stream = new ByteArrayInputStream(bytes);
                            is = new InputSource(stream);
                            Document doc = db.parse(is);

                            Element root = doc.getDocumentElement();//取得xml根節點
                            NodeList items = root.getElementsByTagName("list");

                            // msg.arg1 selects the step of the location chain: 0 reads smcoid, 1
                            // reads states, 2 reads cities and 3 reads areas. Steps 1 to 3 read
                            // the <list> elements fetched above.
                            switch (msg.arg1) {
                                case 0:
                                    // Step 0 reads only the first smcoid and requests step 1 with
                                    // it.
                                    items = root.getElementsByTagName("smcoid");
                                    if (items.getLength() > 0) {
                                        Element item = (Element) items.item(0);
                                        smcoid = item.getFirstChild().getNodeValue();
                                        GetAreaEvent state = new GetAreaEvent(
                                                HouseSearchOneActivity.this.mContext,
                                                aid, sl_id, smcoid, null, null, null);
                                        state.setInfoType(1);
                                        state.setHandler(mHandler);
                                        ConnectionService.getInstance().addAction(state);
                                    }
                                    break;
                                case 1:
                                    NodeList sidItems = root.getElementsByTagName("smsid");
                                    // The dialog starts at state level unless the branch below
                                    // jumps straight to cities.
                                    mSelectLocationType = SELECT_STATE;
                                    if (sidItems.getLength() > 0) {
                                        Element item = (Element) sidItems.item(0);
                                        smsid = item.getFirstChild().getNodeValue();
                                        // When the state id equals smcoid and Utility.isTaiwan()
                                        // holds, the state list is skipped and cities are
                                        // requested at once. The row click uses the same test to
                                        // open on cities.
                                        if (smsid.equals(smcoid) && Utility.isTaiwan()) {
                                            GetAreaEvent city = new GetAreaEvent(
                                                    HouseSearchOneActivity.this.mContext,
                                                    aid, sl_id, smcoid, smsid, null, null);
                                            city.setInfoType(2);
                                            city.setHandler(mHandler);
                                            ConnectionService.getInstance().addAction(city);
                                        } else {
                                            // mStateObjs is refilled in place, so the adapter
                                            // keeps showing the same list object.
                                            if (!mStateObjs.isEmpty())
                                                mStateObjs.clear();
                                            for (int i = 0; i < items.getLength(); i++) {
                                                Element staitem = (Element) items.item(i);
                                                AreaObject oneObject = new AreaObject();
                                                oneObject.setAreaData(staitem.getChildNodes());
                                                mStateObjs.add(oneObject);
                                            }
                                            mLocationAdapter.setCityDatas(mStateObjs);
                                            mLocationAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 2:
                                    if (!mCityObjs.isEmpty())
                                        mCityObjs.clear();
                                    // This step runs at startup when states are skipped, and again
                                    // after each state tap.
                                    mSelectLocationType = SELECT_CITY;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Element cityitem = (Element) items.item(i);
                                        AreaObject oneObject = new AreaObject();
                                        oneObject.setAreaData(cityitem.getChildNodes());
                                        mCityObjs.add(oneObject);
                                    }
                                    mLocationAdapter.setCityDatas(mCityObjs);
                                    mLocationAdapter.notifyDataSetChanged();

                                    break;
                                case 3:
                                    if (!mAreaObjs.isEmpty())
                                        mAreaObjs.clear();
                                    // Reaching areas makes the dialog one level deeper and shows
                                    // its back button.
                                    mSelectLevel++;
                                    mSelectLocationType = SELECT_AREA;
                                    mDialogBack.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Element areaitem = (Element) items.item(i);
                                        AreaObject oneObject = new AreaObject();
                                        oneObject.setAreaData(areaitem.getChildNodes());
                                        mAreaObjs.add(oneObject);
                                    }
                                    mLocationAdapter.setCityDatas(mAreaObjs);
                                    mLocationAdapter.notifyDataSetChanged();
                                    // The current city and area lists are also handed to Utility.
                                    Utility.setLocationList(mCityObjs, mAreaObjs);
                                    break;

                            }

                        } catch (SAXException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }

                        break;
                }
            }
        }
    };


}
