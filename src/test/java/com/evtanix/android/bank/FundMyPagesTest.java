/*
 * Walks the account-side pages: the more page's feedback form, the my-funds manager and cloud
 * sync, a followed fund the server does not know, and the account info with its risk assessment,
 * phone change, personal info, photo capture and nickname. Most tests start from
 * FundAppTest.loggedIn or a fresh tab activity and tap through by view id. Each next activity is
 * built from the intent nextStarted returns, with a settle between steps so answers from the
 * server arrive. Shared state is put back afterwards: signOut clears the login after each test,
 * the followed-fund table is emptied where a test depends on it, and the holder's risk level on
 * the local server is restored in a finally block.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.nextStarted;
import static com.evtanix.android.bank.FundAppTest.settle;
import static com.evtanix.android.bank.FundAppTest.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.FeedBackActivity;
import com.evtanix.android.bank.melretor.activity.FundManagerActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.melretor.activity.MoreActivity;
import com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import unnamed.ResourceIds;

/** The home page's more page with its feedback, the my-funds tab's manager and cloud-sync pages, the account's info, risk assessment, phone change and personal info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundMyPagesTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Runs after every test so a login made through loggedIn does not carry over into the next
     * test.
     */
    @After
    public void signOut() {
        unnamed.UserInfoUtil.clearLoginState(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theHomePagesMoreLeadsToTheFeedbackWhichRefusesAnEmptyTextAndTakesASentOne() throws Exception {
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // home_left_btn starts the more page. nextStarted pops its intent, and content1 on that
        // page then starts the feedback page.
        tab.findViewById(ResourceIds.Id.home_left_btn).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, nextStarted()).setup().get();
        more.findViewById(ResourceIds.Id.content1).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, nextStarted()).setup().get();
        settle();
        // A send with an empty text is refused with a toast, which is read straight away without a
        // settle.
        feedback.findViewById(ResourceIds.Id.feedback_send_button).performClick();
        assertEquals("提交内容不能为空\n", toast());
        ((TextView) feedback.findViewById(ResourceIds.Id.feedback_text_edit)).setText("The chart is slow");
        // settle lets the submit's answer arrive before its success toast is read.
        feedback.findViewById(ResourceIds.Id.feedback_send_button).performClick();
        settle();
        assertEquals(feedback.getString(ResourceIds.Str.feedback_toast_info_submit_success) + "\n", toast());
        // Sent: the text is cleared.
        assertEquals("", ((TextView) feedback.findViewById(ResourceIds.Id.feedback_text_edit)).getText().toString());
    }

    /** The texts of the toast that shows last. */
    private static String toast() {
        StringBuilder shown = new StringBuilder();
        // Reads the toast's view tree rather than a plain text. Each text ends with a newline,
        // which is why every expected toast string ends with one.
        texts(ShadowToast.getLatestToast().getView(), shown);
        return shown.toString();
    }

    @Test
    public void myFundsManagerListsTheHoldersFundAndTheSyncPageItsAccount() throws Exception {
        // With no fund followed (another test may have followed some), my funds take the holder's from the cloud.
        new com.evtanix.android.bank.manager.HexinFundDataBase().deleteAll(RuntimeEnvironment.getApplication(), "financing",
                com.evtanix.android.bank.manager.FundInfo.class);
        // loggedIn returns a tab activity with the holder signed in, and signOut undoes that after
        // the test.
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        tab.findViewById(ResourceIds.Id.myfund_btn).performClick();
        settle();
        tab.findViewById(ResourceIds.id.my_fund_manager_btn).performClick();
        FundManagerActivity manager = Robolectric.buildActivity(FundManagerActivity.class, nextStarted()).setup().get();
        ListView list = manager.findViewById(ResourceIds.Id.fund_manager_list_view);
        // The holder's funds (the other tests' buys may have added some): the index fund among them.
        int count = list.getAdapter().getCount();
        StringBuilder rows = new StringBuilder();
        // Each row is rendered through the adapter so its texts can be searched. count stays the
        // number of funds, which the delete checks below rely on.
        for (int i = 0; i < count; i++) {
            texts(list.getAdapter().getView(i, null, list), rows);
        }
        assertTrue(rows.toString(), rows.toString().contains("Consumer Index Fund"));
        // Select all: the delete button counts the funds.
        manager.findViewById(ResourceIds.Id.fund_manager_all_selected_btn).performClick();
        // With count funds selected, for example 3, the delete text reads 删除(3).
        assertEquals("删除(" + count + ")", ((TextView) manager.findViewById(ResourceIds.Id.fund_manager_delete_text)).getText().toString());
        // The list's sync line, with the cloud sync open, leads to its page with the account.
        tab.findViewById(ResourceIds.Id.my_fund_synchronize_text).performClick();
        SynchronizeFundActivity sync = Robolectric.buildActivity(SynchronizeFundActivity.class, nextStarted()).setup().get();
        assertTrue(((TextView) sync.findViewById(ResourceIds.Id.synchronize_fund_account_id)).getText().toString().startsWith("同步账号："));
        // Delete, confirmed in its dialog: the dialog closes and the funds leave the list (kept unsaved: no 完成).
        manager.findViewById(ResourceIds.Id.fund_manager_delete_text).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // dialogText lists the message and then both buttons, each on its own line. With count 3
        // the message reads 确认删除3只基金？
        assertEquals("确认删除" + count + "只基金？\n取消\n删除\n", FundAppTest.dialogText());
        FundAppTest.dialogOk();
        assertFalse(confirm.isShowing());
        // After the confirm, the dialog must be closed and the manager's adapter must be empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFollowedFundTheServerDoesNotKnowStaysInMyFunds() throws Exception {
        // The one fund followed has a code the server has no data for: its answer lists no fund.
        com.evtanix.android.bank.manager.HexinFundDataBase followed = new com.evtanix.android.bank.manager.HexinFundDataBase();
        // Emptied first so this fund is the only followed one, whatever earlier tests saved.
        followed.deleteAll(RuntimeEnvironment.getApplication(), "financing", com.evtanix.android.bank.manager.FundInfo.class);
        com.evtanix.android.bank.manager.FundInfo fund = new com.evtanix.android.bank.manager.FundInfo();
        fund.setId("999999");
        fund.setFundName("Closed Fund");
        fund.setFundType("0");
        // Saved with type 0 and its code as the key, so the later query for fundType='0' matches
        // only this row.
        followed.saveObject(RuntimeEnvironment.getApplication(), "financing", fund, "999999");
        MelreTorTabActivity tab = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
        settle();
        // Opening my funds asks the server about the followed funds. The stored fund must survive
        // an answer that lists none, so the count stays 1.
        tab.findViewById(ResourceIds.Id.myfund_btn).performClick();
        settle();
        assertEquals(1, followed.getFundInfos(RuntimeEnvironment.getApplication(), "financing", "fundType='0'").size());
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text. Returns null
     * if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theAccountsInfoShowsTheHolderAndItsRiskAssessmentsBoldAnswersMakeItAggressive() throws Exception {
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        tab.findViewById(ResourceIds.Id.ft_myaccount_setting_layout).performClick();
        settle();
        tab.findViewById(ResourceIds.id.ft_my_account_grzl_item).performClick();
        settle();
        // Before the assessment the info page shows account 10001, the masked phone number and the
        // style that goes with the level the finally block restores.
        assertEquals("10001", ((TextView) tab.findViewById(ResourceIds.Id.my_account_jyzh_text)).getText().toString());
        assertEquals("138****0001", ((TextView) tab.findViewById(ResourceIds.Id.my_account_sj_text)).getText().toString());
        assertEquals("稳健型", ((TextView) tab.findViewById(ResourceIds.Id.my_account_tzfg_text)).getText().toString());
        // The investment style's item: the steady style's result page, whose link takes the assessment again.
        tab.findViewById(ResourceIds.Id.tzfg_item).performClick();
        com.evtanix.android.fundtrade.activity.InvestmentStyleActivity result = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.InvestmentStyleActivity.class, nextStarted()).setup().get();
        android.webkit.WebView web = result.findViewById(ResourceIds.id.ft_tradetip_webview);
        String resultPage = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(resultPage, resultPage.endsWith("/public/pj/zqx.html"));
        // Calls the client's URL override with the result page plus ?action=reappraise, as a tap
        // on the link would. This starts a new assessment page.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, resultPage + "?action=reappraise");
        com.evtanix.android.fundtrade.activity.InvestmentStyleActivity assess = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.InvestmentStyleActivity.class, nextStarted()).setup().get();
        settle();
        // The holder's record on the local server, kept so its risk level can be checked and then
        // restored.
        stubs.server.Market.Account holder = StandInServer.market().accounts.get("10001");
        try {
            // The data file's three questions, each answered with its boldest answer.
            for (String question : new String[] {"投资期限", "最大亏损", "哪些基金"}) {
                View page = withText(assess.findViewById(ResourceIds.Id.ft_investment_style_assess_content_pager), question);
                // Climbs from the question's text to the view whose parent is the ViewPager. That
                // view is the question's whole page, so the answer button is found on that page
                // and not on a neighbouring one.
                while (!(page.getParent() instanceof android.support.v4.view.ViewPager)) {
                    page = (View) page.getParent();
                }
                // answer_e is clicked on each of the three pages. After the last one the server
                // must hold level 5 for the holder and the result fragment must show.
                page.findViewById(ResourceIds.Id.ft_investment_style_assess_item_answer_e).performClick();
                settle();
            }
            assertEquals("5", holder.riskLevel);
            assertTrue(assess.getSupportFragmentManager().findFragmentById(ResourceIds.Id.content)
                    instanceof com.evtanix.android.fundtrade.fragment.InvestmentStyleResultFragment);
        } finally {
            // Restored in finally so that later tests reading the holder's style still see level 3
            // even if an assert above fails.
            holder.riskLevel = "3";
        }
    }

    @Test
    public void theAccountsPhoneChangeRefusesAnEmptyAndAMalformedNumber() throws Exception {
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        tab.findViewById(ResourceIds.Id.ft_myaccount_setting_layout).performClick();
        settle();
        tab.findViewById(ResourceIds.id.ft_my_account_change_number).performClick();
        settle();
        // Asking for a code with an empty number shows the empty-number toast.
        tab.findViewById(ResourceIds.id.ft_forget_password_resend_checkcode).performClick();
        assertEquals(tab.getString(ResourceIds.string.ft_open_account_tel_empty_str), ShadowToast.getTextOfLatestToast());
        ((TextView) tab.findViewById(ResourceIds.id.phone_num_scan)).setText("12345");
        // Five digits is not a valid mobile number, so the request is refused with the number
        // error toast.
        tab.findViewById(ResourceIds.id.ft_forget_password_resend_checkcode).performClick();
        assertEquals(tab.getString(ResourceIds.string.ft_tip_mobile_number_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAccountPagesAvatarOpensTheHoldersPersonalInfo() throws Exception {
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        // The avatar starts the trade activity hosting the personal info fragment.
        tab.findViewById(ResourceIds.id.user_avatar).performClick();
        com.evtanix.android.fundtrade.activity.FundTradeActivity info = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class, nextStarted()).setup().get();
        settle();
        assertTrue(info.getSupportFragmentManager().findFragmentById(ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.PersonalCenterInfoFragment);
        assertEquals("10001", ((TextView) info.findViewById(ResourceIds.Id.my_account_jyzh_text)).getText().toString());
    }

    @Test
    public void thePersonalInfosTakePhotoHandsTheCameraTheCacheFilesProviderAddress() throws Exception {
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        tab.findViewById(ResourceIds.id.user_avatar).performClick();
        com.evtanix.android.fundtrade.activity.FundTradeActivity info = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class, nextStarted()).setup().get();
        settle();
        // The avatar container opens a popup window. Its second top button starts the camera for a
        // result.
        info.findViewById(ResourceIds.id.avatar_container).performClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(ResourceIds.id.top_btn_two).performClick();
        // Read through the for-result queue because the camera is started with a request code.
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        // A plain file address crashes on Android 7 and later; the camera gets the provider's.
        assertEquals("content://com.evtanix.plat.android.fileprovider/cache/photo.jpg",
                String.valueOf(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)));
    }

    @Test
    public void aNicknameGivenOnThePersonalInfoIsTheOneTheAccountsMenuShows() throws Exception {
        MelreTorTabActivity tab = FundAppTest.loggedIn();
        tab.findViewById(ResourceIds.id.user_avatar).performClick();
        com.evtanix.android.fundtrade.activity.FundTradeActivity info = Robolectric.buildActivity(
                com.evtanix.android.fundtrade.activity.FundTradeActivity.class, nextStarted()).setup().get();
        settle();
        // Opens the nickname editor inside the same activity.
        info.findViewById(ResourceIds.id.nickname_container).performClick();
        settle();
        ((TextView) info.findViewById(ResourceIds.Id.nickname_input)).setText("a b");
        // 'a b' is refused with the nick_inlegal toast, and the page stays on the editor.
        info.findViewById(ResourceIds.Id.right_btn).performClick();
        assertEquals(info.getString(ResourceIds.Str.nick_inlegal), ShadowToast.getTextOfLatestToast());
        ((TextView) info.findViewById(ResourceIds.Id.nickname_input)).setText("Fundfan");
        // An accepted name goes to the server. settle lets that answer arrive before the fragment
        // check.
        info.findViewById(ResourceIds.Id.right_btn).performClick();
        settle();
        // Changed: the page goes back to the personal info.
        assertTrue(info.getSupportFragmentManager().findFragmentById(ResourceIds.Id.content)
                instanceof com.evtanix.android.fundtrade.fragment.PersonalCenterInfoFragment);
        // The account's menu asks the server for the holder's nickname: the new one.
        tab.findViewById(ResourceIds.Id.ft_myaccount_setting_btn).performClick();
        settle();
        // The menu shows the new name only if the server stored it, since the menu asks the server
        // for the name.
        assertEquals("Fundfan", ((TextView) tab.findViewById(ResourceIds.id.user_name)).getText().toString());
    }

    @Test
    public void aFeedbackSentAfterThePageWasCoveredAndShownAgainTellsItsResult() throws Exception {
        // The controller is kept so the same activity instance can be paused and resumed.
        org.robolectric.android.controller.ActivityController<FeedBackActivity> page = Robolectric.buildActivity(FeedBackActivity.class).setup();
        FeedBackActivity feedback = page.get();
        settle();
        // A window covers the page without stopping it, then goes.
        page.pause().resume();
        ((TextView) feedback.findViewById(ResourceIds.Id.feedback_text_edit)).setText("The chart is slow");
        // A send made after the resume must still deliver its success toast and clear the text.
        feedback.findViewById(ResourceIds.Id.feedback_send_button).performClick();
        settle();
        assertEquals(feedback.getString(ResourceIds.Str.feedback_toast_info_submit_success) + "\n", toast());
        assertEquals("", ((TextView) feedback.findViewById(ResourceIds.Id.feedback_text_edit)).getText().toString());
    }
}
