package com.evtanix.restore

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.evtanix.restore.databinding.ActivityBrokerLoginBinding
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.restore.broker.BrokerServerStandIn
import stubs.restore.quote.HostAnswers
import stubs.restore.quote.QuoteServerStandIn
import stubs.restore.quote.QuoteWebStandIn

/** Points the app at the stand-ins on this machine (quote web, quote TCP, broker) and starts them. */
fun startQuoteStandIns() {
    System.getProperties().putIfAbsent("evtanix.server.port.quote-http", "18443")
    System.getProperties().putIfAbsent("evtanix.server.port.quote", "19528")
    System.getProperties().putIfAbsent("evtanix.server.port.broker", "18002")
    QuoteWebStandIn.start()
    QuoteServerStandIn.start()
    BrokerServerStandIn.start()
}

/** Lets the main looper and the app's background work run until [condition] holds (10 s at most). */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}

/**
 * Starts a password login on the broker login screen and asks for the phone code that a new host
 * user needs; returns the code that the host stand-in sent.
 */
fun requestPhoneCode(binding: ActivityBrokerLoginBinding, password: String = "123456", phone: String = "13800138000"): String {
    binding.editAccount.setText("880001")
    binding.editPassword.setText(password)
    binding.btnLogin.performClick()
    waitUntil("the phone binding") { binding.phoneBindingGroup.visibility == View.VISIBLE }
    binding.editPhone.setText(phone)
    binding.btnSendCode.performClick()
    waitUntil("the sent code") { binding.textStatus.text == "验证码已发送" }
    return HostAnswers.sentCode(phone)
}

fun submitPhoneCode(binding: ActivityBrokerLoginBinding, code: String) {
    binding.editVerificationCode.setText(code)
    binding.btnSubmitCode.performClick()
}

fun loginBinding(screen: Activity): ActivityBrokerLoginBinding =
    ActivityBrokerLoginBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

/** Signs the broker account 880001 in on the login screen that [screen] opened for its result, if it opened one. */
fun signInIfAsked(screen: Activity) {
    val login = generateSequence { shadowOf(screen).nextStartedActivityForResult }
        .firstOrNull { it.intent.component?.className == BrokerLoginActivity::class.java.name } ?: return
    val loginScreen = Robolectric.buildActivity(BrokerLoginActivity::class.java, login.intent).setup().get()
    val binding = loginBinding(loginScreen)
    submitPhoneCode(binding, requestPhoneCode(binding))
    waitUntil("the broker login") { loginScreen.isFinishing }
    shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null)
}
