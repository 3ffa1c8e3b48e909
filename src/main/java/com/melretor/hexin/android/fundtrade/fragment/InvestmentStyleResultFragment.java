/*
 * Displays the risk assessment result for a level passed in the fragment's arguments. onCreate
 * reads the level; onCreateView inflates the page, turns on JavaScript in the web view, and loads
 * the page for that level through showResult. The close button finishes the activity.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;

import unnamed.ResultWebViewClient;
import unnamed.StringUtils2;

public class InvestmentStyleResultFragment extends BaseFragment {

  /**
   * Stays 0 when no arguments were given.
   */
  private int investmentStyleResult = 0;
  private WebView webView = null;
  private Button closeButton = null;
  private TextView titleView = null;

  /**
   * Only 1, 3 and 5 load a page. Any other value, 0 included, leaves the title and web view as
   * inflated. All three branches use the same title, the assessment result's, not a style name.
   */
  private void showResult(int style) {
    if (style == 1) {
      titleView.setText(getResources().getString(R.string.ft_investment_style_assess_result_str));
      webView.loadUrl(StringUtils2.buildUrl("/public/pj/hbx.html"));
    } else if (style == 3) {
      titleView.setText(getResources().getString(R.string.ft_investment_style_assess_result_str));
      webView.loadUrl(StringUtils2.buildUrl("/public/pj/zqx.html"));
    } else if (style == 5) {
      titleView.setText(getResources().getString(R.string.ft_investment_style_assess_result_str));
      webView.loadUrl(StringUtils2.buildUrl("/public/pj/gpx.html"));
    }
  }

  /*
   * (non-Javadoc)
   * @see com.melretor.hexin.android.fundtrade.fragment.BaseFragment#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    int vid = view.getId();
    // Closing finishes the whole activity, not only this fragment.
    if (vid == R.id.protocol_page_bar_close_button) { // 取消
      getActivity().finish();
    }
  }

  /*
   * (non-Javadoc)
   * @see com.melretor.hexin.android.fundtrade.fragment.BaseFragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Bundle.getInt returns 0 when the key is missing, as happens for a level other than 1, 3 or
      // 5.
      investmentStyleResult = bundle.getInt("investmentstylearesult");
    }
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
   * android.os.Bundle)
   */
  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.protocol_fragment, container, false);
    closeButton = (Button) rootView.findViewById(R.id.protocol_page_bar_close_button);
    closeButton.setOnClickListener(this);
    titleView = (TextView) rootView.findViewById(R.id.protocol_page_title_view);
    webView = (WebView) rootView.findViewById(R.id.protocol_page_web_view);
    WebSettings webViewSettings = webView.getSettings();
    webViewSettings.setJavaScriptEnabled(true);
    // JavaScript and the client are set before showResult makes the first load, so the loaded page
    // runs with both.
    webView.setWebViewClient(new ResultWebViewClient(this));
    showResult(investmentStyleResult);
    return rootView;
  }

}
