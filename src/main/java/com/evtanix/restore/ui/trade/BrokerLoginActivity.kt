/*
 * Runs the broker login screen, which offers password login and a phone-verification step, and
 * hands all login work to BrokerPasswordLoginCoordinator. onCreate reads the saved account and any
 * native runtime problem once, then wires each button to a handler. Each handler copies its input
 * into char arrays and launches a coroutine that calls the coordinator. It zero-fills those arrays
 * afterwards. observeState collects the coordinator's shared state while the screen is started.
 * renderState switches the form groups, and on AUTHENTICATED it returns RESULT_OK and closes.
 */
package com.evtanix.restore.ui.trade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerLoginUiState
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.core.lua.OfficialNativeRuntimeCompatibility
import com.evtanix.restore.databinding.ActivityBrokerLoginBinding
import kotlinx.coroutines.launch

class BrokerLoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBrokerLoginBinding
    /**
     * When non-null, the account input is hidden and this value is used instead of typed text. It
     * is read only in onCreate.
     */
    private var savedAccount: String? = null
    /**
     * When non-null, it keeps the login button disabled and replaces the IDLE and FAILED status
     * text. It is read once, so a later change is not seen until the activity is recreated.
     */
    private var nativeRuntimeIssue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks screenshots and hides the window in recents while passwords and codes are on
        // screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityBrokerLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        savedAccount = BrokerPasswordLoginCoordinator.savedAccount(this)
        nativeRuntimeIssue = OfficialNativeRuntimeCompatibility.currentIncompatibilityMessage()
        binding.accountInputLayout.visibility = if (savedAccount == null) View.VISIBLE else View.GONE
        binding.textSavedAccount.visibility = if (savedAccount == null) View.GONE else View.VISIBLE

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnLogin.setOnClickListener { startPasswordLogin() }
        binding.btnSendCode.setOnClickListener { sendPhoneCode() }
        binding.btnSubmitCode.setOnClickListener { submitPhoneCode() }
        observeState()
    }

    private fun startPasswordLogin() {
        val account = savedAccount ?: binding.editAccount.text?.toString()?.trim().orEmpty()
        // The password is copied into a CharArray before the field is cleared, so the copy can be
        // zero-filled later. Both fields are cleared even when validation then fails.
        val password = binding.editPassword.text?.toString()?.toCharArray() ?: CharArray(0)
        binding.editPassword.text?.clear()
        binding.editAccount.text?.clear()
        if (account.isBlank() || password.isEmpty()) {
            // The early return skips the coroutine, so the array has to be wiped here.
            password.fill('\u0000')
            Toast.makeText(this, "请输入客户号和交易密码", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            runCatching { BrokerPasswordLoginCoordinator.begin(this@BrokerLoginActivity, account, password) }
                .onFailure(::showSafeError)
            // This runs whether begin succeeds or throws, because runCatching keeps the exception
            // from skipping the wipe.
            password.fill('\u0000')
        }
    }

    private fun sendPhoneCode() {
        // Only digits are kept, so "138 0013" becomes "1380013". The phone field is not cleared,
        // so submitPhoneCode can read it again.
        val phone = binding.editPhone.text?.toString()?.filter(Char::isDigit)?.toCharArray() ?: CharArray(0)
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            runCatching { BrokerPasswordLoginCoordinator.requestPhoneCode(this@BrokerLoginActivity, phone) }
                .onSuccess { result ->
                    if (!result.isSuccess) {
                        // A call that returns a failure result shows its code. A thrown exception
                        // goes to showSafeError instead.
                        Toast.makeText(this@BrokerLoginActivity, "验证码发送失败（${result.code}）", Toast.LENGTH_SHORT).show()
                    }
                }
                .onFailure(::showSafeError)
            phone.fill('\u0000')
        }
    }

    private fun submitPhoneCode() {
        val phone = binding.editPhone.text?.toString()?.filter(Char::isDigit)?.toCharArray() ?: CharArray(0)
        val code = binding.editVerificationCode.text?.toString()?.toCharArray() ?: CharArray(0)
        binding.editVerificationCode.text?.clear()
        // The code must be exactly 6 characters of any kind, so "12345" and "1234567" are both
        // rejected.
        if (phone.isEmpty() || code.size != 6) {
            phone.fill('\u0000')
            code.fill('\u0000')
            Toast.makeText(this, "请输入手机号和 6 位验证码", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            runCatching { BrokerPasswordLoginCoordinator.submitPhoneCode(this@BrokerLoginActivity, phone, code) }
                .onFailure(::showSafeError)
            phone.fill('\u0000')
            code.fill('\u0000')
        }
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection stops when the activity goes below STARTED and restarts when it returns,
            // so no UI is touched while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BrokerPasswordLoginCoordinator.state.collect(::renderState)
            }
        }
    }

    fun renderState(state: BrokerLoginUiState) {
        binding.progressBar.visibility = if (state.isBusy) View.VISIBLE else View.GONE
        binding.passwordLoginGroup.visibility = if (state.needsPhoneBinding) View.GONE else View.VISIBLE
        binding.phoneBindingGroup.visibility = if (state.needsPhoneBinding) View.VISIBLE else View.GONE
        // Send is gated only by busy. Submit is enabled only in PHONE_CODE_SENT, whatever the busy
        // flag says.
        binding.btnLogin.isEnabled = !state.isBusy && nativeRuntimeIssue == null
        binding.btnSendCode.isEnabled = !state.isBusy
        binding.btnSubmitCode.isEnabled = state.phase == BrokerLoginPhase.PHONE_CODE_SENT
        binding.textStatus.text = when (state.phase) {
            BrokerLoginPhase.IDLE -> nativeRuntimeIssue ?: if (savedAccount == null) {
                "请输入客户号和交易密码"
            } else {
                "请输入交易密码"
            }
            BrokerLoginPhase.BOOTSTRAPPING -> "正在建立登录会话…"
            BrokerLoginPhase.PHONE_BINDING_REQUIRED -> "需要先验证手机号"
            BrokerLoginPhase.REQUESTING_PHONE_CODE -> "正在发送验证码…"
            BrokerLoginPhase.PHONE_CODE_SENT -> "验证码已发送"
            BrokerLoginPhase.AUTHENTICATING_PHONE -> "正在验证手机号…"
            BrokerLoginPhase.PASSWORD_LOGIN -> "正在验证交易密码…"
            BrokerLoginPhase.AUTHENTICATED -> "登录成功"
            // A runtime problem outranks the failure reason. Otherwise the text depends on whether
            // phone authentication was already stored, so only the password needs retyping.
            BrokerLoginPhase.FAILED -> nativeRuntimeIssue
                ?: if (state.hostPhoneAuthenticationPersisted) {
                    state.failureReason?.let { reason -> "手机号认证已保存，交易登录失败：$reason；请重新输入交易密码重试" }
                        ?: "手机号认证已保存，请重新输入交易密码重试"
                } else {
                    state.failureReason?.let { reason -> "登录失败：$reason" } ?: "登录失败，请重新输入"
                }
        }
        // Clears the phone inputs before finishing, so no verification data is left in the closing
        // screen.
        if (state.phase == BrokerLoginPhase.AUTHENTICATED) {
            binding.editPhone.text?.clear()
            binding.editVerificationCode.text?.clear()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showSafeError(error: Throwable) {
        // Messages that are empty or longer than 120 characters are replaced. For example, a
        // 200-character message shows the fixed fallback text.
        Toast.makeText(this, error.message?.takeIf { it.length in 1..120 } ?: "登录链路失败", Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun intent(context: Context): Intent = Intent(context, BrokerLoginActivity::class.java)
    }
}
