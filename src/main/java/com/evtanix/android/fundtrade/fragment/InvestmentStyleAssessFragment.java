/*
 * Runs an investment style questionnaire and submits the user's answers to get a risk level back.
 * onCreateView loads a question set cached in shared preferences, then sends two queries, one for
 * the user's saved answers and one for the current question set; both replies come back through
 * onData, which picks a handler by URL, and either reply can arrive first. Each question becomes
 * one prebuilt page in a ViewPager, and the option and button handlers act only on currentView and
 * currentPosition, which onPageSelected keeps in step with the visible page. Choosing an option
 * writes it into the questions list and moves to the next page; the answer on the last page
 * submits every answer, and a success reply stores the returned risk level and replaces this
 * fragment with the result fragment. The local, web and answer version strings decide which
 * question set is shown, whether saved answers are merged into it, and which version is submitted.
 */
package com.evtanix.android.fundtrade.fragment;

import android.graphics.Color;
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

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.InvestmentStyleAssessBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.DisableScrollViewPager;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 投资风格测评问题界面
 */
public class InvestmentStyleAssessFragment extends BaseFragment implements ResponseListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 问题列表
     */
    private List<InvestmentStyleAssessBean> questions = null;

    /**
     * 答案列表
     */
    private List<InvestmentStyleAssessBean> answers = null;

    /**
     * 问卷界面ViewPager
     */
    private DisableScrollViewPager viewPager = null;
    /**
     * 问卷界面列表
     */
    private List<View> pageViews = new ArrayList<View>();

    /**
     * 当前界面
     */
    private View currentView = null;

    /**
     * 当前问题下标
     */
    private int currentPosition = 0;

    /**
     * 本地问题版本
     */
    private String questionVersion = "";

    /**
     * web问题版本
     */
    private String webQuestionVersion = "";

    /**
     * 答案版本
     */
    private String answerVersion = "";

    /**
     * 异步更新UI
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The last argument is false because the fragment manager attaches the returned view
        // itself.
        View contentView =
                inflater.inflate(R.layout.ft_investment_style_assess_layout, container, false);
        ImageView leftBtn = (ImageView) contentView.findViewById(R.id.left_btn);
        // A tap on the back arrow reaches onClick, which finishes the hosting activity.
        leftBtn.setOnClickListener(this);
        // The pager is looked up before loadData runs, because setupPager fills it later when a
        // reply arrives.
        viewPager =
                (DisableScrollViewPager) contentView
                        .findViewById(R.id.ft_investment_style_assess_content_pager);
        // The view is returned while the pager is still empty; the pages are added only when a
        // question set becomes available.
        loadData();
        return contentView;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The spinner shown here is hidden by the first reply that reaches onData or onError, not
        // when both queries have finished. The cache is read before either request goes out, so
        // questions and questionVersion are already set when the reply handlers compare versions.
        displayProgressBarLay();
        // 1.首先查找本地是否预先保存了问题集
        loadLocalQuestions();

        // 2，请求答案
        requestAnswers();

        // 3，请求问题
        requestQuestions();
    }

    /**
     * 功能：查找本地是否预先保存了问题集
     * 步骤：
     * 1.首先查找本地是否预先保存了问题集
     * 2.如果有问题集信息，则尝试解析该信息；
     */
    private boolean loadLocalQuestions() {
        // Reads the same preference file and key that saveQuestions writes. The method returns
        // true only when a non-empty set was parsed.
        String localQuestions =
                MelretorSPConfig.getStringValue("sp_hexin_new", "investment_style_data");
        if (localQuestions != null && localQuestions.length() > 0) {
            // A failed parse leaves questions null, and handleAnswerResponse then has nothing to
            // show.
            questions = parseLocalQuestions(localQuestions);
            if (questions != null && questions.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：解析本地json字符串
     */
    private List<InvestmentStyleAssessBean> parseLocalQuestions(String questionInfo) {
        // Expects the layout that questionsToJson writes, an object holding a result array and a
        // version string. Each entry has an id, the question text and answers a to e, but no user
        // answer.
        List<InvestmentStyleAssessBean> list = new ArrayList<InvestmentStyleAssessBean>();
        try {
            JSONObject jobj = new JSONObject(questionInfo);
            JSONArray jarr = jobj.getJSONArray("result");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject object = jarr.getJSONObject(i);
                InvestmentStyleAssessBean fsl = new InvestmentStyleAssessBean();
                fsl.setId(object.optString("id"));
                fsl.setQuestion(object.optString("question"));
                fsl.setAnswer_a(object.optString("answer_a"));
                fsl.setAnswer_b(object.optString("answer_b"));
                fsl.setAnswer_c(object.optString("answer_c"));
                fsl.setAnswer_d(object.optString("answer_d"));
                fsl.setAnswer_e(object.optString("answer_e"));
                list.add(fsl);
            }
            // The version is read after all items are parsed. If it is missing, the whole list
            // becomes null and questionVersion keeps its earlier value, so a cached set without a
            // version is treated as absent.
            questionVersion = jobj.getString("version");
        } catch (JSONException e) {
            Logger.log("InvestmentStyleAssessFragment", "parseQuestData error:" + e.toString());
            list = null;
        }
        return list;

    }

    /**
     * 请求web侧问题集
     */
    private void requestQuestions() {
        // onData recognises the reply by this same path substring, so the path and the check in
        // onData must change together.
        String url = StringUtils.buildUrl("/rs/reg/queryrisklevelquestion/");
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        // Both query requests use method code 0, while the submission in uploadRiskResult uses
        // code 1.
        requestParams.requestMethod = 0;
        RequestSender.sendRequest(requestParams, this, getActivity(), true);
    }

    /**
     * web侧问题集已答标记
     */
    private void requestAnswers() {
        // The user id is appended as the last path segment, so the answers returned belong to the
        // current user.
        String url =
                StringUtils.buildUrl("/rs/reg/queryRiskLevelAnswer/"
                        + UserInfoUtil.getUserId(getActivity()));
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 0;
        RequestSender.sendRequest(requestParams, this, getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onData(byte[] data, String url) {
        // Every reply clears the progress dialog and the spinner, whether or not another reply is
        // still pending.
        dismissTradeProcessDialog();
        hideProgressBarLay();
        // The isAdded check is needed because getString and the toast require the fragment to be
        // attached to an activity.
        if (data == null) {
            if (isAdded()) {
                showToast(getString(R.string.ft_response_error_tip), false);
            }
            return;
        }
        if (data != null) {
            try {
                // The body is decoded as UTF-8. The encoding exception below can only occur if
                // that charset is not supported.
                String response = new String(data, "utf-8");
                // The match uses case-sensitive substrings of the three request paths, so each
                // reply goes to exactly one handler.
                if (url.contains("/rs/reg/queryrisklevelquestion/")) {
                    handleQuestionResponse(response);
                } else if (url.contains("/rs/reg/queryRiskLevelAnswer/")) {
                    handleAnswerResponse(response);
                } else if (url.contains("/rs/reg/updaterisklevel/")) {
                    handleAssessResult(response);
                }
            } catch (UnsupportedEncodingException e) {
                Logger.log("InvestmentStyleAssessFragment", "onData error:" + e.toString());
                if (isAdded()) {
                    showToast(getString(R.string.ft_response_error_tip), false);
                }
            }
        }
    }

    private void handleAnswerResponse(String response) {
        // A null or empty parse result leaves answers unchanged, so an unsuccessful answers reply
        // never erases answers that were already there.
        List<InvestmentStyleAssessBean> answerAry = parseAnswers(response);
        if (answerAry != null && answerAry.size() > 0) {
            answers = answerAry;
        }

        // 如果问题集为空，将不再显示问题
        if (questions != null && questions.size() > 0) {
            // 根据结果对本地问题集进行组装
            if (answers != null && answers.size() > 0) {
                mergeAnswers(answers, questions);
            }
            // 显示问题集
            showQuestions(questions);
        }
    }

    private List<InvestmentStyleAssessBean> parseAnswers(String answersJsonData) {
        List<InvestmentStyleAssessBean> answerList = new ArrayList<InvestmentStyleAssessBean>();
        try {
            JSONObject jobj = new JSONObject(answersJsonData);
            // Only code "0000" counts as success. Any other code makes the method return null
            // without showing anything.
            String code = jobj.getString("code");
            // 答案
            if (code.equals("0000")) {
                JSONObject secondObject = jobj.getJSONObject("singleData");
                // answerVersion is set before the items are read; mergeAnswers later compares it
                // with the version of the displayed set.
                answerVersion = secondObject.getString("version");
                JSONArray jarr = secondObject.getJSONArray("result");
                for (int i = 0; i < jarr.length(); i++) {
                    InvestmentStyleAssessBean answer = new InvestmentStyleAssessBean();
                    JSONObject object = jarr.getJSONObject(i);
                    // question_id is stored as the bean id so that findBeanById can match the
                    // answer to its question by id.
                    answer.setId(object.optString("question_id"));
                    answer.setUser_answer(object.optString("user_answer"));
                    answerList.add(answer);
                }
                return answerList;
            }
        } catch (JSONException e) {
            Logger.log("InvestmentStyleAssessFragment", "parseAnswerData error:" + e.toString());
        }
        return null;
    }

    private void handleAssessResult(String resultData) {
        try {
            JSONObject jobj = new JSONObject(resultData);
            // Both message and code must be present, even on success. A reply missing either one
            // throws, and the exception is only logged.
            String message = jobj.getString("message");
            String code = jobj.getString("code");
            if (!code.equals("0000")) {
                // Shows the server message unless it is empty or the word null in any letter case,
                // in which case the generic error tip is shown.
                showToast((message == null || "".equals(message) || "null"
                        .equals(message.toLowerCase(Locale.getDefault()))) ? getString(R.string.ft_response_error_tip)
                        : message, false);
            } else {
                JSONObject secondObject = jobj.getJSONObject("singleData");
                String riskLevel = secondObject.getString("riskLevel");
                String riskLevelText = secondObject.getString("riskLevelText");
                // The level is stored first, then the risk-level update is announced, and only
                // then is this fragment replaced.
                saveRiskLevel(riskLevel, riskLevelText);

                UserInfoUtil.onRiskLevelUpdated();
                showResultFragment(riskLevel);
            }
        } catch (JSONException e) {
            Logger.log("InvestmentStyleAssessFragment", "dealWithAssessResult error:" + e.toString());
        }
    }

    /**
     * 功能：显示提交评测结果 步骤：
     * 1.传递结果给InvestmentStyleResultFragment并替换content；
     */
    private void showResultFragment(String riskLevel) {
        // Only "1", "3" and "5" are put into the bundle. Any other level leaves the key absent, so
        // the result fragment gets arguments without it.
        Bundle mBundle = new Bundle();
        if ("1".equals(riskLevel)) {
            mBundle.putInt("investmentstylearesult", 1);
        } else if ("3".equals(riskLevel)) {
            mBundle.putInt("investmentstylearesult", 3);
        } else if ("5".equals(riskLevel)) {
            mBundle.putInt("investmentstylearesult", 5);
        }
        // Replaces whatever occupies R.id.content in the activity, which removes this
        // questionnaire.
        FragmentTransaction mTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        Fragment resultFragment = new InvestmentStyleResultFragment();
        resultFragment.setArguments(mBundle);
        mTransaction.replace(R.id.content, resultFragment);
        mTransaction.commit();
    }

    private void saveRiskLevel(String riskLevel, String riskLevelText) {
        // Nothing is stored unless both the level and its text are non-empty.
        if ((riskLevel == null || riskLevel.length() == 0)
                || (riskLevelText == null || riskLevelText.length() == 0)) {
            return;
        }
        // The shared static account info is updated in memory only when it exists. The two
        // preference entries below are written either way.
        if (FundTradeActivity.accountInfo != null) {
            AccountInfo accountInfo = FundTradeActivity.accountInfo;
            accountInfo.setClientRiskRate(riskLevel);
            accountInfo.setClientRiskRateText(riskLevelText);
            accountInfo.setNoClientRiskRate("1");
        }
        MelretorSPConfig.saveValue(getActivity(), "clientRiskRate", riskLevel,
                "sp_hexin_new");
        MelretorSPConfig.saveValue(getActivity(), "clientRiskRateText", riskLevelText,
                "sp_hexin_new");
    }

    /**
     * 功能：处理web问卷请求结果,如果请求问卷不为空，则更新UI；否则显示请求失败
     * 步骤：
     * 1.解析json数据；
     * 2.检查解析结果，如果问卷不空，继续处理；
     * 3.如果答案不空，和问卷集合并，生成新问卷
     * 4.显示问卷界面
     */
    private void handleQuestionResponse(String questionsJsonStr) {
        // parseWebQuestions returns null for a JSON error or a non-"0000" code. In the second case
        // it has already shown its own toast, and this generic tip follows it.
        List<InvestmentStyleAssessBean> list = parseWebQuestions(questionsJsonStr);
        if (list == null || list.size() <= 0) {
            if (isAdded()) {
                showToast(getString(R.string.ft_response_error_tip), false);
            }
            return;
        }

        // The web set is shown only when no cached set was loaded. Example: if the cache holds
        // version 2 and the server sends version 3, the version 2 pages stay on screen and version
        // 3 is only cached for the next visit.
        if ("".equals(questionVersion)) {
            questions = list;
            if (answers != null && answers.size() > 0) {
                mergeAnswers(answers, questions);
            }
            showQuestions(questions);
        }

        // The web set is cached whenever its version differs from the loaded one, including the
        // first run, when the loaded version is still empty.
        if (!questionVersion.equals(webQuestionVersion)) {
            saveQuestions(list);
        }
    }

    private void saveQuestions(List<InvestmentStyleAssessBean> list) {
        // The set is stored under the web version, so the next visit reads that version back into
        // questionVersion and skips this save if the server version has not changed.
        String questionStr = questionsToJson(list, webQuestionVersion).toString();
        MelretorSPConfig.saveValue(getActivity(), "investment_style_data", questionStr,
                "sp_hexin_new");
    }

    private List<InvestmentStyleAssessBean> parseWebQuestions(String questionsJsonStr) {
        List<InvestmentStyleAssessBean> list = new ArrayList<InvestmentStyleAssessBean>();
        try {
            JSONObject jobj = new JSONObject(questionsJsonStr);
            // As in handleAssessResult, both message and code must be present, or the reply is
            // only logged and null is returned.
            String message = jobj.getString("message");
            String code = jobj.getString("code");
            // 问题
            if (!code.equals("0000")) {
                showToast(
                        (message == null || "".equals(message) || "null".equals(message
                                .toLowerCase(Locale.getDefault()))) ? getString(R.string.ft_response_error_tip)
                                : message, false);
            } else {
                JSONObject firsObject = jobj.getJSONObject("singleData");
                JSONArray jarr = firsObject.getJSONArray("result");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject object = jarr.getJSONObject(i);
                    InvestmentStyleAssessBean fsl = new InvestmentStyleAssessBean();
                    fsl.setId(object.optString("id"));
                    fsl.setQuestion(object.optString("question"));
                    fsl.setAnswer_a(object.optString("answer_a"));
                    fsl.setAnswer_b(object.optString("answer_b"));
                    fsl.setAnswer_c(object.optString("answer_c"));
                    fsl.setAnswer_d(object.optString("answer_d"));
                    fsl.setAnswer_e(object.optString("answer_e"));
                    list.add(fsl);
                }
                // webQuestionVersion changes only when a successful reply has been fully parsed.
                webQuestionVersion = firsObject.getString("version");
                return list;
            }
        } catch (JSONException e) {
            // 如果出现JSONException，记入log
            Logger.log("InvestmentStyleAssessFragment", "parseWebQuestData error:" + e.toString());
        }
        return null;
    }

    /**
     * 功能：根据存放答案的列表answers，把列表questions中相应问题标记为已答；
     * 步骤：
     * 1.从answers中遍历取得问题列表的id，以及其用户答案；
     * 2.在问题列表questions中按ｉｄ检索相应的问题；
     * 3.把检索到的相应问题标记为已答(setUser_answer)
     */
    private void mergeAnswers(List<InvestmentStyleAssessBean> answers,
            List<InvestmentStyleAssessBean> questions) {
        // The && operators bind before ||, so saved answers apply only to the set they were
        // recorded for. Example: with no cache, web version "3" and answer version "3", the
        // answers merge. With cached version "2" and answer version "3", nothing merges.
        if ("".equals(questionVersion) && answerVersion.equals(webQuestionVersion)
                || !"".equals(questionVersion) && answerVersion.equals(questionVersion)) {
            for (int i = 0; i < answers.size(); i++) {
                InvestmentStyleAssessBean answer = answers.get(i);
                String id = answer.getId();
                String userAnswer = answer.getUser_answer();
                // Answers whose id is not found in the displayed set are ignored.
                InvestmentStyleAssessBean question = findBeanById(questions, id);
                if (question != null) {
                    question.setUser_answer(userAnswer);
                }
            }
        }
    }

    /**
     * 功能：在列表中按照id号查找问题；
     * 步骤：
     * 1.在列表questions中按ｉｄ检索相应的问题；
     */
    private InvestmentStyleAssessBean findBeanById(List<InvestmentStyleAssessBean> questions,
            String id) {
        // A linear scan that returns the first question with an equal id, or null if none matches.
        for (int i = 0; i < questions.size(); i++) {
            if (id.equals(questions.get(i).getId())) {
                return questions.get(i);
            }
        }
        return null;
    }

    /**
     * 在主线程中显示问题集
     */
    private void showQuestions(final List<InvestmentStyleAssessBean> questionList) {
        // The rebuild is skipped if the fragment is detached. The handler is created by the field
        // initialiser with the no-argument constructor, so setupPager runs on the looper of the
        // thread that created the fragment.
        if (isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupPager(questionList);
                }
            });
        }
    }

    /**
     * 功能：根据问题列表，生成pageView 步骤： 1.如果列表为空，提示请求失败； 2.循环获取列表中的每一个问题，并生成相应的问题界面;
     * 3.把该view写入pageViews列表中； 4.通过pageViews创建页面翻页适配器；
     * 5.对viewPager进行相应设置，包括页面翻页事件处理，适配器等； 6.
     * 把pageViews.get(0)设置为当前界面； 7.打开选项使其可点击；
     */
    private void setupPager(final List<InvestmentStyleAssessBean> questions) {
        // Clearing first lets a second call rebuild the pages without duplicates, for example when
        // the answers reply follows the questions reply.
        if (pageViews != null) {
            pageViews.clear();
        }
        // 如果列表为空，提示请求失败
        if (questions == null || questions.size() == 0) {
            showToast(getString(R.string.ft_response_error_tip), false);
        } else {
            // 循环获取列表中的每一个问题，并生成相应的问题界面
            for (int i = 0; i < questions.size(); i++) {
                // createQuestionView and highlightSelectedAnswer read the questions field, not
                // this parameter. Both callers pass that same list.
                View questionPageView = createQuestionView(i, questions.size());
                pageViews.add(questionPageView);
            }
            InvestmentStyleAssessFragment.QuestionPagerAdapter pagerAdapter =
                    new QuestionPagerAdapter();
            // Every rebuild installs a new adapter over the rebuilt pageViews.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(InvestmentStyleAssessFragment.this);
            // Pages are created with their controls disabled; only the first page is enabled here,
            // and later pages are enabled by onPageSelected when they are shown.
            currentView = pageViews.get(0);
            setOptionsClickable(true);
        }
    }

    /**
     * 功能：根据问题下标以及问题集，生成相应的问题界面
     */
    private View createQuestionView(final int location, final int questionCount) {
        // No parent is given, so the page's layout parameters come from the pager once the adapter
        // adds the view.
        View questionPageView =
                LayoutInflater.from(getActivity()).inflate(
                        R.layout.ft_investment_style_assess_item_layout, null);
        RadioGroup answerRsg =
                (RadioGroup) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_radio_group);
        // Every page's group reports to this fragment. onCheckedChanged then styles currentView,
        // the visible page, rather than the group passed in.
        answerRsg.setOnCheckedChangeListener(InvestmentStyleAssessFragment.this);
        TextView question =
                (TextView) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_question);
        Button lastQuestion =
                (Button) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_last_question_btn);
        lastQuestion.setOnClickListener(this);
        // The previous-question button is hidden on the first page, matching the guard in onClick.
        lastQuestion.setVisibility((location == 0) ? View.GONE : View.VISIBLE);

        RadioButton answerA =
                (RadioButton) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_answer_a);
        RadioButton answerB =
                (RadioButton) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_answer_b);
        RadioButton answerC =
                (RadioButton) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_answer_c);
        RadioButton answerD =
                (RadioButton) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_answer_d);
        RadioButton answerE =
                (RadioButton) questionPageView
                        .findViewById(R.id.ft_investment_style_assess_item_answer_e);

        // All controls start disabled, so a page cannot be answered until
        // setOptionsClickable(true) runs for it as the current page.
        lastQuestion.setClickable(false);
        answerA.setClickable(false);
        answerB.setClickable(false);
        answerC.setClickable(false);
        answerD.setClickable(false);
        answerE.setClickable(false);

        InvestmentStyleAssessBean investmentStyleAssessBean = questions.get(location);

        // For example, location 2 of 10 questions gives the prefix (3/10).
        String questionNum = "(" + (location + 1) + "/" + questionCount + ")";

        // The question text is parsed as HTML along with the grey counter prefix.
        question
                .setText(Html.fromHtml("<font color=\"#888888\">" + questionNum + "</font>"
                        + investmentStyleAssessBean.getQuestion()));

        setOptionText(answerA, investmentStyleAssessBean.getAnswer_a());

        setOptionText(answerB, investmentStyleAssessBean.getAnswer_b());

        setOptionText(answerC, investmentStyleAssessBean.getAnswer_c());

        setOptionText(answerD, investmentStyleAssessBean.getAnswer_d());

        setOptionText(answerE, investmentStyleAssessBean.getAnswer_e());
        // An answer already stored for this question, whether merged from the server or chosen
        // earlier, is drawn as selected when the page is built.
        highlightSelectedAnswer(location, answerA, answerB, answerC, answerD, answerE);
        return questionPageView;
    }

    private void setOptionText(RadioButton answerButton, String content) {
        // There are always five buttons, so a question with fewer options hides the unused ones,
        // including those whose text is empty or the literal word null.
        if (content == null || content.length() == 0 || "null".equals(content)) {
            answerButton.setVisibility(View.GONE);
        } else {
            answerButton.setVisibility(View.VISIBLE);
            answerButton.setText(content);
        }
    }

    /**
     * 功能：根据选择答案高亮显示，同时将其他选项显示相应灰色状态
     */
    private void highlightSelectedAnswer(final int questionLocation, RadioButton answerA,
            RadioButton answerB, RadioButton answerC, RadioButton answerD, RadioButton answerE) {
        if (questions == null || questions.size() == 0) {
            return;
        }
        // Every option is reset before the stored answer is applied, so at most one option appears
        // selected.
        resetOptionStyle(answerA, answerB, answerC, answerD, answerE);

        InvestmentStyleAssessBean assessBean = questions.get(questionLocation);
        String userAnswer = assessBean.getUser_answer();
        // The comparison ignores case. An empty answer, or one outside a to e, leaves every option
        // in the normal style.
        if ("a".equalsIgnoreCase(userAnswer)) {
            answerA.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_pressed);
            answerA.setTextColor(Color.WHITE);
        } else if ("b".equalsIgnoreCase(userAnswer)) {
            answerB.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_pressed);
            answerB.setTextColor(Color.WHITE);
        } else if ("c".equalsIgnoreCase(userAnswer)) {
            answerC.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_pressed);
            answerC.setTextColor(Color.WHITE);
        } else if ("d".equalsIgnoreCase(userAnswer)) {
            answerD.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_pressed);
            answerD.setTextColor(Color.WHITE);
        } else if ("e".equalsIgnoreCase(userAnswer)) {
            answerE.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_pressed);
            answerE.setTextColor(Color.WHITE);
        }
    }

    /**
     * 功能：重置选项样式
     */
    private void resetOptionStyle(RadioButton answerA, RadioButton answerB, RadioButton answerC,
            RadioButton answerD, RadioButton answerE) {
        // Sets the normal look, the normal background with dark grey text, which onCheckedChanged
        // also uses for the options that were not chosen.
        answerA.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_normal);
        answerB.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_normal);
        answerC.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_normal);
        answerD.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_normal);
        answerE.setBackgroundResource(R.drawable.ft_investment_style_assess_radion_btn_normal);

        answerA.setTextColor(Color.parseColor("#323232"));
        answerB.setTextColor(Color.parseColor("#323232"));
        answerC.setTextColor(Color.parseColor("#323232"));
        answerD.setTextColor(Color.parseColor("#323232"));
        answerE.setTextColor(Color.parseColor("#323232"));
    }

    /**
     * 分页切换
     */
    @Override
    public void onPageSelected(int location) {
        // Runs after setCurrentItem calls from onAnswerSelected and onClick. It re-enables the
        // controls of the page now shown, which were disabled on the page that was left.
        currentPosition = location;
        currentView = pageViews.get(location);
        setOptionsClickable(true);
    }

    /**
     * 功能：返回按钮及上一题按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // The base class handling runs before the two buttons handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.left_btn) {
            getActivity().finish();
        } else if (id == R.id.ft_investment_style_assess_last_question_btn) {
            // There is no earlier page from the first one; the button is also hidden there.
            if (currentPosition <= 0) {
                return;
            }
            postEventMethod("investmentstyleassess_last_question_onclick");
            // The controls of the page being left stay disabled; onPageSelected enables those of
            // the page arrived at and, later, those of this page when it is shown again.
            setOptionsClickable(false);// 点击后，选项均不可点击
            viewPager.setCurrentItem(currentPosition - 1);
        }
    }

    /**
     * 功能：对答案选项点击事件进行响应，包括背景变色，以及字体颜色变化
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If checkedId matches none of the five options, no style changes and an empty answer is
        // still passed to onAnswerSelected.
        String userAnswer = "";

        if (checkedId == R.id.ft_investment_style_assess_item_answer_a) {
            // Each branch gives the chosen option the pressed background and white text, and every
            // other option the normal background and dark grey text.
            setOptionBackgrounds(R.drawable.ft_investment_style_assess_radion_btn_pressed,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal);

            setAnswerTextColors(Color.WHITE, Color.parseColor("#323232"),
                    Color.parseColor("#323232"), Color.parseColor("#323232"),
                    Color.parseColor("#323232"));
            userAnswer = "a";
        } else if (checkedId == R.id.ft_investment_style_assess_item_answer_b) {
            setOptionBackgrounds(R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_pressed,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal);

            setAnswerTextColors(Color.parseColor("#323232"), Color.WHITE,
                    Color.parseColor("#323232"), Color.parseColor("#323232"),
                    Color.parseColor("#323232"));
            userAnswer = "b";
        } else if (checkedId == R.id.ft_investment_style_assess_item_answer_c) {
            setOptionBackgrounds(R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_pressed,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal);

            setAnswerTextColors(Color.parseColor("#323232"), Color.parseColor("#323232"),
                    Color.WHITE, Color.parseColor("#323232"), Color.parseColor("#323232"));
            userAnswer = "c";
        } else if (checkedId == R.id.ft_investment_style_assess_item_answer_d) {
            setOptionBackgrounds(R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_pressed,
                    R.drawable.ft_investment_style_assess_radion_btn_normal);

            setAnswerTextColors(Color.parseColor("#323232"), Color.parseColor("#323232"),
                    Color.parseColor("#323232"), Color.WHITE, Color.parseColor("#323232"));
            userAnswer = "d";
        } else if (checkedId == R.id.ft_investment_style_assess_item_answer_e) {
            setOptionBackgrounds(R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_normal,
                    R.drawable.ft_investment_style_assess_radion_btn_pressed);

            setAnswerTextColors(Color.parseColor("#323232"), Color.parseColor("#323232"),
                    Color.parseColor("#323232"), Color.parseColor("#323232"), Color.WHITE);
            userAnswer = "e";
        }
        // 对本题作答完毕，根据是否为最后一题进行处理
        clearChecked(); // 清除所有的check标记
        // Disabling before the page changes means a second tap cannot record another answer first.
        // onPageSelected re-enables the controls on the next page.
        setOptionsClickable(false);// 点击后，选项不可点击
        onAnswerSelected(userAnswer);
    }

    private void setAnswerTextColors(int aColor, int bColor, int cColor, int dColor, int eColor) {
        // The buttons are looked up again on currentView on every call, so the method always acts
        // on the visible page.
        RadioButton answerA =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_a);
        RadioButton answerB =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_b);
        RadioButton answerC =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_c);
        RadioButton answerD =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_d);
        RadioButton answerE =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_e);

        answerA.setTextColor(aColor);
        answerB.setTextColor(bColor);
        answerC.setTextColor(cColor);
        answerD.setTextColor(dColor);
        answerE.setTextColor(eColor);
    }

    private void clearChecked() {
        RadioButton answerA =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_a);
        RadioButton answerB =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_b);
        RadioButton answerC =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_c);
        RadioButton answerD =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_d);
        RadioButton answerE =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_e);

        answerA.setChecked(false);
        answerB.setChecked(false);
        answerC.setChecked(false);
        answerD.setChecked(false);
        answerE.setChecked(false);
    }

    /**
     * The previous-question button is enabled and disabled together with the options.
     */
    private void setOptionsClickable(boolean isClickable) {
        RadioButton answerA =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_a);
        RadioButton answerB =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_b);
        RadioButton answerC =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_c);
        RadioButton answerD =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_d);
        RadioButton answerE =
                (RadioButton) currentView.findViewById(R.id.ft_investment_style_assess_item_answer_e);
        Button lastQuestion =
                (Button) currentView
                        .findViewById(R.id.ft_investment_style_assess_last_question_btn);

        answerA.setClickable(isClickable);
        answerB.setClickable(isClickable);
        answerC.setClickable(isClickable);
        answerD.setClickable(isClickable);
        answerE.setClickable(isClickable);
        lastQuestion.setClickable(isClickable);
    }

    private void setOptionBackgrounds(int aBackground, int bBackground, int cBackground,
            int dBackground, int eBackground) {
        currentView.findViewById(R.id.ft_investment_style_assess_item_answer_a)
                .setBackgroundResource(aBackground);
        currentView.findViewById(R.id.ft_investment_style_assess_item_answer_b)
                .setBackgroundResource(bBackground);
        currentView.findViewById(R.id.ft_investment_style_assess_item_answer_c)
                .setBackgroundResource(cBackground);
        currentView.findViewById(R.id.ft_investment_style_assess_item_answer_d)
                .setBackgroundResource(dBackground);
        currentView.findViewById(R.id.ft_investment_style_assess_item_answer_e)
                .setBackgroundResource(eBackground);
    }

    /**
     * 功能：当选择答案后，做相应处理 步骤：
     * 1.如果是最后一题，记录答案并提交测评，等待服务端回复；
     * 2.否则，记录答案并进入下一题；
     */
    private void onAnswerSelected(String userAnswer) {
        // If the fragment is detached, the answer is not recorded.
        if (!isAdded()) {
            return;
        }

        // 如果是最后一题，提交
        if (currentPosition == (pageViews.size() - 1)) {
            postEventMethod("investmentstyleassess_submit_assess_onclick");
            // 设置用户答案
            questions.get(currentPosition).setUser_answer(userAnswer);
            // 提交风格测评
            submitAssess(questions);
        }

        // 否则显示下一题
        if (currentPosition < (pageViews.size() - 1) && pageViews.size() == questions.size()) {
            postEventMethod("investmentstyleassess_next_question_onclick");
            // 获取当前问题下标
            final int questionLoc = currentPosition;
            // 设置用户答案
            questions.get(questionLoc).setUser_answer(userAnswer);
            viewPager.setCurrentItem(questionLoc + 1);
        }
    }

    /**
     * 功能：将问题集转变成json格式，用于本地保存 步骤： 1.循环遍历问题列表 ；
     * 2.把每一个问题的id、题目及各选项写入json对象；
     * 3.把这些json对象放入最终对象的result中，并写入版本
     */
    private JSONObject questionsToJson(List<InvestmentStyleAssessBean> questionList, String version) {
        // Only the id, the question text and the options are written. User answers are left out,
        // so the cached set never contains answers.
        JSONObject jobj = new JSONObject();
        JSONArray jarray = new JSONArray();
        try {
            for (InvestmentStyleAssessBean question : questionList) {
                JSONObject object = new JSONObject();
                object.put("answer_e", question.getAnswer_e());
                object.put("answer_d", question.getAnswer_d());
                object.put("answer_c", question.getAnswer_c());
                object.put("answer_b", question.getAnswer_b());
                object.put("answer_a", question.getAnswer_a());
                object.put("question", question.getQuestion());
                object.put("id", question.getId());
                jarray.put(object);
            }
            // 把jarray对象放入最终的jobj对象result中
            jobj.put("result", jarray);
            // parseLocalQuestions reads this version back into questionVersion on the next load.
            jobj.put("version", version);
        } catch (JSONException e) {
            // 如果出现JSONException，记入log
            Logger.log("InvestmentStyleAssessFragment", "ListToJson error:" + e.toString());
            // Returns null when building the JSON fails.
            return null;
        }
        return jobj;
    }

    /**
     * 将用户答案转为提交用json，格式有误时提示并返回null
     */
    private JSONObject buildSubmitJson(List<InvestmentStyleAssessBean> answerList) {
        // Builds one entry per question. The first invalid entry shows a toast and returns null,
        // so nothing is submitted.
        JSONObject jobj = new JSONObject();
        JSONArray jarray = new JSONArray();
        try {
            for (InvestmentStyleAssessBean answer : answerList) {
                JSONObject object = new JSONObject();
                String id = answer.getId();
                // The whole id must consist of digits.
                if (Pattern.matches("^[0-9]*$", id)) {
                    object.put("question_id", id);
                } else {
                    showToast("上传格式有误，请您退出重新评估", false);
                    return null;
                }

                // Pattern.matches must match the entire input, so only a single lowercase letter
                // from a to e passes. An upper-case letter or an empty answer is rejected.
                if (Pattern.matches("^[a-e]", answer.getUser_answer())) {
                    object.put("user_answer", answer.getUser_answer());
                } else {
                    showToast("上传格式有误，请您退出后重新评估", false);
                    return null;
                }
                jarray.put(object);
            }
            jobj.put("result", jarray);
            // Sends the version of the set being shown, which is the cached version when one was
            // loaded and the web version otherwise. Example: cached "2" and web "3" submits "2".
            jobj.put("version", ("".equals(questionVersion)) ? webQuestionVersion : questionVersion);

        } catch (JSONException e) {
            // 如果出现JSONException，记入log
            Logger.log("InvestmentStyleAssessFragment", "ListToJson error:" + e.toString());
            return null;
        }
        return jobj;
    }

    /**
     * 功能：提交风格测评 步骤： 1.将选择好答案的answerList转化为json格式；
     * 2.请求提交风格测评；
     */
    private void submitAssess(List<InvestmentStyleAssessBean> answerList) {
        // The dialog is shown only for a valid payload. A null result sends no request, leaving
        // the toast from buildSubmitJson as the only feedback.
        JSONObject jobj = buildSubmitJson(answerList);
        if (jobj != null) {
            showTradeProcessDialog(
                    getString(R.string.ft_investment_style_assess_submit_user_answer_str),
                    getString(R.string.ft_do_not_close_widow));
        }
        // The last page's controls are enabled again in both cases, so it can be answered again
        // after a rejected submission.
        setOptionsClickable(true);
        uploadRiskResult(jobj);
    }

    private void uploadRiskResult(JSONObject jobj) {
        // 请求提交风格测评
        if (jobj != null) {
            RequestParams requestParams = new RequestParams();
            HashMap<String, String> params = new HashMap<String, String>();
            // When no investor name is available, the literal segment "name" is used in its place.
            String nameStr = "name";
            if (FundTradeActivity.accountInfo != null) {
                AccountInfo accountInfo = FundTradeActivity.accountInfo;
                if (accountInfo.getInvestorName() != null && accountInfo.getInvestorName().length() > 0) {
                    nameStr = accountInfo.getInvestorName();
                }
            }
            String url =
                    StringUtils.buildUrl("/rs/reg/updaterisklevel/"
                            + UserInfoUtil.getUserId(getActivity()) + "/" + nameStr);
            // The whole answer payload is sent as a single riskResult parameter.
            params.put("riskResult", jobj.toString());
            requestParams.url = url;
            // Method code 1 is used here, unlike code 0 used by the two queries.
            requestParams.requestMethod = 1;
            requestParams.params = params;
            RequestSender.sendRequest(requestParams, this, getActivity(), true);
        }
    }

    @Override
    public void onError(Object data, String error) {
        // Clears the same indicators as onData. The toast is posted to the handler, and whether
        // the fragment is still attached is checked when it runs.
        dismissTradeProcessDialog();
        hideProgressBarLay();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 请求数据失败
                if (isAdded()) {
                    showToast(getString(R.string.ft_request_error_tip), false);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Serves the pages prebuilt in pageViews, so the pager never creates question views itself.
     */
    class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageViews.get(position);
            // The same stored view is added here and removed in destroyItem, so a page keeps its
            // styling and enabled state while it is off screen.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}
