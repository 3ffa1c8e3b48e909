/*
 * A city picker for opening an account: a list of cities is shown, the user can search it, and the
 * chosen city is saved before the screen closes. onCreate parses two XML assets into City lists,
 * one of bank cities and one of popular cities. onCreateView binds the views and builds the full
 * list in three blocks: an optional GPS-located block, then the popular cities, then the bank
 * cities. Typing in the search box swaps the list for matches drawn only from the bank-city
 * entries, and an empty box restores the full list. Header rows are City objects with isLetter
 * set, and the letter index uses them to jump to a position.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.City;
import com.evtanix.android.fundtrade.view.MyLetterListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.CityAdapter;
import unnamed.LocationHelper;
import unnamed.PinyinHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.UserInfoUtil;

/**
 * Serves as its own click, text-change and list-item listener, so every callback below works on
 * the same fields.
 */
public class OpenAccountCityFragment extends BaseFragment implements TextWatcher, OnClickListener,
OnItemClickListener {

	private ImageView backBtn = null; //后退
	private EditText searchEdit = null; // 搜索
	private ImageView cancelImg = null; //取消按钮，用于删掉搜索框的值

	private ListView cityList = null; //城市列表
	private MyLetterListView letterList = null; // 字母Listview

	private List<City> allCities = null; // 所有城市
	/**
	 * Filled only by loadAbcBankCities, with city rows and no headers, so the search never finds
	 * popular or GPS entries.
	 */
	private List<City> searchableCities = new ArrayList<City>(); // 可搜索的城市
	private List<City> hotCities = null; // 所有热门城市
	private City selectedCity = null; //选中的城市
	private CityAdapter adapter = null;

	private PinyinHelper pinyinHelper = PinyinHelper.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any host other than FundTradeActivity is passed to UserInfoUtil.notifyActivity, and
		// loading continues either way.
		if(!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		// Both lists are loaded here, before onCreateView, because setupCityList adds them to the
		// list it builds.
		allCities = loadAbcBankCities();
		hotCities = loadCitiesFromAsset("fund/city_remen_bank.xml");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResourceIds.Layout2.ft_open_account_city_list, container, false);
		backBtn = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
		searchEdit = (EditText) view
				.findViewById(ResourceIds.Id.ft_open_account_city_search_edit);
		cancelImg = (ImageView) view
				.findViewById(ResourceIds.Id.ft_open_account_city_cancel_img);
		cityList = (ListView) view
				.findViewById(ResourceIds.Id.ft_open_account_city_list);
		letterList = (MyLetterListView) view
				.findViewById(ResourceIds.Id.ft_open_account_letter_list);
		// Must run after the views above are found, since it sets the adapter and listeners on
		// cityList and letterList.
		setupCityList();

		backBtn.setOnClickListener(this);
		cancelImg.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lists are cleared and dropped together with the fragment.
		if(searchableCities != null) {
			searchableCities.clear();
			searchableCities = null;
		}
		if(allCities != null) {
			allCities.clear();
			allCities = null;
		}
		if(hotCities != null) {
			hotCities.clear();
			hotCities = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Hides the keyboard before popping the back stack so it does not stay open over the
		// previous screen.
		if (id == ResourceIds.Id.left_btn) {
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack(); // 将此出的fragment删除
		} else if (id == ResourceIds.Id.ft_open_account_city_cancel_img) {
			// Clearing the text fires afterTextChanged, which rebuilds the full list.
			searchEdit.setText("");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Positions index whatever the adapter holds now, either the full list or the last search
		// result.
		List<City> cities = adapter.getItems();
		if (cities != null && position >= 0 && position < cities.size()) {
			City city = cities.get(position);
			// Header rows only log, and the screen stays open.
			if (city.isLetter) {
				Log.d("OpenAccountCityFragment", "you choose a letter");
			// 选择了城市
			} else {
				selectedCity = city;
				// The city is saved before this fragment is removed.
				RequestSender.saveCity(city);
				getFragmentManager().popBackStack(); // 将此出的fragment删除

				//事件统计
				postEventMethod("openaccount_city_item_onclick", "", selectedCity.cityName);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a box holding only spaces counts as empty and shows the full
		// list.
		String searchKey = searchEdit.getText().toString().trim();
		if (searchKey != null && searchKey.length() > 0) {
			filterCities(searchKey); // 查找城市
		} else {
			setupCityList();
		}
	}

	// 设置城市列表
	private void setupCityList() {
		// The block order decides the display order: GPS rows first, then popular, then all bank
		// cities. For example, a located city "深圳市" in "广东省" gives a header "GPS定位城市" and then an
		// entry with cityName "深圳" and province "广东".
		List<City> cities = new ArrayList<City>();
		List<City> locationCities = buildLocationCities();
		if (locationCities != null) {
			cities.addAll(locationCities);
		}
		cities.addAll(hotCities);
		cities.addAll(allCities);
		adapter = new CityAdapter(getActivity(), cities);
		cityList.setAdapter(adapter);
		// Touching the list hides the keyboard, and returning false lets the list still scroll and
		// handle item clicks.
		cityList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		cityList.setOnItemClickListener(this);

		letterList
				.setOnTouchingLetterChangedListener(new LetterListener());
	}

	/**
	 * Returns null when LocationHelper has no city, and setupCityList then skips the GPS block.
	 */
	private List<City> buildLocationCities() {
		String city = LocationHelper.getCity();
		String prov = LocationHelper.getProvince();
		List<City> cities = null;
		if (!TextUtils.isEmpty(city)) {
			cities = new ArrayList<City>();
			City c = new City();
			c.cityName = "GPS定位城市";
			c.postalcode = "";
			c.isLetter = true;
			cities.add(c);
			c = new City();
			c.province = trimProvinceName(prov);
			c.cityName = trimCityName(city);
			c.postalcode = "";
			c.isLetter = false;
			cities.add(c);
		}
		return cities;
	}

	/**
	 * Cuts at the last "市", so "北京市" becomes "北京" and any text after that character is dropped.
	 * Null is returned unchanged.
	 */
	private String trimCityName(String city) {
		String name = city;
		if (name != null && name.contains("市")) {
			name = name.substring(0, name.lastIndexOf("市"));
		}
		return name;
	}

	/**
	 * Same rule for "省": "广东省" becomes "广东".
	 */
	private String trimProvinceName(String provName) {
		String name = provName;
		if (name != null && name.contains("省")) {
			name = name.substring(0, name.lastIndexOf("省"));
		}
		return name;
	}

	@SuppressLint("DefaultLocale")
	private void filterCities(String searchKey) {
		// With nothing searchable, the list on screen is left as it is.
		if (searchableCities == null || searchableCities.size() == 0) {
			return;
		}
		List<City> matchedCities = new ArrayList<City>();
		for (City city : searchableCities) { // 可搜索列表
			String name = city.cityName;
			// Matches when the name contains the key, ignoring case, or when the name's pinyin
			// starts with the key, ignoring case.
			if (name.toUpperCase().indexOf(searchKey.toUpperCase()) != -1
					|| pinyinHelper.getPinyin(name).toUpperCase()
							.startsWith(searchKey.toUpperCase())) {
				matchedCities.add(city);
			}
		}
		// The existing adapter is refilled, so later item clicks and letter jumps read the
		// filtered items, which contain no headers.
		if(adapter != null) {
			adapter.updateItems(matchedCities);
		} else {
			adapter = new CityAdapter(getActivity(), matchedCities);
			cityList.setAdapter(adapter);
		}
	}

	// 字母监听器
	class LetterListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		private LetterListener() {
		}

		@Override
		public void onTouchingLetterChanged(String s) {
			List<City> cities = adapter.getItems();
			if (cities == null || s == null) {
				return;
			}
			int size = cities.size();
			for (int i = 0; i < size; i++) {
				City city = cities.get(i);
				if (city.isLetter && s.equals(city.cityName)) {
					cityList.setSelection(i); // 设置ListView选中项
					break;
				}
			}
		}
	}

	// 加载交易开户网点城市
	public List<City> loadAbcBankCities() {
		// An "array" tag adds a header named by its first attribute. A "city" tag adds an entry to
		// both this list and searchableCities. Any parse or read error returns null.
		List<City> abcBankCities = new ArrayList<City>();
		XmlPullParser mParser = Xml.newPullParser();
		InputStream input = null;
		try {
			input = getActivity().getAssets().open("fund/city_abc_bank.xml");
			mParser.setInput(input, "UTF-8");
			int eventType = mParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("array".equals(mParser.getName())) {
						String provName = mParser.getAttributeValue(0);
						City cell = new City();
						cell.cityName = provName;
						cell.postalcode = "";
						cell.isLetter = true;
						abcBankCities.add(cell);
					} else if ("city".equals(mParser.getName())) {
						City cell = new City();
						String postalCode = mParser.getAttributeValue(0);
						// 取前四位
						if (postalCode != null && postalCode.length() > 4) {
							cell.postalcode = postalCode.trim().substring(0, 4);
						} else {
							cell.postalcode = postalCode.trim();
						}
						// province holds the four-character code here, not a province name.
						cell.province = cell.postalcode;
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next call to next() moves past this city.
						String cityName = mParser.nextText();
						cell.cityName = cityName != null ? cityName.trim() : "";
						searchableCities.add(cell);
						abcBankCities.add(cell);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;

				}
				eventType = mParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closed in finally, so the stream is released on success and on error alike.
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return abcBankCities;
	}

	// 从指定的资源文件加载城市
		public List<City> loadCitiesFromAsset(String assetName) {
			// Reads the same asset format as loadAbcBankCities but takes the asset path as a
			// parameter.
			List<City> abcBankCities = new ArrayList<City>();
			XmlPullParser mParser = Xml.newPullParser();
			InputStream input = null;
			try {
				input = getActivity().getAssets().open(assetName);
				mParser.setInput(input, "UTF-8");
				int eventType = mParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("array".equals(mParser.getName())) {
							String provName = mParser.getAttributeValue(0);
							City cell = new City();
							cell.cityName = provName;
							cell.postalcode = "";
							cell.isLetter = true;
							abcBankCities.add(cell);
						} else if ("city".equals(mParser.getName())) {
							City cell = new City();
							String postalCode = mParser.getAttributeValue(0);
							// 取前四位
							if (postalCode != null && postalCode.length() > 4) {
								cell.postalcode = postalCode.trim()
										.substring(0, 4);
							} else {
								cell.postalcode = postalCode.trim();
							}
							cell.province = cell.postalcode;
							String cityName = mParser.nextText();
							cell.cityName = cityName != null ? cityName.trim()
									: "";
							// Unlike loadAbcBankCities, entries are not added to searchableCities,
							// so these cities never appear in search results.
							abcBankCities.add(cell);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;

					}
					eventType = mParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return abcBankCities;
		}

}
