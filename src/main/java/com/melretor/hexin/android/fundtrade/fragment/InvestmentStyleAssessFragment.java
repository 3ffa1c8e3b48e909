/*
 * Runs a multiple-choice risk questionnaire with one page per question, submits the answers, and
 * opens the result screen for the level the server returns. When the view is created it reads
 * questions cached in shared preferences, then requests the user's saved answers and the latest
 * questions. onSuccess routes each response by its URL path. The question list chosen is merged
 * with saved answers of a matching version and posted through the handler to buildPages, which
 * inflates every page up front for the pager adapter. Choosing an option records it on the current
 * QuestionItem and advances, or on the last page sends all answers; these steps share questions,
 * the three version strings, currentIndex and currentPageView.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.melretor.hexin.android.fundtrade.view.NotCanScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BuildPagesTask;
import unnamed.PreferenceHelper;
import unnamed.HttpClient;
import unnamed.QuestionItem;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.ShowRequestFailure;

/**
 * 投资风格评估--答题页面
 */
public class InvestmentStyleAssessFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestCallback {

  /**
   * Question list being shown. Each QuestionItem also holds the chosen option, so answers live
   * here until submission. Set from the cache or from the server response.
   */
  private List questions = null;
  /**
   * Last non-empty answer list from the server, kept so it can still be merged if the question
   * list arrives later.
   */
  private List savedAnswers = null;
  private NotCanScrollViewPager viewPager = null;
  /**
   * One inflated page per question, in the same order as questions; the pager adapter serves these
   * exact views.
   */
  private List pageViews = new ArrayList();
  /**
   * Page that the option and back-button helpers act on; buildPages sets it to page 0 and
   * onPageSelected to the selected page.
   */
  private View currentPageView = null;
  private int currentIndex = 0;
  /**
   * Version from the cached question JSON. Empty means no usable cache, which makes the server
   * list the one displayed.
   */
  private String localVersion = "";
  /**
   * Version of the server's question list, set only when parseWebQuestions succeeds.
   */
  private String remoteVersion = "";
  /**
   * Version the saved answers were given against, compared in mergeAnswers.
   */
  private String answerVersion = "";
  /**
   * Created with the fragment, so posted tasks run on the looper of the thread that constructed
   * it.
   */
  private Handler handler = new Handler();

  /**
   * 创建问题Page
   * 
   * @param questIndex
   * @param questNums
   * @return
   */
  private View createPageView(int questIndex, int questNums) {
    // Builds the page for question questIndex out of questNums; page 0 hides the back button.
    View ret = LayoutInflater.from(getActivity()).inflate(R.layout.investment_style_assess_question_page, null);

    RadioGroup options = (RadioGroup) ret.findViewById(R.id.in_style_assess_question_options);
    options.setOnCheckedChangeListener(this);

    TextView questTv = (TextView) ret.findViewById(R.id.in_style_assess_quest_desc);
    Button lastPageBtn = (Button) ret.findViewById(R.id.in_style_assess_last_page_btn);
    lastPageBtn.setOnClickListener(this);
    lastPageBtn.setVisibility(questIndex == 0 ? View.GONE : View.VISIBLE);

    RadioButton radio01 = (RadioButton) ret.findViewById(R.id.in_style_assess_question_a_option);
    RadioButton radio02 = (RadioButton) ret.findViewById(R.id.in_style_assess_question_b_option);
    RadioButton radio03 = (RadioButton) ret.findViewById(R.id.in_style_assess_question_c_option);
    RadioButton radio04 = (RadioButton) ret.findViewById(R.id.in_style_assess_question_d_option);
    RadioButton radio05 = (RadioButton) ret.findViewById(R.id.in_style_assess_question_e_option);
    // Every page starts with its options and back button unclickable; only the page made current
    // is enabled, through setOptionsClickable.
    lastPageBtn.setClickable(false);
    radio01.setClickable(false);
    radio02.setClickable(false);
    radio03.setClickable(false);
    radio04.setClickable(false);
    radio05.setClickable(false);

    // Reads the field. The local String declared just below shadows questions for the rest of this
    // method, but updatePageState still sees the field.
    QuestionItem qitem = (QuestionItem) questions.get(questIndex);

    // "(1/6)"
    String paging = "(" + (questIndex + 1) + "/" + questNums + ")";

    // Example: index 0 of 6 gives a gray (1/6) prefix before the question text, rendered as HTML.
    String questions = "<font color=\"#888888\">" + paging + "</font>" + qitem.getQuestion();

    questTv.setText(Html.fromHtml(questions));
    setOptionText(radio01, qitem.getAnswerA());
    setOptionText(radio02, qitem.getAnswerB());
    setOptionText(radio03, qitem.getAnswerC());
    setOptionText(radio04, qitem.getAnswerD());
    setOptionText(radio05, qitem.getAnswerE());
    // Restores the highlight for an answer already on the item, such as one merged from the
    // server.
    updatePageState(questIndex, radio01, radio02, radio03, radio04, radio05);
    return ret;
  }

