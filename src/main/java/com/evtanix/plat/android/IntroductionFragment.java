/*
 * Shows an agreement screen for one app, described by a QsAppInfo that must arrive in the fragment
 * arguments under "QSINFO". The next button is only enabled while the agreement box is checked.
 * Pressing next stores a per-app flag in private shared preferences and then swaps this fragment
 * for a WelcomeFragment with the same arguments. The close button ends the whole activity.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.util.HexinUtils;

public class IntroductionFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private RelativeLayout container;
    private View topBar; 
    private ImageView closeButton;
    private TextView titleView;
    private Button   nextButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView tipText;
    private Bundle arguments;
    private QsAppInfo qsAppInfo;
    private String qsKey;
    private String appName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Requires the arguments bundle with a QsAppInfo under "QSINFO"; the key and name read
    	// here are used later for the agreement text and the preference key.
    	arguments=getArguments();
    	qsAppInfo=(QsAppInfo) arguments.getSerializable("QSINFO");
    	qsKey=qsAppInfo.appKey;
    	appName=qsAppInfo.appName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root=inflater.inflate(2130904071, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        topBar=root.findViewById(R.id.top_bar);
        container=(RelativeLayout)root.findViewById(R.id.parent);
        topBar.setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication.getInstance(), 2130839317));
    	titleView = (TextView) root.findViewById(R.id.app_name);
        closeButton = (ImageView) root.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        closeButton.setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication.getInstance(), 2130839312));
        closeButton.setImageBitmap(ThemeManager.getBitmap(HexinApplication.getInstance(), 0, 2130839310));
        nextButton=(Button)root.findViewById(R.id.next_text);
        nextButton.setOnClickListener(this);
        agreeCheckBox=(CheckBox) root.findViewById(R.id.user_agreement_check);
        agreeCheckBox.setOnCheckedChangeListener(this);
        agreementText=(TextView) root.findViewById(R.id.user_agreement_title);
        tipText=(TextView) root.findViewById(R.id.user_agreement);
        // Inserts the app name into the agreement string, then passes the result through
        // formatString again with the same name.
        String agreement = HexinUtils.formatString(getResources()
				.getString(2131363945),appName);
        agreement = HexinUtils.formatString(agreement,appName);
        agreementText.setText(agreement);
        // Starts with the same background that the unchecked branch of onCheckedChanged restores.
        nextButton.setBackgroundResource(2130839566
        		);
        container.setBackgroundColor(ThemeManager.getColor(getActivity(), 2131230869));
        tipText.setTextColor(ThemeManager.getColor(getActivity(), 2131230911));
        agreementText.setTextColor(ThemeManager.getColor(getActivity(), 2131230911));
        titleView.setTextColor(ThemeManager.getColor(getActivity(), 2131230794));

    }

    @Override 
    public void onResume() {
        super.onResume();
    }

    @Override 
    public void onStop() {
        super.onStop();
    }
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override 
    public void onDestroy() {
        super.onDestroy();
    } 
    @Override
    public void onClick(View v) {
    	if(nextButton==v)
    	{
    		//记录已经阅读完免责声明
    	    final SharedPreferences mSharedPreferences =getActivity().getSharedPreferences("_sp_qsapp_mzsm", Activity.MODE_PRIVATE);
    	    // The flag is keyed by the app key, so each app's agreement is recorded separately in
    	    // the same preferences file; commit writes synchronously before the fragment is
    	    // replaced.
    	    mSharedPreferences.edit().putBoolean(qsKey, true).commit();
    	    FragmentManager fm=getActivity().getSupportFragmentManager();
    	    FragmentTransaction transaction=fm.beginTransaction();
    	    WelcomeFragment wf=new WelcomeFragment();
    	    // Reuses the bundle received in onCreate, so WelcomeFragment gets the same "QSINFO"
    	    // entry.
    	    wf.setArguments(arguments);
    	    // Swaps out whatever fragment fills the activity's view with id parent.
    	    transaction.replace(R.id.parent, wf);
    	    transaction.commit();
    	}
    	// A separate check rather than else-if; a single view can only equal one of the two
    	// buttons, so at most one branch runs.
    	if(closeButton==v)
    	{
    	    getActivity().finish();
    	}

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Enabling also switches to the themed background; unchecking restores the fixed
    	// background set in initViews.
    	if(isChecked)
    	{
    		nextButton.setEnabled(true);
    		nextButton.setBackgroundResource(ThemeManager.getDrawableRes(getActivity(), 2130838524));
    	}
    	else
    	{
    		
    		nextButton.setEnabled(false);
    		nextButton.setBackgroundResource(2130839566
            		);
    	}
    	
    }
}
