/*
 * Robolectric tests that sign in a fresh phone account through the server's own login endpoints,
 * drive the wallet and membership screens, and check the results both on screen and in the
 * server's store. Each test uses a different phone number, so accounts never overlap. Helpers
 * create the account, write the login into GlobalSetting, optionally set a pay password, and read
 * the wallet back; waitFor polls until a condition holds and reports the stored user on failure.
 * Payment flows mark orders paid directly in the store and then drive the screens' polling timers.
 */
package com.cyrelio.wallet

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.cyrelio.wallet.view.SelectTransferTargetFragment
import com.cyrelio.wallet.view.WalletMainActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.my.setting.password.RetrievePasswordVerifyFragment
import com.lannerio.clouddisk.view.my.setting.password.SetPayPassordFragment
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.clouddisk.ui.wallet.IntegralBillListFragment
import com.lannerio.clouddisk.view.wallet.BillListFragment
import com.lannerio.clouddisk.view.wallet.WithdrawFragment
import com.lannerio.clouddisk.view.wallet.WithdrawStep2Fragment
import com.lannerio.clouddisk.view.wallet.WithdrawSuccessFragment
import com.lannerio.clouddisk.view.wallet.WithdrawalToAlipayFragment
import com.lannerio.clouddisk.view.wallet.WithdrawalToWechatFragment
import com.lannerio.disk.view.PersonalCenterFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** VIP membership, wallet and points, from the My tab's screens against the stub server. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest : ServerJobTest() {
    // ---- helpers

    private fun waitFor(what: String, cond: () -> Boolean) = until({ "$what; user ${GlobalSetting.user}" }, cond)

    /**
     * Resolves a string resource through the application, so expected texts use the same locale as
     * the screens.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Only the most recent toast is read, so a check must follow the action that shows it and come
     * before any other toast.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A phone account, as phone login makes it; returns the login answer (UserEntity's fields). */
    private fun account(phone: String): JsonObject {
        // The login code is requested first so the store holds one for this phone; phoneLogin then
        // exchanges that code for the account.
        post("/cmsprovider/v2.2/sms/loginVerifyCode", JsonObject().apply { addProperty("phone", phone) })
        val code = server.store().smsCode(phone)
        val answer = post("/cmsprovider/v2.2/user/phoneLogin", JsonObject().apply {
            addProperty("phone", phone); addProperty("code", code)
        })
        return answer["data"].asJsonObject
    }

    /** What a login stores: the token and the user. */
    private fun signIn(user: JsonObject) {
        // newUser is forced to false so the main screen treats the account as existing; the test
        // that needs a new account sets it back to true after signIn.
        user.addProperty("newUser", false)
        GlobalSetting.token = user["token"].asString
        GlobalSetting.userId = user["id"].asString
        GlobalSetting.user = user.toString()
    }

    private fun setPayPassword(user: JsonObject, password: String) {
        post("/cmsprovider/v2.3/user/createPayPassword", JsonObject().apply { addProperty("password", password) },
            user["token"].asString)
        // The local copy is updated by hand because the server's answer is not read; signIn must
        // come after this so the stored user shows a pay password.
        user.addProperty("hadPayPasswd", true)
    }

    /** The view with this id that is no list row (list rows reuse ids such as tvConfirm). */
    private fun View.outsideLists(id: Int): View? {
        // Searches depth-first and returns the first match; RecyclerViews are never entered, so a
        // row view with the same id is never returned.
        if (this.id == id) return this
        if (this is RecyclerView || this !is android.view.ViewGroup) return null
        return (0 until childCount).firstNotNullOfOrNull { getChildAt(it).outsideLists(id) }
    }

    /** The texts each row of the list shows, bound as the list binds them. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rowTexts(): List<String> {
        // Each row gets its own new holder, created for its view type and bound as the list would
        // bind it, so rows off screen are included without any layout.
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).flatMap { i ->
            val h = a.createViewHolder(this, a.getItemViewType(i))
            a.onBindViewHolder(h, i)
            texts(h.itemView)
        }
    }

    /**
     * Collects texts in view order; leaf views that are not TextViews, such as images, add
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Balances read from here are whole cents: 10000 is 100.00.
     */
    private fun wallet(user: JsonObject) = server.store().wallet(user["id"].asString)

    /** An account card (0 cash, 1 points) as the wallet's banner makes and binds it. */
    private fun card(walletScreen: WalletMainActivity, i: Int) = walletScreen.mBannerAdapter!!.let { banner ->
        banner.onCreateViewHolder(android.widget.FrameLayout(walletScreen), 0).also { banner.onBindView(it, walletScreen.bannerList[i], i, 4) }
    }

    /** The wallet's operation button, laid out with the label the shown account gives it. */
    private fun operation(walletScreen: WalletMainActivity, label: Int): View {
        // The decor view is laid out first so isShown and a non-zero width can be asserted on the
        // button.
        val button = walletScreen.findViewById<TextView>(R.id.tvOperation)
        walletScreen.window.decorView.laidOut()
        assertEquals(text(label), button.text.toString())
        assertTrue(button.isShown && button.width > 0)
        return button
    }

    // ---- 1. membership

    @Test
    fun buyingVipStaysUnpaidThroughAlipayUntilTheServerMarksItPaid() {
        val user = account("13800000001")
        signIn(user)
        val activity = screen(MemberCenterFragment::class.java)
        val center = activity.fragment<MemberCenterFragment>()
        // The amount is read only once both offers are bound in the channel list.
        waitFor("the membership offers") { center.mChannelAdapter.itemCount == 2 }
        assertEquals("¥ 198.00", activity.findViewById<TextView>(R.id.tvAmount).text.toString())

        // Buy: the pay dialog, Alipay (the default), and the Alipay SDK comes back without a payment.
        tap(center.requireView().outsideLists(R.id.tvConfirm)!!)
        tap(activity.dialogView(R.id.btnPay))
        waitFor("the pay result") { toast() == text(R.string.text_pay_cancel) }
        // single also asserts that this purchase created exactly one order.
        val order = server.store().orders(user["id"].asString).single()
        assertFalse(order.paid())

        // Polling the order: still unpaid, the screen stays.
        center.startTimer()
        // idleFor advances the main looper's clock past the poll delay; the short sleep lets the
        // background request finish before idle runs its callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(300)
        idle()
        assertFalse(activity.isFinishing)

        // The payment platform reports the order paid: the next poll ends the purchase.
        server.store().markOrderPaid(order.id())
        center.startTimer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // No sleep is needed here because waitFor keeps polling until the screen finishes.
        waitFor("the purchase to end") { activity.isFinishing }
        assertEquals(text(R.string.text_pay_success), toast())

        // The profile screen refreshes the stored user: member jobs now run.
        screen(PersonalCenterFragment::class.java)
        // isVipUser is computed from the stored JSON parsed back into UserEntity, so it reflects
        // what the profile screen wrote rather than the local user object.
        waitFor("the refreshed user") { Gson().fromJson(GlobalSetting.user, UserEntity::class.java).isVipUser() }
        var ran = false
        // ran is checked without idling, so for a member the job runs inside process itself.
        MemberVerifier.process(activity) { ran = true }
        assertTrue(ran)
    }

    @Test
    fun theMainScreenOffersMembershipAndANonMemberIsSentToTheMemberCentre() {
        val user = account("13800000002")
        signIn(user)
        // newUser is set back to true after signIn, so the main screen treats the account as new
        // and shows the trial dialog.
        user.addProperty("newUser", true)
        GlobalSetting.user = user.toString()
        val main = Robolectric.buildActivity(com.lannerio.clouddisk.view.main.MainActivity::class.java).setup().get()
        idle()
        // The trial dialog for a new account (once: the flag is cleared), and the join-VIP dialog whose button
        // opens the member centre.
        assertNotNull(main.dialogView(R.id.ivVipTip))
        // The count is a lower bound, so further dialogs attached at the same time would not fail
        // the check.
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<TDialog>().count { it.isAdded } >= 2)
        // The flag is read back from the stored JSON, proving the screen wrote newUser back as
        // false.
        assertFalse(Gson().fromJson(GlobalSetting.user, UserEntity::class.java).newUser)
        tap(main.dialogView(R.id.ivVipTip))
        // nextScreen gives the activity just started, whose KEY_FRAGMENT extra names the fragment
        // it hosts.
        assertEquals(MemberCenterFragment::class.java, nextScreen().intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))

        // Not a member: a member job does not run and the tip comes again.
        var ran = false
        MemberVerifier.process(main) { ran = true }
        // idle lets the verifier show its tip before the test checks that the job was skipped.
        idle()
        assertFalse(ran)
        assertNotNull(main.dialogView(R.id.ivVipTip))
    }

    // ---- 2. balance and bills

    @Test
    fun theWalletShowsTheBalanceAndTheBills() {
        val user = account("13800000003")
        setPayPassword(user, "123456")
        signIn(user)
        val id = user["id"].asString
        // Balances are in cents: 12345 cash and 300 points. The 2000-cent withdrawal below leaves
        // 10345, which the card shows as ¥ 103.45.
        server.store().setBalances(id, 12345, 300)
        // a withdrawal makes a cash bill
        post("/wallet/wallet/v1/password-withdraw", JsonObject().apply {
            addProperty("payPassword", "123456"); addProperty("amount", 2000); addProperty("bankName", "ICBC")
        }, user["token"].asString)

        // a paid top-up makes a points bill
        val order = post("/integral/v1/create-integral-order", JsonObject().apply { addProperty("totalPrice", 10) },
            user["token"].asString)["data"].asJsonObject["orderId"].asString
        // Marking the order paid credits the points: at five points per unit, as the top-up test
        // shows, 10 gives 50, so the points card shows 300 + 50 = 350.
        server.store().markOrderPaid(order)

        val walletScreen = Robolectric.buildActivity(WalletMainActivity::class.java).setup().get()
        // Waits on the banner's data first; the cards below are then built from that same data.
        waitFor("the balance") { walletScreen.bannerList[0].useable == "¥ 103.45" }
        // the account cards as the banner shows them
        assertTrue(texts(card(walletScreen, 0).itemView).contains("¥ 103.45"))
        val points = card(walletScreen, 1)
        assertTrue(texts(points.itemView).contains("350"))
        // The cash list holds only the withdrawal; the top-up is a points bill and appears only
        // after the points card is tapped.
        waitFor("the cash bills") { walletScreen.mAdapter?.data?.size == 1 }
        assertEquals("Withdraw to ICBC", walletScreen.mAdapter!!.data[0].categoryStr)
        // the points card shows the points bills
        tap(points.itemView)
        waitFor("the points bills") { walletScreen.mAdapter?.data?.firstOrNull()?.category == "recharge" }
        assertEquals("Points top-up", walletScreen.mAdapter!!.data[0].categoryStr)

        // Each bill screen is opened on its own and must list exactly one row that contains
        // -20.00, the amount withdrawn above.
        for (list in listOf(BillListFragment::class.java, IntegralBillListFragment::class.java)) {
            val bills = screen(list)
            waitFor("the bill list") { bills.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 1 }
            assertTrue(bills.findViewById<RecyclerView>(R.id.recyclerView).rowTexts().contains("-20.00"))
        }
        // "Income and expenditure" opens the account details, which list the cash bill
        tap(walletScreen.findViewById<View>(R.id.llBill))
        val details = nextScreen()
        waitFor("the account details") { details.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 1 }
        assertTrue(details.findViewById<RecyclerView>(R.id.recyclerView).rowTexts().contains("Withdraw to ICBC"))
    }

    // ---- 3. points top-up

    @Test
    fun aPointsTopUpStaysUnpaidUntilTheServerMarksItPaid() {
        val user = account("13800000004")
        signIn(user)
        val walletScreen = Robolectric.buildActivity(WalletMainActivity::class.java).setup().get()
        // Waits for the points config before opening the amount dialog, which relies on it.
        waitFor("the points config") { walletScreen.mViewModel.getIntegralConfigLiveData.value != null }

        // An earlier top-up: the user picks WeChat in its pay dialog and leaves without paying.
        walletScreen.showInputAmountDialog()
        tap(walletScreen.dialogView(R.id.btnYes))
        tap(walletScreen.dialogView(R.id.rb_pay_wechat))
        tap(walletScreen.dialogView(R.id.ivCancel))

        walletScreen.showInputAmountDialog()
        // tv_cost2 is a preset amount; its 2500 points and the typed 50 giving 250 show the same
        // rate of five points per unit.
        tap(walletScreen.dialogView(R.id.tv_cost2))
        assertEquals("2500", (walletScreen.dialogView(R.id.tvIntegral) as TextView).text.toString())
        (walletScreen.dialogView(R.id.etCost) as EditText).setText("50")
        assertEquals("250", (walletScreen.dialogView(R.id.tvIntegral) as TextView).text.toString())
        tap(walletScreen.dialogView(R.id.btnYes))

        // The order is made; pay it with Alipay, shown selected: nothing is paid.
        waitFor("the pay dialog") {
            // The pay dialog is found by its pay-type group, because the amount dialogs may still
            // be attached.
            walletScreen.supportFragmentManager.fragments.filterIsInstance<TDialog>()
                .any { it.isAdded && it.view?.findViewById<View>(R.id.rg_pay_type) != null }
        }
        assertEquals("¥ 50.00", (walletScreen.dialogView(R.id.tvAmount) as TextView).text.toString())
        // Alipay must be checked even though WeChat was picked in the earlier dialog, so the
        // choice does not carry over between orders.
        assertTrue((walletScreen.dialogView(R.id.rb_pay_alipay) as android.widget.RadioButton).isChecked)
        tap(walletScreen.dialogView(R.id.btnYes))
        // Two orders exist, the abandoned earlier one and this one, and last picks this one.
        waitFor("the order to be sent to Alipay") { server.store().orders(user["id"].asString).size == 2 }
        val order = server.store().orders(user["id"].asString).last()
        walletScreen.startTimer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(300)
        idle()
        // Before the order is marked paid, the confirm call answers unpaid and the store still
        // holds 0 points.
        assertEquals(false, walletScreen.mViewModel.confirmPayIntegralOrderLiveData.value?.isPay)
        assertEquals(0L, wallet(user).integralBalance())

        server.store().markOrderPaid(order.id())
        walletScreen.startTimer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // 250 points appear after the paid poll, matching the 50 typed above.
        waitFor("the points") { walletScreen.bannerList[1].useable == "250" }
        assertNotNull(walletScreen.dialogView(R.id.textView1))
        // paid through Alipay, the platform shown selected, not the earlier dialog's WeChat
        assertEquals(text(R.string.text_alipay), (walletScreen.dialogView(R.id.textView2) as TextView).text.toString())
    }

    // ---- 4. transfer

    @Test
    fun pointsGoToAnotherUserAndMoreThanTheBalanceIsRefused() {
        val bob = account("13800000005")
        val user = account("13800000006")
        setPayPassword(user, "123456")
        signIn(user)
        // The sender starts with 0 cash and 300 points; the recipient has none.
        server.store().setBalances(user["id"].asString, 0, 300)

        val walletScreen = Robolectric.buildActivity(WalletMainActivity::class.java).setup().get()
        waitFor("balance and config") {
            walletScreen.mViewModel.balanceLiveData.value != null && walletScreen.mViewModel.getIntegralConfigLiveData.value != null
        }
        // the points card, then its operation button: account operations, a transfer
        tap(card(walletScreen, 1).itemView)
        tap(operation(walletScreen, R.string.account_operations))
        tap(walletScreen.dialogView(R.id.textView3))
        idle()
        val sheet = walletScreen.fragment<SelectTransferTargetFragment>()
        // The recipient is searched for by the nickname that phone login gave it.
        sheet.requireView().findViewById<EditText>(R.id.etSearch).setText(bob["nickname"].asString)
        tap(sheet.requireView().findViewById<View>(R.id.tvSearch))
        waitFor("the found user") { sheet.mAdapter?.itemCount == 1 }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured and laid out by hand so that row 0 has a view holder to tap.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        tap(sheet.requireView().findViewById<View>(R.id.tvContinue))

        // more than the balance
        (walletScreen.dialogView(R.id.etCost) as EditText).setText("500")
        tap(walletScreen.dialogView(R.id.btnContinue))
        // 500 exceeds the 300 points, so the amount is refused before any password is asked for.
        assertEquals(text(R.string.not_sufficient_funds), toast())

        (walletScreen.dialogView(R.id.etCost) as EditText).setText("100")
        tap(walletScreen.dialogView(R.id.btnContinue))
        idle()
        (walletScreen.dialogView(R.id.etPassword) as EditText).setText("123456")
        tap(walletScreen.dialogView(R.id.btnContinue))
        waitFor("the transfer result") {
            walletScreen.supportFragmentManager.fragments.filterIsInstance<TDialog>()
                .any { it.isAdded && (it.view?.findViewById<TextView>(R.id.textView2)?.text?.toString() == bob["nickname"].asString) }
        }
        // The 100 points moved exactly once: 300 - 100 = 200 for the sender and 0 + 100 for the
        // recipient.
        assertEquals(200L, wallet(user).integralBalance())
        assertEquals(100L, wallet(bob).integralBalance())
    }

    // ---- 5. pay password and withdrawal

    @Test
    fun thePayPasswordIsSetAndChangedWithAnSmsCode() {
        val user = account("13800000007")
        signIn(user)

        // Typing the full password moves on without a tap, so the same text then goes into the
        // confirm screen's field.
        screen(SetPayPassordFragment::class.java).findViewById<EditText>(R.id.etPassword).setText("123456")
        nextScreen().findViewById<EditText>(R.id.etPassword).setText("123456")
        waitFor("the password") { wallet(user).payPassword() == "123456" }

        val verify = screen(RetrievePasswordVerifyFragment::class.java)
        // The phone field is filled in from the signed-in user.
        assertEquals("13800000007", verify.findViewById<EditText>(R.id.etPhone).text.toString())
        tap(verify.findViewById<View>(R.id.tvCode))
        waitFor("the SMS code") { server.store().smsCode("13800000007") != null }
        // a wrong code is refused
        verify.findViewById<EditText>(R.id.etCode).setText("000000x")
        tap(verify.findViewById<View>(R.id.btnVerify))
        waitFor("the refusal") { toast() == text(R.string.text_input_correct_verification_code) }

        verify.findViewById<EditText>(R.id.etCode).setText(server.store().smsCode("13800000007"))
        tap(verify.findViewById<View>(R.id.btnVerify))
        // The two nextScreen calls return, in turn, the new-password screen and its confirm
        // screen.
        nextScreen().findViewById<EditText>(R.id.etPassword).setText("654321")
        nextScreen().findViewById<EditText>(R.id.etPassword).setText("654321")
        waitFor("the new password") { wallet(user).payPassword() == "654321" }
    }

    @Test
    fun aWithdrawalNeedsTheRightPayPassword() {
        val user = account("13800000008")
        setPayPassword(user, "123456")
        signIn(user)
        server.store().setBalances(user["id"].asString, 10000, 0)

        // Alipay and WeChat accounts lead to the same second step as a bank card.
        for (entry in listOf(WithdrawalToAlipayFragment::class.java, WithdrawalToWechatFragment::class.java)) {
            // These two account screens are checked only for the step they open; no money moves
            // through them.
            val s = screen(entry)
            s.findViewById<EditText>(R.id.etAccount).setText("me@example.org")
            tap(s.findViewById<View>(R.id.btnNext))
            assertEquals(WithdrawStep2Fragment::class.java, nextScreen().intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        }

        // the wallet's cash card, its operation button: withdraw to a bank card
        val walletScreen = Robolectric.buildActivity(WalletMainActivity::class.java).setup().get()
        tap(card(walletScreen, 0).itemView)
        tap(operation(walletScreen, R.string.deposit_withdraw_cash))
        tap(walletScreen.dialogView(R.id.llWithdrawalCard))
        val bank = nextScreen()
        // the name fields take letters, digits, "_" and "-" (a space drops what is typed with it)
        bank.findViewById<EditText>(R.id.etName).setText("LiLei")
        bank.findViewById<EditText>(R.id.etPhone).setText("13800000008")
        bank.findViewById<EditText>(R.id.etCardNo).setText("6222021234567890123")
        bank.findViewById<EditText>(R.id.etSubBankName).setText("Haidian")
        bank.findViewById<EditText>(R.id.etSubBankAddress).setText("Beijing")
        tap(bank.findViewById<View>(R.id.btnNext))
        val bankStep2 = nextScreen()
        // The bank path opens the ui.wallet step-2 fragment, a different class from the
        // view.wallet one imported at the top.
        assertEquals(com.lannerio.clouddisk.ui.wallet.WithdrawStep2Fragment::class.java, bankStep2.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        // the whole balance, with the right password, leaves the wallet
        val bankFragment = bankStep2.fragment<com.lannerio.clouddisk.ui.wallet.WithdrawStep2Fragment>()
        waitFor("balance and fee") {
            bankFragment.mViewModel.balanceLiveData.value != null && bankFragment.mViewModel.nftOderConfig.value != null
        }
        tap(bankStep2.findViewById<View>(R.id.tvWithdrawAll))
        // Withdraw-all fills in the whole balance: 10000 cents shows as 100.00.
        assertEquals("100.00", bankStep2.findViewById<EditText>(R.id.etMoney).text.toString())
        tap(bankStep2.findViewById<View>(R.id.btnWithdraw))
        (bankStep2.dialogView(R.id.etPassword) as EditText).setText("123456")
        // Typing the password completes the withdrawal without another tap; a balance of 0 proves
        // it went through.
        waitFor("the whole balance withdrawn") { wallet(user).balance() == 0L }
        assertEquals(com.lannerio.clouddisk.ui.wallet.WithdrawSuccessFragment::class.java, nextScreen().intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        // The balance is reset to 10000 so the second bank path starts from the same amount.
        server.store().setBalances(user["id"].asString, 10000, 0)

        val card = screen(WithdrawFragment::class.java)
        card.findViewById<EditText>(R.id.etName).setText("Li Lei")
        card.findViewById<EditText>(R.id.etPhone).setText("13800000008")
        card.findViewById<EditText>(R.id.etCardNo).setText("6222021234567890123")
        card.findViewById<EditText>(R.id.etSubBankName).setText("Main street")
        // The bank name is filled in from the card number typed above, not entered by hand.
        assertEquals(text(R.string.text_icbc), card.findViewById<TextView>(R.id.tvBankName).text.toString())
        tap(card.findViewById<View>(R.id.btnNext))
        val step2 = nextScreen()
        val fragment = step2.fragment<WithdrawStep2Fragment>()
        waitFor("balance and fee") {
            fragment.mViewModel.balanceLiveData.value != null && fragment.mViewModel.nftOderConfig.value != null
        }
        step2.findViewById<EditText>(R.id.etMoney).setText("50")

        // a wrong password is refused and nothing leaves the wallet
        tap(step2.findViewById<View>(R.id.btnWithdraw))
        (step2.dialogView(R.id.etPassword) as EditText).setText("000000")
        // The refusal text is the server's message shown as it is, not a string resource.
        waitFor("the refusal") { toast() == "wrong pay password" }
        assertEquals(10000L, wallet(user).balance())

        tap(step2.findViewById<View>(R.id.btnWithdraw))
        (step2.dialogView(R.id.etPassword) as EditText).setText("123456")
        // The typed 50 is 5000 cents, so 10000 - 5000 = 5000 remains.
        waitFor("the withdrawal") { wallet(user).balance() == 5000L }
        assertEquals(WithdrawSuccessFragment::class.java, nextScreen().intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))

        // an amount with cents leaves the wallet to the cent (10.03 is 1003 cents, not 1002)
        step2.findViewById<EditText>(R.id.etMoney).setText("10.03")
        tap(step2.findViewById<View>(R.id.btnWithdraw))
        (step2.dialogView(R.id.etPassword) as EditText).setText("123456")
        // Waits for any change first, then checks the exact number of cents.
        waitFor("the withdrawal with cents") { wallet(user).balance() != 5000L }
        assertEquals(5000L - 1003L, wallet(user).balance())
    }

    @Test
    fun anUnpaidPointsPurchaseOfVipIsRefusedWithoutPoints() {
        val user = account("13800000009")
        signIn(user)
        val activity = screen(MemberCenterFragment::class.java)
        val center = activity.fragment<MemberCenterFragment>()
        waitFor("the membership offers") { center.mChannelAdapter.itemCount == 2 }
        // the points offer: not enough points
        center.channelIndex = 1
        tap(center.requireView().outsideLists(R.id.tvConfirm)!!)
        waitFor("the refusal") { toast() == "not enough points" }
        // No order may end up paid, so the refusal must come before any payment.
        assertFalse(server.store().orders(user["id"].asString).any { it.paid() })
    }
}
