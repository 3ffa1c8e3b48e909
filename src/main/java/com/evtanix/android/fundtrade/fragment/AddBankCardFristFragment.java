/*
 * Shows the list of banks that can be used when adding a card. onCreateView wires the back button
 * and the list, then sends a request for the supported cards. The response bytes are decoded as
 * UTF-8 and parsed from JSON into AddBankCardInfo objects. The list is then posted to mUiHandler,
 * which adds a footer and sets the adapter. Tapping a bank row opens AddBankCardSecondFragment
 * with that item as its argument and pushes it on the back stack, while the back button pops the
 * stack. isAdded checks keep late callbacks from touching a fragment that has been detached.
 */
package com.evtanix.android.fundtrade.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.AddBankCardInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtil;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.px;

public class AddBankCardFristFragment extends BaseFragment implements View.OnClickListener,
                                                                      AdapterView.OnItemClickListener
{
    // 银行卡列表
    private ListView listView = null;
    
    public AddBankCardFristFragment()
    {
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View layoutView = inflater.inflate(px.layout.ft_add_bankcard_frist,
                container,
                false);
        ImageView backbtn = (ImageView) layoutView.findViewById(px.id.left_btn);
        backbtn.setOnClickListener(this);
        
        listView = (ListView) layoutView.findViewById(px.id.ft_add_bankcard_list_view);
        listView.setOnItemClickListener(this);

        // onCreateView runs again when this fragment comes back from the back stack, so the list
        // is requested again and a fresh footer goes on the new ListView.
        loadBankCardList();
        return layoutView;
    }
    
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == px.id.left_btn)
        {
            onBackPressed();
        }
    }
    
    
    @Override
    public boolean onBackPressed()
    {
        // Returning true reports the back press as handled, after the top back-stack entry has
        // been popped.
        getFragmentManager().popBackStack();
        return true;
    }
    
    
    /**
     * 加载银行卡列表
     */
    private void loadBankCardList()
    {
        // fragment 没有被加载完不需要执行下面代码
        if (!this.isAdded())
        {
            // Without an attached activity, neither the progress bar nor the request context could
            // be used.
            return;
        }
        
        displayProgressBarLay();
        
        // 设置参数
        RequestParams params = new RequestParams();
        params.url = StringUtils.buildRequestUrl("/rs/tradeacc/querySupportCardList50001");
        params.requestMethod = 0;
        params.requestType = 101;
        
        RequestSender.send(params, new ResponseListener()
        {
            @Override
            public void onError(Object responseObj, String msg)
            {
                // The progress bar is hidden before the isAdded check, so it is dismissed even
                // when no toast can be shown.
                hideProgressBarLay();
                // 如果fragment 已经被 detach 了就不用提示了
                if (AddBankCardFristFragment.this.isAdded())
                {
                    String errorTip = AddBankCardFristFragment.this.getString(px.string.ft_request_error_tip);
                    AddBankCardFristFragment.this.showToast(errorTip, false);
                }
            }
            
            
            @Override
            public void onData(byte[] b, String msg)
            {
                hideProgressBarLay();
                // 如果fragment 已经被 detach 了就不用提示了
                if (null == b)
                {
                    // A null body is treated as a bad response and shows the generic response
                    // error, as long as the fragment is still attached.
                    if (AddBankCardFristFragment.this.isAdded())
                    {
                        String responseErrorTip = AddBankCardFristFragment.this.getString(px.string.ft_response_error_tip);
                        AddBankCardFristFragment.this.showToast(responseErrorTip,
                                false);
                    }
                }
                else
                {
                    try
                    {
                        // Java always supports UTF-8, so the catch below is not expected to run
                        // for this charset.
                        String result = new String(b, "utf-8");
                        // parseBankCards returns null on any error. The adapter treats null as an
                        // empty list, so only the footer shows.
                        List<AddBankCardInfo> cardList = parseBankCards(result);
                        showBankCards(cardList);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, getActivity(), true);
    }
    
    
    /**
     * 解析银行卡数据
     * @param jsonStr
     */
    private List<AddBankCardInfo> parseBankCards(String jsonStr)
    {
        List<AddBankCardInfo> bankCards = new ArrayList<AddBankCardInfo>();
        try
        {
            JSONObject jo = new JSONObject(jsonStr);
            
            String message = jo.optString("message");
            
            // optString returns "" for a missing key, so the equals call below cannot hit a null,
            // and a missing code counts as a failure.
            String code = jo.optString("code");
            
            if (!code.equals("0000"))
            {
                // 如果fragment 已经被 detach 了就不用提示了
                if (!this.isAdded())
                {
                    return null;
                }
                String text = "";
                // A server message is shown only if it is non-empty and not the text "null" in any
                // case. For example, {"code":"1001","message":"NULL"} shows the generic response
                // error tip.
                if (message != null && !"".equals(message)
                        && !"null".equals(message.toLowerCase(Locale.getDefault())))
                {
                    text = message;
                }
                else
                {
                    text = getString(px.string.ft_response_error_tip);
                }
                showToast(text, false);
                return null;
            }
            
            // getJSONArray throws when "listData" is missing or is not an array. The catch then
            // returns null without showing a toast.
            JSONArray listData = jo.getJSONArray("listData");
            for (int i = 0; i < listData.length(); i++)
            {
                JSONObject ob = listData.optJSONObject(i);
                AddBankCardInfo aci = new AddBankCardInfo();
                aci.setBankName(ob.optString("bankName"));
                aci.setBankCode(ob.optString("bankCode"));
                aci.setBranchBank(ob.optString("branchBank"));
                aci.setCapitalMethod(ob.optString("capitalMethod"));
                // class_name selects the bank icon through getBankIconId.
                aci.setClassName(ob.optString("class_name"));
                
                bankCards.add(aci);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return bankCards;
    }
    
    
    /**
     * 显示银行卡列表数据
     */
    private void showBankCards(final List<AddBankCardInfo> bankCards)
    {
        // The list is changed inside a runnable on mUiHandler. isAdded is checked again when it
        // runs, because the fragment may have been detached since the post.
        mUiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 如果fragment 已经被 detach 了就不用继续执行下列代码
                if (!AddBankCardFristFragment.this.isAdded())
                {
                    return;
                }
                // The footer is added before setAdapter, as older ListView versions require. The
                // ListView then wraps the adapter, so getAdapter() also counts the footer.
                listView.addFooterView(createFooterView()); // 底部文字
                BankCardAdapter bankCardAdapter = new BankCardAdapter(bankCards);
                listView.setAdapter(bankCardAdapter);
            }
        });
    }
    
    
    /**
     * 创建列表底部视图
     */
    private View createFooterView()
    {
        return LayoutInflater.from(getActivity()).inflate(px.layout.ft_add_bankcard_frist_foot,
                null);
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The count includes the footer. With 3 banks the count is 4, so positions 0 to 2 are
        // banks and position 3 is the footer, which matches count == position + 1 and returns.
        int count = listView.getAdapter().getCount();
        // 如果是footview不执行以下代码
        if (count == position + 1 || count < position)
        {
            return;
        }
        // The wrapping adapter has no headers, so a row's position maps straight to the same index
        // in the bank list.
        AddBankCardInfo addBankCard = (AddBankCardInfo) listView.getAdapter()
                .getItem(position);
        // 上报点击事件
        postEventMethod("add_bankcard_banklist_item_onclick");

        
        openBankCardSecond(addBankCard);
    }
    
    
    private void openBankCardSecond(AddBankCardInfo addBankCardInfo)
    {
        // 得到FragmentManage
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The selected bank goes to the next fragment as a Parcelable in its arguments Bundle.
        bundle.putParcelable("addBankCradInfo", addBankCardInfo);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        Fragment secondFragment = new AddBankCardSecondFragment();
        secondFragment.setArguments(bundle);
        // Because of replace plus addToBackStack, onBackPressed's popBackStack brings this list
        // back.
        transaction.replace(px.id.content, secondFragment);
        //添加到回退栈
        transaction.addToBackStack("addBankCardSecond");
        
        transaction.commit();
    }

    /**
     * 银行卡列表数据适配器
     */
    class BankCardAdapter extends BaseAdapter
    {
        /**
         * This can be null when parsing failed, so every accessor checks it first.
         */
        private List<AddBankCardInfo> bankCards = null;
        
        
        public BankCardAdapter(List<AddBankCardInfo> bankCards)
        {
            this.bankCards = bankCards;
        }
        
        
        @Override
        public int getCount()
        {
            return bankCards == null ? 0 : bankCards.size();
        }
        
        
        @Override
        public Object getItem(int position)
        {
            return bankCards == null ? null : bankCards.get(position);
        }
        
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            
            // Inflated rows are reused through convertView, and the ViewHolder in the tag avoids
            // calling findViewById again for each row.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(px.layout.ft_add_bankcard_frist_item, null);
                holder.bankNameView = (TextView) convertView.findViewById(px.id.ft_bank_card_bankname);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            AddBankCardInfo info = bankCards.get(position);
            holder.bankNameView.setText(info.getBankName());
            
            // setCompoundDrawables draws with the drawable's own bounds, so the 25dp square set on
            // the next line is needed for the icon to appear.
            Drawable drawable = getResources().getDrawable(getBankIconId(info.getClassName()));
            drawable.setBounds(0, 0,
                    DensityUtil.dipToPx(getActivity(), 25.0F),
                    DensityUtil.dipToPx(getActivity(), 25.0F));
                    holder.bankNameView.setCompoundDrawables(drawable, null, null, null);
            return convertView;
        }
        
        
        /**
         * 列表项视图缓存
         */
        class ViewHolder
        {
            TextView bankNameView; // 银行名称
            
        }
        
        
        private int getBankIconId(String bankClassName)
        {
            try
            {
                // The field is looked up by reflection as "ft_" plus the class name, so a class
                // name "abc" needs a public static int field ft_abc. Any failure, such as a
                // missing class or field or a null name giving "ft_null", falls back to
                // ft_default_bank.
                Class resClass = Class.forName("px$f");
                Field filed = resClass.getField("ft_"
                        + bankClassName);
                // For a static field the argument to getInt is ignored.
                return filed.getInt(filed);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return px.f.ft_default_bank;
            }
        }
    }
}
