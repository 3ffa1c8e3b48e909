/*
 * Shows the signed-in account's bank cards in a list. onCreateView wires the title buttons and
 * calls loadBankCards, which shows a loading state and sends a request with this fragment as the
 * RequestCallback. onResponse or onError hides the loading state. A successful body is decoded as
 * UTF-8, parsed by parseBankCards into BankCardInfo2 objects, and posted to mainHandler through
 * BankCardsRunnable. The public static accessors let that runnable and AddCardClickListener reach
 * the list view, the add-card footer and the add-card navigation.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melretor.hexin.android.fundtrade.R;

import unnamed.AddCardClickListener;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BankCardInfo2;
import unnamed.BankCardsRunnable;
import unnamed.HttpClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.StringUtils;

public class MyAccountBankCardFragment extends BaseFragment implements View.OnClickListener, RequestCallback {
	private ListView listView = null;

	/**
	 * List adapter over BankCardInfo2 items; the list it is given is used directly and not copied,
	 * so later changes to it show on the next redraw.
	 */
	public class BankCardAdapter extends BaseAdapter {
        private List items = null;

        public BankCardAdapter(List list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                // Inflates with a null parent, so the item layout's root layout params are not
                // applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bank_card_item, null);
                holder.bankNameText  = (TextView) convertView.findViewById(R.id.bankNameText);
                holder.cardTailText  = (TextView) convertView.findViewById(R.id.cardTailText);
                holder.limitText     = (TextView) convertView.findViewById(R.id.limitText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A cast failure here means the list held something other than BankCardInfo2, which
            // parseBankCards never produces.
            BankCardInfo2 card = (BankCardInfo2) items.get(position);

            holder.bankNameText.setText(card.getBankName());

            String cardNo = formatCardTail(card.getBankAccount());
            holder.cardTailText.setText(cardNo);

            // The same variable is reused for the limit line; formatLimit turns each raw amount
            // into display text before the two labels are joined.
            cardNo  = "单笔限额：" + formatLimit(card.getMaxPurchase());
            cardNo += "，单日限额：" + formatLimit(card.getDayMaxSumBuy());
            holder.limitText.setText(cardNo);

            return convertView;
        }

        class ViewHolder {
            TextView bankNameText, cardTailText, limitText;
        }

        /**
         * Builds the "last four digits" label; for example "6222021234" becomes "(尾号: 1234)". Null
         * or empty input gives "", and input shorter than four characters makes substring throw,
         * so it is shown unchanged.
         */
        private String formatCardTail(String tail) {
            String str = null;
            if(StringUtils.isEmpty(tail)) {
                str = "";

            } else {
                try {
                    int len = tail.length();
                    str  = tail.substring(len - 4, len);
                    str  = "(尾号: " + str + ")";

                } catch(Exception e) {
                    str  = tail;
                }

            }

            return str;
        }

        /**
         * Converts a raw limit to display text. Null gives "" and "-" means no limit. A whole
         * number of at least 10000 is divided by 10000 with truncation and gets the 万 suffix:
         * "50000" becomes "5万" and "55000" also becomes "5万". "5000" gives 0, so it stays "5000".
         * Non-numeric or negative text is returned unchanged.
         */
        private String formatLimit(String limit) {
            String str = limit;
            if(str == null) {
                str = "";

            } else if("-".equals(str)) {
                str = "无限额";

            } else {
                try {
                    int t = Integer.parseInt(str)/10000;
                    if(t > 0) {
                        str = t + "万";
                    }
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return str;
        }

    }

	private void showBankCards(List list) {
        // Hands the parsed list, which may be null, to BankCardsRunnable on mainHandler so it is
        // applied through that handler and not in the network callback.
        mainHandler.post(new BankCardsRunnable(this, list));
	}

	/**
	 * Returns null when the server code is not SUCCESS_CODE, and also when any exception occurs.
	 * This includes a missing listData array, where getJSONArray throws, or a null array entry.
	 * Only a success response yields a list, and that list may be empty.
	 */
	private List parseBankCards(String j) {
        List list = null;
		try {
			JSONObject json = new JSONObject(j);
			String msg = json.optString("message");
			String code = json.optString("code");
			if (!code.equals(ResponseCodes.SUCCESS_CODE)) {
				// Falls back to the "no bank card" string when the message is empty or is the
				// literal text "null" in any case.
				if(msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
					msg = getString(R.string.str_no_bank_card);
				}
				showToast(msg, false);

			} else {
			    List cards = new ArrayList();
				JSONArray arryBankInfo = json.getJSONArray("listData");
                for (int i = 0; i < arryBankInfo.length(); i++) {
                    JSONObject objBankInfo = arryBankInfo.optJSONObject(i);
                    BankCardInfo2 info = new BankCardInfo2();
                    info.setMaxPurchase(objBankInfo.optString("indiMaxPurchase"));// 单笔限额
                    info.setDayMaxSumBuy(objBankInfo.optString("indiDayMaxSumBuy"));// 单日限额
                    info.setValid(objBankInfo.optString("valid"));// 是否有效
                    info.setBankName(objBankInfo.optString("bankName"));// 银行名称
                    info.setBankAccount(objBankInfo.optString("bankAccount"));// 银行账号
                    cards.add(info);
                }
                // The list is assigned only after the loop finishes, so a failure midway still
                // returns null rather than a partial list.
                list = cards;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	private void loadBankCards() {
		// Must be balanced by hideLoading, which onResponse and onError both call.
		showLoading();

        RequestParams params = new RequestParams();
        String url   = "/rs/tradeacc/queryBankCardList/" + AppUtils.getAccountId(getActivity());
        // The account id from AppUtils goes into the path. AppConfig.useAltPort picks which base
        // address is used.
        params.url   = AppConfig.useAltPort ? "https://trade.example:8443" + url : "https://trade.example" + url;
        params.method = 0;
        params.paramMap = new HashMap();
        // Results come back through onResponse or onError on this fragment.
        HttpClient.request(params, this, getActivity(), true);
	}

	private View createAddCardView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bank_card_item_add, null);
        v.findViewById(R.id.addCardLayout).setOnClickListener(new AddCardClickListener(this));
        return v;
	}

	private void openAddCard() {
        reportClickEvent("add_bankcard_manager_content_add_onclick");

		FragmentManager m = getActivity().getSupportFragmentManager();
		FragmentTransaction tx = m.beginTransaction();
		// Adds the transaction to the back stack, so pressing back returns to this card list.
		tx.replace(R.id.mainLayout, new AddBankCardFristFragment());
		tx.addToBackStack("addBankCardFrist");
		tx.commit();
	}

    @Override
	public void onError(Object error, String tag) {
        hideLoading();
        // getString needs the fragment to be attached, so the toast is skipped if the response
        // arrives after the fragment was removed.
        if(isAdded()) {
            showToast(getString(R.string.str_server_resp_err), false);
        }
	}

	@Override
	public void onResponse(byte[] bytes, String tag) {
        hideLoading();

        // A null body is treated as "no cards" and never reaches the parser.
        if(bytes == null) {
            if(isAdded()) {
                showToast(getString(R.string.str_no_bank_card), false);
            }
            return;
        }

		if (bytes != null) {
			String r = null;
			try {
				r = new String(bytes, "utf-8");
				// A null result from the parser is still passed on, so BankCardsRunnable receives
				// either the cards or null.
				List list = parseBankCards(r);
				showBankCards(list);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
        // Runs the base class's click handling first, then the handling for the two title buttons.
        super.onClick(v);

        int vid = v.getId();
        if (vid == R.id.myTitleBackImageButton) {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();

        } else if (vid == R.id.myTitleSettingsImageButton) {
            openAddCard();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_bank_card_page, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.myTitleBackImageButton);
		ImageView add = (ImageView) view.findViewById(R.id.myTitleSettingsImageButton);
		back.setOnClickListener(this);
		add.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.listView);
		// The request starts on every view creation, so returning from the add-card screen reloads
		// the list.
		loadBankCards();

		return view;
	}

	// Accessors used by the helper runnable and click listener
	public static View getAddCardView(MyAccountBankCardFragment fm) {
		return fm.createAddCardView();
	}

	public static ListView getListView(MyAccountBankCardFragment fm) {
		return fm.listView;
	}

	public static void openAddCardOf(MyAccountBankCardFragment fm) {
		fm.openAddCard();
	}
}