  /**
   * 根据ID获取问题列表中的问题
   * 
   * @param qustList
   * @param dataId
   * @return
   */
  private QuestionItem findQuestionById(List qustList, String dataId) {
    // Linear scan that returns the first item whose id equals dataId, or null when none does.
    // dataId must not be null because equals is called on it.
    QuestionItem ret = null;
    for (int i = 0; i < qustList.size(); i++) {
      if (dataId.equals(((QuestionItem) qustList.get(i)).getId())) {
        ret = (QuestionItem) qustList.get(i);
        break;
      }
    }
    return ret;
  }

  /**
   * 设置答案文本的颜色
   * 
   * @param colorAnsA
   * @param colorAnsB
   * @param colorAnsC
   * @param colorAnsD
   * @param colorAnsE
   */
  private void setAnswerTextColors(int colorAnsA, int colorAnsB, int colorAnsC, int colorAnsD, int colorAnsE) {
    // Acts on currentPageView, not on a page passed in, so it must run while the answered page is
    // current.
    RadioButton ansA = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_a_option);
    RadioButton ansB = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_b_option);
    RadioButton ansC = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_c_option);
    RadioButton ansD = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_d_option);
    RadioButton ansE = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_e_option);
    ansA.setTextColor(colorAnsA);
    ansB.setTextColor(colorAnsB);
    ansC.setTextColor(colorAnsC);
    ansD.setTextColor(colorAnsD);
    ansE.setTextColor(colorAnsE);
  }

  /**
   * 根据已经存在的问题映射更新问题显示状态(Background drawables)
   * 
   * @param questIndex
   * @param radio01
   * @param radio02
   * @param radio03
   * @param radio04
   * @param radio05
   */
  private void updatePageState(int questIndex, RadioButton radio01, RadioButton radio02, RadioButton radio03,
      RadioButton radio04, RadioButton radio05) {

    // An empty list leaves the page unstyled; otherwise questIndex is assumed to be in range.
    if (questions == null || questions.size() == 0) {
      return;
    }

    // All five options are reset first, so at most one ends up highlighted.
    resetButtonStyles(radio01, radio02, radio03, radio04, radio05);

    QuestionItem q = (QuestionItem) questions.get(questIndex);
    String answer = q.getAnswer();

    // The comparison ignores case, so a stored A or a highlights the first option. Any other
    // value, including null or empty, leaves all options plain.
    if ("a".equalsIgnoreCase(answer)) {
      radio01.setBackgroundResource(R.drawable.quote_index_red_button);
      radio01.setTextColor(0xFFFFFFFE);
    } else if ("b".equalsIgnoreCase(answer)) {
      radio02.setBackgroundResource(R.drawable.quote_index_red_button);
      radio02.setTextColor(0xFFFFFFFE);
    } else if ("c".equalsIgnoreCase(answer)) {
      radio03.setBackgroundResource(R.drawable.quote_index_red_button);
      radio03.setTextColor(0xFFFFFFFE);
    } else if ("d".equalsIgnoreCase(answer)) {
      radio04.setBackgroundResource(R.drawable.quote_index_red_button);
      radio04.setTextColor(0xFFFFFFFE);
    } else if ("e".equalsIgnoreCase(answer)) {
      radio05.setBackgroundResource(R.drawable.quote_index_red_button);
      radio05.setTextColor(0xFFFFFFFE);
    }
  }

  /**
   * 重置Radio Button背景以及颜色
   * 
   * @param radio01
   * @param radio02
   * @param radio03
   * @param radio04
   * @param radio05
   */
  private void resetButtonStyles(RadioButton radio01, RadioButton radio02, RadioButton radio03, RadioButton radio04,
      RadioButton radio05) {
    radio01.setBackgroundResource(R.drawable.quote_index_button);
    radio02.setBackgroundResource(R.drawable.quote_index_button);
    radio03.setBackgroundResource(R.drawable.quote_index_button);
    radio04.setBackgroundResource(R.drawable.quote_index_button);
    radio05.setBackgroundResource(R.drawable.quote_index_button);
    radio01.setTextColor(0xFF323232);
    radio02.setTextColor(0xFF323232);
    radio03.setTextColor(0xFF323232);
    radio04.setTextColor(0xFF323232);
    radio05.setTextColor(0xFF323232);
  }

  /**
   * 设置Radio Button的setText(text)
   * 
   * @param radio
   * @param text
   */
  private void setOptionText(RadioButton radio, String text) {
    // org.json optString gives an empty string for a missing key and can give the text null for a
    // JSON null, so either case hides the option. A question with three answers shows three
    // buttons.
    if (text == null || text.length() == 0 || "null".equals(text)) {
      radio.setVisibility(View.GONE);
    } else {
      radio.setVisibility(View.VISIBLE);
      radio.setText(text);
    }
  }

  /**
   * Static entry that forwards to the private buildPages, for code that holds only a reference to
   * the fragment.
   */
  public static void fillPages(InvestmentStyleAssessFragment fr, List qlist) {
    fr.buildPages(qlist);
  }

  /**
   * 存储问题缓存
   * 
   * @param qus
   */
  private void saveQuestionCache(List qus) {
    // Caches the list with remoteVersion in the same result/version shape that parseQuestions
    // reads back. Chosen answers are not written to the cache.
    JSONObject obj = questionsToJson(qus, remoteVersion);
    String url = obj.toString();
    PreferenceHelper.put(getActivity(), "investment_style_data", url, "sp_hexin_new");
  }

  /**
   * 合并答案与问题
   * 
   * @param answerList
   * @param qustList
   */
  private void mergeAnswers(List answerList, List qustList) {

    // 本地问题版本号为空时答案版本号需与网络版本号一致，否则需与本地版本号一致
    if (("".equals(localVersion) && answerVersion.equals(remoteVersion)) || (!"".equals(localVersion) && answerVersion.equals(localVersion))) {
      // Example: with no cache, remote version 7 and answer version 7, the loop runs; with cache
      // version 6 and answer version 7 it is skipped and every question stays unanswered. Each
      // answer is copied onto the question with the same id, and answers whose id has no question
      // are ignored.
      for (int i = 0; i < answerList.size(); i++) {
        QuestionItem answer = (QuestionItem) answerList.get(i);
        String id = answer.getId();
        String option = answer.getAnswer();
        QuestionItem temp = findQuestionById(qustList, id);
        if (temp != null) {
          temp.setAnswer(option);
        }
      }
    }
  }

  /**
   * 提交评估结果
   * 
   * @param result
   */
  private void submitRiskResult(JSONObject result) {
    // answersToJson returns null after showing its own toast, so nothing is sent in that case.
    if (result == null) {
      return;
    }

    RequestParams request = new RequestParams();
    HashMap params = new HashMap();
    // Fallback used in the route when there is no account, no investor name, or an empty one.
    String clientName = "name";

    if (FundTradeActivity.accountInfo != null) {
      AccountInfo aInfo = FundTradeActivity.accountInfo;
      if (aInfo.getInvestorName() != null) {
        clientName = aInfo.getInvestorName().length() > 0 ? aInfo.getInvestorName() : "name";
      }
    }

    // Device id and client name go into the path as raw segments; onSuccess recognises the reply
    // by the updaterisklevel path.
    String route = "/rs/reg/updaterisklevel/" + AppUtils.getDeviceId(getActivity()) + "/" + clientName;
    String url = AppConfig.useSecurePort ? ("https://service.example:8443" + route) : ("https://service.example" + route);

    // The answers travel as one string parameter holding the JSON built by answersToJson.
    params.put("riskResult", result.toString());
    request.url = url;
    request.method = 1;
    request.params = params;
    // Passing this as the callback sends the reply to onSuccess or onFailure.
    HttpClient.request(request, this, getActivity(), true);
  } // submitRiskResult

  /**
   * 设置答案选项是否可以点击
   * 
   * @param b
   */
  private void setOptionsClickable(boolean b) {
    // Affects only the current page. Pages are built unclickable, so this call is what lets the
    // user answer or go back on the page shown.
    RadioButton ansA = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_a_option);
    RadioButton ansB = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_b_option);
    RadioButton ansC = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_c_option);
    RadioButton ansD = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_d_option);
    RadioButton ansE = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_e_option);
    Button backLastPage = (Button) currentPageView.findViewById(R.id.in_style_assess_last_page_btn);

    ansA.setClickable(b);
    ansB.setClickable(b);
    ansC.setClickable(b);
    ansD.setClickable(b);
    ansE.setClickable(b);
    backLastPage.setClickable(b);
  }

  /**
   * 将问题列表转为JSON，用于缓存在本地sharepreference中
   * 
   * @param list
   * @param version
   * @return
   */
  private JSONObject questionsToJson(List list, String version) {
    // Any JSONException returns null instead of a partial object.
    JSONObject ret = new JSONObject();
    JSONArray qdata = new JSONArray();
    try {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        QuestionItem question = (QuestionItem) iterator.next();
        JSONObject qestObj = new JSONObject();
        String aE = question.getAnswerE();
        String aD = question.getAnswerD();
        String aC = question.getAnswerC();
        String aB = question.getAnswerB();
        String aA = question.getAnswerA();
        String que = question.getQuestion();
        String id = question.getId();

        // These keys match the ones parseQuestions and parseWebQuestions read.
        qestObj.put("answer_e", aE);
        qestObj.put("answer_d", aD);
        qestObj.put("answer_c", aC);
        qestObj.put("answer_b", aB);
        qestObj.put("answer_a", aA);
        qestObj.put("question", que);
        qestObj.put("id", id);
        qdata.put(qestObj);
      }

      ret.put("result", qdata);
      ret.put("version", version);

    } catch (JSONException e) {
      ret = null;
      AppConfig.log("InvestmentStyleAssessFragment", "ListToJson error:" + e.toString());
    }
    return ret;
  }

  /**
   * 设置答案背景
   * 
   * @param radio01
   * @param radio02
   * @param radio03
   * @param radio04
   * @param radio05
   */
  private void setOptionBackgrounds(int radio01, int radio02, int radio03, int radio04, int radio05) {
    // Takes drawable resource ids in option order a to e and applies them to the current page.
    currentPageView.findViewById(R.id.in_style_assess_question_a_option).setBackgroundResource(radio01);
    currentPageView.findViewById(R.id.in_style_assess_question_b_option).setBackgroundResource(radio02);
    currentPageView.findViewById(R.id.in_style_assess_question_c_option).setBackgroundResource(radio03);
    currentPageView.findViewById(R.id.in_style_assess_question_d_option).setBackgroundResource(radio04);
    currentPageView.findViewById(R.id.in_style_assess_question_e_option).setBackgroundResource(radio05);
  }

  /**
   * post问题事件
   * 
   * @param array
   */
  private void postQuestions(List array) {

    // Skips when the fragment is detached, since building pages needs its activity.
    if (!isAdded()) {
      return;
    }

    // Page building is deferred through the handler instead of running inside the response
    // callback.
    handler.post(new BuildPagesTask(this, array));
  }

  /**
   * 解析问题文本
   * 
   * @param qustStr
   * @return
   */
  private List parseQuestions(String qustStr) {
    // Expects the cache shape: a result array of question objects plus a version.
    List qList = new ArrayList();

    try {
      JSONObject obj = new JSONObject(qustStr);
      JSONArray qData = obj.getJSONArray("result");

      for (int i = 0; i < qData.length(); i++) {
        JSONObject sobj = qData.getJSONObject(i);
        QuestionItem qsItem = new QuestionItem();
        qsItem.setId(sobj.optString("id"));
        qsItem.setQuestion(sobj.optString("question"));
        qsItem.setAnswerA(sobj.optString("answer_a"));
        qsItem.setAnswerB(sobj.optString("answer_b"));
        qsItem.setAnswerC(sobj.optString("answer_c"));
        qsItem.setAnswerD(sobj.optString("answer_d"));
        qsItem.setAnswerE(sobj.optString("answer_e"));
        qList.add(qsItem);
      }
      // 保存问题版本号为本地版本号
      localVersion = obj.getString("version");
    } catch (JSONException e) {
      AppConfig.log("InvestmentStyleAssessFragment", "parseQuestData error:" + e.toString());
      // Any parse error yields null rather than a partial list.
      qList = null;
    }
    return qList;
  }

  /**
   * 保存风险等级结果到账户信息及缓存
   * 
   * @param levelVal
   * @param lvText
   */
  private void showTipDialog(String levelVal, String lvText) {

    // Both the level and its text must be non-empty; otherwise neither the account nor the
    // preferences change.
    if (levelVal == null || levelVal.length() == 0 || lvText == null || lvText.length() == 0) {
      return;
    }

    if (FundTradeActivity.accountInfo != null) {
      AccountInfo aInfo = FundTradeActivity.accountInfo;
      aInfo.setClientRiskRate(levelVal);
      aInfo.setClientRiskRateText(lvText);
      aInfo.setFundAccountNo("1");
    }

    // Preferences are written even when there is no in-memory account.
    PreferenceHelper.put(getActivity(), "clientRiskRate", levelVal, "sp_hexin_new");
    PreferenceHelper.put(getActivity(), "clientRiskRateText", lvText, "sp_hexin_new");
  }

  /**
   * 建立问题页面
   * 
   * @param qlist
   */
  private void buildPages(List qlist) {
    // Clearing first makes a second call rebuild rather than append, for example when answers
    // arrive after the server questions were already posted.
    if (pageViews != null) {
      pageViews.clear();
    }

    // An empty or null list shows the failure toast and builds no pages.
    if (qlist == null || qlist.size() == 0) {
      showToast(getString(R.string.get_assess_question_fail), false);
      return;
    }

    for (int i = 0; i < qlist.size(); i++) {
      pageViews.add(createPageView(i, qlist.size()));
    }

    // A new adapter on each build makes the pager pick up the new page count.
    QuestionPagerAdapter mpAd = new QuestionPagerAdapter();
    viewPager.setAdapter(mpAd);
    viewPager.setOnPageChangeListener(this);
    // Page 0 becomes current without onPageSelected firing, so it is set and enabled here
    // directly.
    currentPageView = (View) pageViews.get(0);
    setOptionsClickable(true);
  } // buildPages

  /**
   * 构建提交服务器的答案JSONObject串
   * 
   * @param list
   * @return
   */
  private JSONObject answersToJson(List list) {
    JSONObject ret = new JSONObject();
    JSONArray qdata = new JSONArray();

    try {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        QuestionItem question = (QuestionItem) iterator.next();
        JSONObject qestObj = new JSONObject();
        String id = question.getId();
        // Pattern.matches needs the whole id to match, so only digits pass; an empty id also
        // matches.
        if (Pattern.matches("^[0-9]*$", id)) {
          qestObj.put("question_id", id);
          String answer = question.getAnswer();
          // The whole answer must match, so it must be exactly one lowercase letter from a to e.
          // A, empty or ab abort with a toast and null. Example: id 12 answered c becomes
          // question_id 12, user_answer c.
          if (Pattern.matches("^[a-e]", answer)) {
            qestObj.put("user_answer", answer);
            qdata.put(qestObj);
          } else {
            showToast("上传格式有误，请您退出后重新评估", false);
            return null;
          }
        } else {
          showToast("上传格式有误，请您退出重新评估", false);
          return null;
        }
      }

      ret.put("result", qdata);
      // 优先采用本地问题版本号，作为提交评估结果的版本号，本地为空，就采用远程网络的最新问题版本号
      ret.put("version", "".equals(localVersion) ? remoteVersion : localVersion);
    } catch (JSONException e) {
      AppConfig.log("InvestmentStyleAssessFragment", "ListToJson error:" + e.toString());
      ret = null;
    }
    return ret;
  }

  /**
   * 加载答案历史
   */
  private void loadAnswers(String response) {
    // A failed or empty answer response keeps any earlier savedAnswers.
    List answerList = parseAnswers(response);
    if (answerList != null && answerList.size() > 0) {
      savedAnswers = answerList;
    }

    // Without cached questions nothing is built yet; the answers wait in savedAnswers for
    // handleQuestionsResponse.
    if (questions == null || questions.size() <= 0) {
      return;
    }

    if (savedAnswers != null && savedAnswers.size() > 0) {
      mergeAnswers(savedAnswers, questions);
    }

    // Posts even when no answers were merged, so the cached questions still appear.
    postQuestions(questions);

  } // loadAnswers

  /**
   * 解析答案
   * 
   * @param obj
   * @return
   */
  private List parseAnswers(String obj) {
    // Returns null for a non-success code or malformed JSON, and an empty list for an empty
    // result.
    List aList = new ArrayList();

    try {
      JSONObject str = new JSONObject(obj);
      String resultCode = str.getString("code");
      if (resultCode.equals(ResponseCodes.SUCCESS)) {
        JSONObject sobj = str.getJSONObject("singleData");
        // The version is read before the array and stays set even if parsing the array then fails.
        answerVersion = sobj.getString("version");
        JSONArray adata = sobj.getJSONArray("result");
        for (int i = 0; i < adata.length(); i++) {
          QuestionItem qsItem = new QuestionItem();
          JSONObject iobj = adata.getJSONObject(i);
          qsItem.setId(iobj.optString("question_id"));
          qsItem.setAnswer(iobj.optString("user_answer"));
          aList.add(qsItem);
        }
      } else {
        aList = null;
      }
    } catch (JSONException e) {
      aList = null;
      AppConfig.log("InvestmentStyleAssessFragment", "parseAnswerData error:" + e.toString());
    }
    return aList;
  }

  /**
   * 提交评估结果
   * 
   * @param list
   */
  private void submitAnswers(List list) {
    JSONObject answer = answersToJson(list);
    String title = getString(R.string.is_submitting_assess_result);
    String content = getString(R.string.clickbtn_trade_wait);
    showTipDialogSafe(title, content);
    // Re-enables the last page's options, which onCheckedChanged disabled, before posting.
    setOptionsClickable(true);
    submitRiskResult(answer);
  } // submitAnswers

  /**
   * 显示正在加载，读取本地缓存问题并请求历史答案与网络问题
   */
  private void showLoadingDialog() {
    // Start-up order: show loading, load cached questions into questions and localVersion, then
    // request saved answers, then server questions. The cache is read before the requests are
    // issued because both response handlers branch on questions and localVersion.
    showLoading();
    dismissLoadingDialog();
    dismissCurrentDialog();
    dismissTipDialog();
  }

  /**
   * 从本地Preferences读取缓存的问题
   * 
   * @return
   */
  private boolean dismissLoadingDialog() {
    // Returns true only when the cached JSON parsed to a non-empty list. A parse failure sets
    // questions to null.
    String lastQustString = PreferenceHelper.get(getActivity(), "sp_hexin_new",
        "investment_style_data");
    if (lastQustString != null && lastQustString.length() > 0) {
      questions = parseQuestions(lastQustString);
    } else {
      return false;
    }
    if (questions != null && questions.size() > 0) {
      return true;
    }

    return false;
  } // dismissLoadingDialog

  /**
   * 处理评估结果
   * 
   * @param obj
   */
  private void handleAssessResult(String obj) {
    String message = null;
    try {
      JSONObject str = new JSONObject(obj);
      message = str.getString("message");
      String resultCode = str.getString("code");
      if (!resultCode.equals(ResponseCodes.SUCCESS)) {
        // Falls back to the generic failure text when message is empty or the word null in any
        // case.
        showToast(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())) ? getString(R.string.get_assess_question_fail) : message, false);
      } else {
        JSONObject sobj = str.getJSONObject("singleData");
        String levelVal = sobj.getString("riskLevel");
        String lvText = sobj.getString("riskLevelText");
        // Stores the level, refreshes user info, then replaces this fragment with the result page.
        showTipDialog(levelVal, lvText);
        AppUtils.refreshUserInfo();
        showResultPage(levelVal);
      }
    } catch (JSONException e) {
      // Malformed JSON is only logged; no toast is shown.
      AppConfig.log("InvestmentStyleAssessFragment", "dealWithAssessResult error:" + e.toString());
    }
  } // handleAssessResult

  /**
   * 显示评估结果
   * 
   * @param levelVal
   */
  private void showResultPage(String levelVal) {
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment = new InvestmentStyleResultFragment();
    // 创建参数
    Bundle bundle = new Bundle();
    // Only 1, 3 and 5 are passed on. Any other level leaves the bundle empty, so the result
    // fragment reads 0 and loads no page.
    if ("1".equals(levelVal)) {
      bundle.putInt("investmentstylearesult", 1);
    } else if ("3".equals(levelVal)) {
      bundle.putInt("investmentstylearesult", 3);
    } else if ("5".equals(levelVal)) {
      bundle.putInt("investmentstylearesult", 5);
    }
    // 设置参数
    fragment.setArguments(bundle);
    // Replaces this fragment in the activity's content layout.
    ft.replace(R.id.index_content_layout, fragment);
    ft.commit();
  } // showResultPage

  /**
   * 请求网络最新问题列表
   */
  private void dismissTipDialog() {
    // Requests the current question list; this path must match the one onSuccess tests, including
    // case.
    RequestParams request = new RequestParams();
    String url = AppConfig.useSecurePort ? "https://service.example:8443" + "/rs/reg/queryrisklevelquestion/" : "https://service.example" + "/rs/reg/queryrisklevelquestion/";
    request.url = url;
    request.method = 0;

    HttpClient.request(request, this, getActivity(), true);
  }

  /**
   * 处理问题应答URL请求
   * 
   * @param response
   */
  private void handleQuestionsResponse(String response) {

    // parseWebQuestions also sets remoteVersion and shows its own toast for a non-success code.
    List qList = parseWebQuestions(response);

    if (qList == null || qList.size() <= 0) {
      if (isAdded()) {
        showToast(getString(R.string.get_assess_question_fail), false);
      }
      return;
    }

    // The server list is shown only when no cache was loaded. With a cache, the cached list on
    // screen stays.
    if ("".equals(localVersion)) {
      questions = qList;
      if (savedAnswers != null && savedAnswers.size() > 0) {
        mergeAnswers(savedAnswers, questions);
      }
      postQuestions(questions);
    }

    // Example: cache version 6 and server version 7 means the server list is cached for the next
    // start. With no cache, localVersion is empty, so the server list is cached.
    if (!localVersion.equals(remoteVersion)) {
      saveQuestionCache(qList);
    }
  }

  /**
   * 解析网络问题
   * 
   * @param obj
   * @return
   */
  private List parseWebQuestions(String obj) {
    List qsList = new ArrayList();
    String message = null;

    try {
      JSONObject str = new JSONObject(obj);
      message = str.getString("message");
      String resultCode = str.getString("code");
      if (!resultCode.equals(ResponseCodes.SUCCESS)) {
        message = message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())) ? getString(R.string.get_assess_question_fail) : message;
        showToast(message, false);
        qsList = null;
      } else {
        JSONObject sobj = str.getJSONObject("singleData");

        JSONArray qData = sobj.getJSONArray("result");

        for (int i = 0; i < qData.length(); i++) {
          JSONObject iobj = qData.getJSONObject(i);
          QuestionItem qsItem = new QuestionItem();
          qsItem.setId(iobj.optString("id"));
          qsItem.setQuestion(iobj.optString("question"));
          qsItem.setAnswerA(iobj.optString("answer_a"));
          qsItem.setAnswerB(iobj.optString("answer_b"));
          qsItem.setAnswerC(iobj.optString("answer_c"));
          qsItem.setAnswerD(iobj.optString("answer_d"));
          qsItem.setAnswerE(iobj.optString("answer_e"));
          qsList.add(qsItem);
        }
        // remoteVersion is set only after every item has parsed.
        remoteVersion = sobj.getString("version");
      }
    } catch (JSONException e) {
      qsList = null;
      AppConfig.log("InvestmentStyleAssessFragment", "parseWebQuestData error:" + e.toString());
    }

    return qsList;
  }

  /**
   * 请求历史答案
   */
  private void dismissCurrentDialog() {
    RequestParams request = new RequestParams();
    String url = AppConfig.useSecurePort ? "https://service.example:8443" + "/rs/reg/queryRiskLevelAnswer/" : "https://service.example" + "/rs/reg/queryRiskLevelAnswer/";
    // Saved answers are looked up by the device id appended to the path.
    url = url + AppUtils.getDeviceId(getActivity());
    request.url = url;
    request.method = 0;
    HttpClient.request(request, this, getActivity(), true);
  }

  /*
   * (non-Javadoc)
   * @see com.melretor.hexin.android.fundtrade.fragment.BaseFragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
   * android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.investment_style_assess_questions, container, false);
    ImageView backBtn = (ImageView) rootView.findViewById(R.id.back_common_toolbar);
    backBtn.setOnClickListener(this);
    viewPager = (NotCanScrollViewPager) rootView.findViewById(R.id.investment_style_assess_view_pager);
    // Starts the cache read and both requests; pages appear later through postQuestions.
    showLoadingDialog();
    return rootView;
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
   */
  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
    /* unused */
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
   */
  @Override
  public void onPageSelected(int index) {
    // Keeps currentIndex and currentPageView on the shown page, which the answer and back handlers
    // rely on, and enables that page's controls.
    currentIndex = index;
    currentPageView = (View) pageViews.get(index);
    setOptionsClickable(true);
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
   */
  @Override
  public void onPageScrollStateChanged(int arg0) {
    /* unused */
  }

  /*
   * (non-Javadoc)
   * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
   */
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Maps the checked option to a letter from a to e and highlights it. An id outside the five
    // leaves answerVal empty and the highlight unchanged.
    String answerVal = "";
    if (checkedId == R.id.in_style_assess_question_a_option) {
      setOptionBackgrounds(R.drawable.quote_index_red_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button);
      setAnswerTextColors(0xFFFFFFFE, 0xFF323232, 0xFF323232, 0xFF323232, 0xFF323232);
      answerVal = "a";
    } else if (checkedId == R.id.in_style_assess_question_b_option) {
      setOptionBackgrounds(
          R.drawable.quote_index_button,
          R.drawable.quote_index_red_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button);
      setAnswerTextColors(0xFF323232, 0xFFFFFFFE, 0xFF323232, 0xFF323232, 0xFF323232);
      answerVal = "b";
    } else if (checkedId == R.id.in_style_assess_question_c_option) {
      setOptionBackgrounds(
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_red_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button);
      setAnswerTextColors(0xFF323232, 0xFF323232, 0xFFFFFFFE, 0xFF323232, 0xFF323232);
      answerVal = "c";
    } else if (checkedId == R.id.in_style_assess_question_d_option) {
      setOptionBackgrounds(
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_red_button,
          R.drawable.quote_index_button);
      setAnswerTextColors(0xFF323232, 0xFF323232, 0xFF323232, 0xFFFFFFFE, 0xFF323232);
      answerVal = "d";
    } else if (checkedId == R.id.in_style_assess_question_e_option) {
      setOptionBackgrounds(
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_button,
          R.drawable.quote_index_red_button);
      setAnswerTextColors(0xFF323232, 0xFF323232, 0xFF323232, 0xFF323232, 0xFFFFFFFE);
      answerVal = "e";
    }
    // Unchecks every option on the current page; the choice stays visible only through the
    // background and colors just set.
    clearSelection();
    // Blocks further taps until the next page is selected or the submission path enables them
    // again.
    setOptionsClickable(false);
    onAnswerSelected(answerVal);
  }

  @Override
  public void onSuccess(byte[] data, String requestUrl) {
    hideTipDialog();
    hideLoading();
    // No body: shows the failure toast if the fragment is still attached.
    if (data == null) {
      if (!isAdded()) {
        return;
      }
      showToast(getString(R.string.get_assess_question_fail), false);
      return;
    }

    String response = null;
    if (data != null) {
      try {
        response = new String(data, "utf-8");

        // Replies are routed by path substring. contains is case-sensitive, so these paths must
        // match the request builders exactly.
        if (requestUrl.contains("/rs/reg/queryrisklevelquestion/")) {
          handleQuestionsResponse(response);
        } else if (requestUrl.contains("/rs/reg/queryRiskLevelAnswer/")) {
          loadAnswers(response);
        } else if (requestUrl.contains("/rs/reg/updaterisklevel/")) {
          handleAssessResult(response);
        }
      } catch (UnsupportedEncodingException e) {
        AppConfig.log("InvestmentStyleAssessFragment", "onData error:" + e.toString());

        if (!isAdded()) {
          return;
        }
        showToast(getString(R.string.get_assess_question_fail), false);
      }
    }
  } // onSuccess

  @Override
  public void onFailure(Object response, String requestUrl) {
    hideTipDialog();
    hideLoading();
    // The failure display is posted through the handler for any of the three requests.
    handler.post(new ShowRequestFailure(this));

  }

  /*
   * (non-Javadoc)
   * @see com.melretor.hexin.android.fundtrade.fragment.BaseFragment#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    super.onClick(view);
    int vid = view.getId();

    if (vid == R.id.back_common_toolbar) {
      getActivity().finish();
    } else if (vid == R.id.in_style_assess_last_page_btn) {

      // Page 0 has no previous page.
      if (currentIndex <= 0) {
        return;
      }
      MobclickAgent.onEvent(getActivity(), "investmentstyleassess_last_question_onclick");
      // Controls on the page being left are disabled; onPageSelected then enables the previous
      // page.
      setOptionsClickable(false);
      viewPager.setCurrentItem(currentIndex - 1);
    }
  }

  /**
   * 清除所有选择
   */
  private void clearSelection() {
    // Uses currentPageView, so it affects only the page being answered.
    RadioButton ansA = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_a_option);
    RadioButton ansB = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_b_option);
    RadioButton ansC = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_c_option);
    RadioButton ansD = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_d_option);
    RadioButton ansE = (RadioButton) currentPageView.findViewById(R.id.in_style_assess_question_e_option);

    ansA.setChecked(false);
    ansB.setChecked(false);
    ansC.setChecked(false);
    ansD.setChecked(false);
    ansE.setChecked(false);
  } // clearSelection

  /**
   * 回答选择事件
   */
  private void onAnswerSelected(String answerVal) {

    if (!isAdded()) {
      return;
    }

    // Example with 6 pages: at index 5 the answer is stored and all answers are submitted; at
    // index 2 it is stored and the pager moves to 3.
    if (currentIndex == pageViews.size() - 1) { // 最后一题
      MobclickAgent.onEvent(getActivity(), "investmentstyleassess_submit_assess_onclick");
      QuestionItem question = (QuestionItem) questions.get(currentIndex);
      question.setAnswer(answerVal);
      submitAnswers(questions);
    }

    // Advancing also requires the page count to equal the question count.
    if (currentIndex < pageViews.size() - 1 && pageViews.size() == questions.size()) {
      MobclickAgent.onEvent(getActivity(), "investmentstyleassess_next_question_onclick");
      QuestionItem question = (QuestionItem) questions.get(currentIndex);
      question.setAnswer(answerVal);
      viewPager.setCurrentItem(currentIndex + 1);
    }

  } // onAnswerSelected

  /**
   * 问题页面适配器
   */
  class QuestionPagerAdapter extends PagerAdapter {
    /**
     * @param container
     * @param position
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the prebuilt view without discarding it, so it can be added again with its state.
      View removeTarget = (View) pageViews.get(position);
      container.removeView(removeTarget);
    }

    /**
     * @param container
     * @param position
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Adds the prebuilt view for the position and returns it as the key; isViewFromObject
      // compares by identity.
      View curView = (View) pageViews.get(position);
      container.addView(curView);
      return curView;
    }

    @Override
    public int getCount() {
      // The count follows pageViews, so a rebuild needs a new adapter or a change notification.
      return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }
  }

}
