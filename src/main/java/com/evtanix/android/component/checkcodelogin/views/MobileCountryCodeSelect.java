/*
 * Country dialing-code picker page. On inflation it builds its views and theme, then loads the
 * list either from a cached file, when the stored MD5 matches the configured one, or by a server
 * request whose reply arrives in receive. Both paths parse the same XML into CountryCode items,
 * and updateList sorts them, inserts lettered header rows and a popular group, then posts the rows
 * to the list and the letters to the side indicator. Tapping a country stores it in the runtime
 * data manager and leaves the page, as the close button also does.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.LetterIndicatorView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.landevex.theme.CommonThemeManager;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ArrayUtils;
import unnamed.BaseMessage;
import unnamed.ConfigManager;
import unnamed.EventReceiver;
import unnamed.FileCache;
import unnamed.InstanceIdManager;
import unnamed.PageAction;
import unnamed.RequestManager;
import unnamed.ResourceMessage;
import unnamed.SharedPrefUtil;

public class MobileCountryCodeSelect extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, EventReceiver{

    private MobileCountryCodeList countryList;
    private ImageView closeButton;
    private TextView titleText;
    private LetterIndicatorView letterIndicator;
    private View loginOnlyView;

    public MobileCountryCodeSelect(Context context) {
        super(context);
    }

    public MobileCountryCodeSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: applyTheme and bindListeners use the views found by initViews, and
        // loadCountryCodes may fill the list straight from the cache.
        initViews();
        applyTheme();
        bindListeners();
        loadCountryCodes();
    }

    private void initViews() {
        letterIndicator = (LetterIndicatorView) findViewById(R.id.letterIndicatorView);

        // Tapping a letter scrolls to the first header row with that title, ignoring case. The
        // popular group's indicator entry matches no header title, so findHeaderPosition returns
        // 0, which is where the popular header sits when there is one.
        letterIndicator.setOnItemLetterClickListener(new LetterIndicatorView.OnLetterClickListener() {
            @Override
            public void onLetterClick(int i, String s) {
                countryList.setSelection(countryList.getAndroidSalesAdapter().findHeaderPosition(s));
            }
        });

        countryList = (MobileCountryCodeList) findViewById(R.id.country_list);
        // The adapter made here is reached later through getAndroidSalesAdapter by the letter
        // indicator, and it is filled by setData.
        countryList.init(new CountryCodeAdapter());
        countryList.setFocusable(true);
        countryList.setSelected(false);
        countryList.setCacheColorHint(getResources().getColor(
                2131036449));
        countryList.setDivider(null);

        closeButton = (ImageView) findViewById(R.id.title_bar_close);
        titleText = (TextView) findViewById(R.id.title_bar_text);
        loginOnlyView = findViewById(R.id.content_login_view);
        // The login-only area is visible only when this page is hosted by
        // LoginAndRegisterActivity.
        if (getContext() instanceof LoginAndRegisterActivity) {
            loginOnlyView.setVisibility(VISIBLE);
        } else {
            loginOnlyView.setVisibility(GONE);
        }
    }

    private void applyTheme() {
        setBackgroundColor(CommonThemeManager.getColor(getContext(), R.color.code_select_bg));
        countryList.setBackgroundColor(CommonThemeManager.getColor(getContext(), R.color.code_select_bg));
        loginOnlyView.setBackgroundResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.bg_country_code));
        closeButton.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.ic_return));
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.newhxui_dialog_title_text_color));
        letterIndicator.initTheme();
    }

    private void bindListeners() {
        countryList.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The cache is used only when both MD5 strings are non-empty and equal, ignoring case;
     * otherwise a request is sent. A cached file that parses to no items also triggers a request
     * instead of showing nothing.
     */
    private void loadCountryCodes() {
        String remoteMd5 = ConfigManager.INSTANCE.getCountryCodeMd5();
        String localMd5 = SharedPrefUtil.getString("sp_name_newlogin", "sp_key_country_code_md5");
        if (TextUtils.isEmpty(remoteMd5) || TextUtils.isEmpty(localMd5) || !remoteMd5.equalsIgnoreCase(localMd5)) {
            request();
        } else {
            String data = FileCache.readText("file_country_code_list", MiddlewareProxy.getHexin());
            List<CountryCode> list = parseCountryCodes(data);
            if (list == null || list.size() == 0) {
                request();
            } else {
                updateList(list);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Only the close button is handled, and it leaves the page the same way a country tap
        // does.
        switch (resId) {
            case R.id.title_bar_close:
                returnToPrevious();
                break;
            default:
                break;
        }
    }

    @Override
    public void request() {
        // The request carries this view's id from InstanceIdManager; receive removes that
        // registration after handling a ResourceMessage.
        RequestManager.getInstance().createRequest(2027, 2027, InstanceIdManager.getInstanceId(this), "").send();
    }

    @Override
    public void receive(BaseMessage message) {
        if (message instanceof ResourceMessage) {
            ResourceMessage standardMsg = (ResourceMessage) message;
            // The reply is decoded as GBK, trimmed and read as a JSON object whose AuthCountryCode
            // field holds the XML list and AuthCountryCodeMd5 its MD5.
            byte[] buffer = standardMsg.getBuffer();
            if (buffer != null) {
                try {
                    String result = null;
                    try {
                        result = new String(buffer, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        result = result.trim();
                    }
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String countryCodeList = jsonObject.optString("AuthCountryCode");
                        String countryCodeMd5 = jsonObject.optString("AuthCountryCodeMd5");
                        // parseCountryCodes never returns null, so updateList runs for any parsed
                        // reply and itself ignores an empty list.
                        List<CountryCode> list = parseCountryCodes(countryCodeList);
                        if (list != null) {
                            updateList(list);
                            // The reply is cached only when both fields are non-empty. The list
                            // file is written before the MD5 is stored, and loadCountryCodes reads
                            // the file only once that stored MD5 matches the configured one.
                            if (!TextUtils.isEmpty(countryCodeMd5) && !TextUtils.isEmpty(countryCodeList)) {
                                FileCache.writeText(MiddlewareProxy.getHexin(), "file_country_code_list", countryCodeList);
                                SharedPrefUtil.putString("sp_name_newlogin",
                                        "sp_key_country_code_md5", countryCodeMd5);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every ResourceMessage, whether or not its buffer could be decoded or
            // parsed.
            InstanceIdManager.removeInstance(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the list is ignored, and the page stays open.
        if (position < 0 || position >= countryList.getCount()) {
            return;
        }
        CountryCode countryCode = (CountryCode) countryList.getItemAtPosition(position);
        // The choice is stored only when a runtime data manager exists, but the page is left
        // either way.
        if (MiddlewareProxy.getmRuntimeDataManager() != null && countryCode != null) {
            MiddlewareProxy.getmRuntimeDataManager().setCountryCode(countryCode);
            if (!TextUtils.isEmpty(countryCode.code)) {
                // For example, code "86" records "login.phone.choosearea.86".
                MiddlewareProxy.saveBehaviorStr("login.phone.choosearea." + countryCode.code);
            }
        }
        returnToPrevious();
    }

    private void returnToPrevious() {
        // A LoginAndRegisterActivity host goes back through its goBack; any other host runs a
        // PageAction instead.
        if (getContext() instanceof LoginAndRegisterActivity) {
            LoginAndRegisterActivity activity = (LoginAndRegisterActivity) getContext();
            activity.goBack();
        } else {
            MiddlewareProxy.executorAction(new PageAction(1));
        }
    }

    /**
     * Reads the chinese_country, pinyin, country_code and popular attributes of each item element
     * and skips items without a name or a code. The popular flag is true only for a number above
     * zero: "2" gives true, while "0", a missing value or non-numeric text gives false. Null input
     * gives an empty list, and after a parse or read error the items read so far are returned.
     */
    private List<CountryCode> parseCountryCodes(String countryCodeList) {
        List<CountryCode> list = new ArrayList<>();
        if (countryCodeList != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(countryCodeList));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT){
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("item".equals(name)) {
                                String chineseCountry = parser.getAttributeValue(null, "chinese_country");
                                String pinyin = parser.getAttributeValue(null, "pinyin");
                                String countryCode = parser.getAttributeValue(null, "country_code");
                                String popular = parser.getAttributeValue(null, "popular");
                                if (!TextUtils.isEmpty(chineseCountry) && !TextUtils.isEmpty(countryCode)) {
                                    CountryCode country = new CountryCode();
                                    country.setName(chineseCountry);
                                    country.setPinyin(pinyin);
                                    country.setCode(countryCode);
                                    boolean isPopular = false;
                                    try {
                                        isPopular = Integer.valueOf(popular) > 0;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    country.setPopular(isPopular);
                                    list.add(country);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void updateList(List<CountryCode> list) {
        if (list != null && list.size() > 0) {
            // Sorts the caller's list in place by first pinyin character, with items lacking
            // pinyin placed last.
            Collections.sort(list);
            // Holds the one-letter prefix of the current section; it starts empty, so the first
            // item with pinyin opens a section.
            String lastPy = "";
            List<CountryCode> datas = new ArrayList<>();
            final List<String> sections = new ArrayList<>();
            List<CountryCode> renqi = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CountryCode countryCode = list.get(i);
                if (countryCode != null) {
                    // Items without pinyin get no header and land under whatever section came
                    // before them, which after sorting is the last one.
                    if (!TextUtils.isEmpty(countryCode.pinyin)) {
                        // A header row is inserted whenever an item's pinyin does not start with
                        // the current letter. With pinyin "aodaliya", "aomen" and "baxi", the rows
                        // become header A, aodaliya, aomen, header B, baxi, and sections receives
                        // A and B.
                        if (TextUtils.isEmpty(lastPy) || !countryCode.pinyin.startsWith(lastPy)) {
                            lastPy = countryCode.pinyin.substring(0, 1);
                            // Both branches add the same header row; only this one also adds the
                            // uppercased letter to sections for the indicator.
                            if (!TextUtils.isEmpty(lastPy) && !sections.contains(lastPy)) {
                                sections.add(lastPy.toUpperCase());
                                CountryCode countryCode2 = new CountryCode();
                                countryCode2.setHeader(true);
                                countryCode2.setSectionTitle(lastPy.toUpperCase());
                                datas.add(countryCode2);
                            } else {
                                CountryCode countryCode2 = new CountryCode();
                                countryCode2.setHeader(true);
                                countryCode2.setSectionTitle(lastPy.toUpperCase());
                                datas.add(countryCode2);
                            }
                        }
                    }
                    // Popular items stay in their letter section and are also collected for the
                    // popular group, so each of them appears twice in the rows.
                    if(countryCode.popular){
                        renqi.add(countryCode);
                    }
                    datas.add(countryCode);
                }
            }
            if(renqi.size() > 0){
                CountryCode header = new CountryCode();
                String title = "常用";
                header.setHeader(true);
                header.setSectionTitle(title);
                // The popular group goes first, with its header at index 0 and its items at 1
                // onward in sorted order, ahead of every lettered section. Its indicator entry is
                // likewise inserted at index 0 of sections.
                datas.add(0, header);
                sections.add(0,"☆️");
                for(int i = 0; i < renqi.size(); i++){
                    CountryCode countryCode = renqi.get(i);
                    datas.add(i + 1, countryCode);
                }

            }
            final List<CountryCode> finalDatas = datas;
            // post() runs the list and indicator update on the view's UI thread, so the same code
            // serves both the cache path during inflation and the receive path.
            post(new Runnable() {
                @Override
                public void run() {
                    countryList.setData(finalDatas);
                    letterIndicator.setData(sections.toArray(new String[0]));
                }
            });
        }
    }

    //国际列表
    public static class CountryCode implements Comparable{
        /**
         * True for the section header rows made in updateList; those rows carry only a section
         * title, with no name or code.
         */
        private boolean header = false;
        /**
         * pinyin and popular have no getters; updateList reads these fields directly, and
         * compareByPinyin uses only the first character.
         */
        private String pinyin;
        private String code;
        private String name;
        private boolean popular;
        /**
         * Empty by default; only header rows get a title, set in updateList.
         */
        private String sectionTitle = "";

        @Override
        public int compareTo(Object o) {
            // The argument is cast, so comparing with anything other than a CountryCode throws
            // ClassCastException.
            return compareByPinyin((CountryCode) o);
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPopular(boolean popular) {
            this.popular = popular;
        }

        /**
         * Only the first pinyin character is compared. For example, "baxi" against "aodaliya"
         * gives 'b' - 'a' = 1. Items missing pinyin sort after all items that have it, and count as
         * equal to each other.
         */
        public int compareByPinyin(CountryCode o) {
            if (o != null && ArrayUtils.isAllNotEmpty(new String[]{pinyin, o.pinyin})) {
                return pinyin.charAt(0) - o.pinyin.charAt(0);
            }
            // A null argument counts as equal.
            if (o == null) {
                return 0;
            }
            boolean hasPinyin = !TextUtils.isEmpty(pinyin);
            boolean otherHasPinyin = !TextUtils.isEmpty(o.pinyin);
            if (hasPinyin == otherHasPinyin) {
                return 0;
            }
            return hasPinyin ? -1 : 1;
        }

    }

    //国际列表ADAPTER
    public class CountryCodeAdapter extends BaseAdapter{

        /**
         * The adapter keeps its own list: setItems clears it and copies the given items in, so
         * later changes to the caller's list do not reach it.
         */
        private List<CountryCode> items = new ArrayList<>();
        private LayoutInflater inflater;
        private int itemHeight;
        private int headerHeight;
        public CountryCodeAdapter() {
            inflater = LayoutInflater.from(getContext());
            // Fixed pixel heights, with country rows using itemHeight and header rows using
            // headerHeight.
            itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_48);
            headerHeight = getResources().getDimensionPixelSize(R.dimen.dp_28);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        void setItems(List<CountryCode> items) {
            clearItems();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public CountryCode getItemAt(int position) {
            if (position > -1 && position<getCount()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and item clicks are resolved by position.
            return 0;
        }

        private void clearItems() {
            if (items != null) {
                items.clear();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An out-of-range position gets null instead of a view.
            if (position >= 0 && position < getCount()) {
                View view = convertView;
                // Row views are recycled, so each branch below sets the visibility of every part;
                // a view that last showed a header must hide its label when it shows a country,
                // and the reverse.
                if (view == null) {
                    view = inflater.inflate(R.layout.lgn_country_code_item, parent, false);
                }
                CountryCode countryCode = getItemAt(position);
                if (countryCode != null) {
                    MobileCountryCodeItem con = (MobileCountryCodeItem) view;
                    View content = con.findViewById(R.id.lgn_country_code_item_con);
                    ViewGroup.LayoutParams params = content.getLayoutParams();

                    TextView country = (TextView) con.findViewById(R.id.country_name);
                    TextView code = (TextView) con.findViewById(R.id.country_code);
                    TextView header = (TextView) con.findViewById(R.id.header);
                    ImageView renqi = (ImageView) con.findViewById(R.id.header_renqi);
                    View divider = con.findViewById(R.id.divider);
                    if (countryCode.isHeader()) {
                        params.height = headerHeight;
                        con.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgn_bg_color));
                        country.setVisibility(GONE);
                        code.setVisibility(GONE);
                        header.setVisibility(VISIBLE);
                        header.setText(countryCode.getSectionTitle());
                        // Only the popular group's header, titled "常用" by updateList, shows the
                        // icon and uses the dp_92 left margin instead of dp_30.
                        if (countryCode.getSectionTitle().equalsIgnoreCase("常用")) {
                            renqi.setVisibility(VISIBLE);
                            ((MarginLayoutParams) header.getLayoutParams()).leftMargin = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_92);
                        } else {
                            renqi.setVisibility(GONE);
                            ((MarginLayoutParams) header.getLayoutParams()).leftMargin = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_30);
                        }
                    } else {
                        params.height = itemHeight;
                        con.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
                        country.setText(countryCode.getName());
                        code.setText("+" + countryCode.getCode());
                        country.setVisibility(VISIBLE);
                        code.setVisibility(VISIBLE);
                        header.setVisibility(GONE);
                        renqi.setVisibility(GONE);
                    }

                    if (shouldShowDivider(position)) {
                        divider.setVisibility(VISIBLE);
                    } else {
                        divider.setVisibility(INVISIBLE);
                    }

                }

                return view;
            }
            return null;
        }

        /**
         * A divider shows only between two adjacent country rows. It is hidden above a header and
         * on the last row, where the next item is null, and INVISIBLE keeps its space in the
         * layout.
         */
        private boolean shouldShowDivider(int position) {
            CountryCode cur = getItemAt(position);
            CountryCode next = getItemAt(position + 1);
            return cur != null && !cur.isHeader() && next != null && !next.isHeader();
        }

        /**
         * Returns the index of the first header whose title matches ignoring case, or 0 when
         * nothing matches or the title is null, so an unknown letter scrolls to the top.
         */
        int findHeaderPosition(String sectionTitle) {
            if (sectionTitle != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    CountryCode countryCode = items.get(i);
                    if (countryCode != null && countryCode.isHeader() && sectionTitle.equalsIgnoreCase(countryCode.getSectionTitle())) {
                        return i;
                    }
                }
                return 0;
            }
            return 0;
        }
    }
}
