/*
 * Shows a description screen for one kind of account book, picked by the integer extra
 * "accounttype", and lets the user create a book of that kind. initView reads the type first. It
 * then fills the header, labels, description and four images for types 1 to 6, and hands the
 * images to an IconAdapter on the RecyclerView. Pressing the use button builds a BookItem with
 * that type and either sends it to the server through ApiClient when logged in or stores it with
 * LocalBookStore when not. On success the screen returns result code 101 carrying the same type
 * and closes.
 */
package com.obmetia.arewrw.vxareere.yuetetrte.billedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiClient
import app.collections.core.storage.AgreementStorage
import commonlib.tools.util.app.ClickHelper
import commonlib.core.util.app.AppUtils
import common.helper.core.util.LocalBookStore
import common.ui.core.core.StatusBarHelper
import app.util.core.prefs.SpHelper
import com.norrotra.ueyyeys.nvhbsgdb.IconAdapter
import com.bookkeeping.data.bean.BookItem
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.yl.account.nnjz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Nothing is reloaded after initView, so the views and the icon list stay as set up for the type
 * read once from the launching intent.
 */
class AccountDetailActivity : BaseActivity() {
    /**
     * Layout that must hold every view looked up by id in initView; a missing id would make the
     * chained calls there fail on a null view.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_account_detail
    }

    private lateinit var adapter: IconAdapter
    /**
     * Book type from the launching intent, 0 when the extra or the intent is absent; it is copied
     * into BookItem.booksType on creation and sent back in the result, so type 4 read here becomes
     * booksType 4 and result extra 4.
     */
    private var accountType: Int =0;
    /**
     * Image resource ids for the chosen type, filled once by the when below; for a type outside 1
     * to 6 it stays empty and the adapter receives an empty list.
     */
    private val iconIds = mutableListOf<Int>()
    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under "isFirst" every time this screen is built, before any view is touched.
        SpHelper.put("isFirst",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setText("账本详情")
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.setupTitleBar(this,rl_top)
        // 获取从 Intent 中传递过来的数据
        if (intent != null) {
             accountType = intent.getIntExtra("accounttype", 0)
            // 使用 getIntExtra 方法获取 Intent 中的整数值，需要提供一个默认值作为第二个参数，这里设置为 0
        }
        // Created before the click handler and the when so the icon list can be handed to it at
        // the end of initView.
        adapter = IconAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_account_desc)
        // Safe call: if the layout lacks this RecyclerView, no adapter is attached, yet the icon
        // list is still passed to the adapter.
        recyclerView?.setAdapter(adapter);
        // The handler reads accountType when tapped, not when bound, so it sees the value read
        // from the intent above.
        ClickHelper.bindClick(findViewById(R.id.tv_use),object : ClickHelper.Callback{
            override fun onClick() {


                // Book creation runs inside the block given to AgreementStorage.checkAgreement;
                // when and whether that block runs is decided there.
                AgreementStorage.checkAgreement(this@AccountDetailActivity) {

                    // A fresh BookItem carries only the type; for example accountType 5 gives
                    // booksType 5, and with no extra it is 0.
                    val item = BookItem()
                    item.booksType=accountType

                    // Logged-in users create the book on the server; everyone else gets it stored
                    // on the device.
                    if (AgreementStorage.isLoggedIn() ){
                        // The request itself leaves the main thread inside Retrofit; the result is
                        // handled on the main thread, where the screen can close.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // A new client and service are built on every tap of the use
                                // button.
                                val client = ApiClient(1)


                                val apiService = client.createService()
                                // 发送请求
                                val response = apiService.createBook(item)
                                // 处理响应
                                if (response!=null && response.code==200)
                                {
                                    // The screen closes only on code 200. On code 400 the server
                                    // message is shown and the screen stays open, a failed request
                                    // or a missing answer shows a toast, and any other code also
                                    // leaves it open.
                                    setResultAndFinish()
                                }
                                else if (response.code==400){
                                    AppUtils.showToast(response.message)
                                }
                            } catch (e: Exception) {
                                // 请求失败时提示
                                AppUtils.showToast("网络连接失败")
                            }
                        }
                    }else{
                        // The local path gives the same result and close as a 200 answer from the
                        // server, straight after the insert.
                        LocalBookStore.insert(item)
                        setResultAndFinish()
                    }
                }

            }
        })
        // Types 1 to 6 each fill the same set of views with their own logo, texts and four icons;
        // any other value matches nothing, leaving the layout's default contents and an empty icon
        // list.
        when(accountType){
            1,6,4,5,3,2->{
                // Only type 6 sets and shows the sixth label; the other branches never touch it,
                // so it keeps whatever visibility the layout gives it.
                if(accountType==6){
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_6)
                    findViewById<TextView>(R.id.tv_account_title).setText("理财账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("您的掌上投资管家")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("理财")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("项目管理")
                    findViewById<TextView>(R.id.tv_account_lable_three).setText("投资")
                    findViewById<TextView>(R.id.tv_account_lable_six).setText("金融")
                    findViewById<TextView>(R.id.tv_account_lable_six).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("3048.8w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_detail_lc)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("图表功能分析理财状况 ，理财生活从此刻开始\n" +
                            "制定科学理财计划，轻松实现小目标\n" +
                            "全面项目资产管理，帮你管好投资理财账单")

                    // Icons are appended in this order, and the list reaches the adapter in the
                    // same order.
                    iconIds.add(R.mipmap.lc_one)
                    iconIds.add(R.mipmap.lc_two)
                    iconIds.add(R.mipmap.lc_four)
                    iconIds.add(R.mipmap.lc_three)
                }else if(accountType==4){
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_4)
                    findViewById<TextView>(R.id.tv_account_title).setText("生意账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("生意兴隆的必备本")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("开店")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("零售")
                    // Types 4 and 3 set only two topic labels, so the third is hidden instead of
                    // keeping the layout's text.
                    findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("98899w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_logo_sy)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("生意往来，进货出纳工资省心记\n" +
                            "管理统计负债、净资产，轻松知道个人财务情况\n" +
                            "赚了多少，亏了多少，多维报表，全面呈现")
                    iconIds.add(R.mipmap.ic_sy_one)
                    iconIds.add(R.mipmap.ic_sy_two)
                    iconIds.add(R.mipmap.ic_sy_three)
                    iconIds.add(R.mipmap.ic_sy_four)
                }else if(accountType==5){
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_5)
                    findViewById<TextView>(R.id.tv_account_title).setText("家庭账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("轻松经营家庭账目")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("家庭")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("零售")
                    findViewById<TextView>(R.id.tv_account_lable_three).setText("送福利")
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("98899w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_detail_jt)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("家庭账本，每一笔都是成长足\n" +
                            "分类吃喝玩乐一应俱全\n" +
                            "专门为家庭场景打造，记录家庭成员的收支流水")
                    iconIds.add(R.mipmap.ic_jt_one)
                    iconIds.add(R.mipmap.ic_jt_two)
                    iconIds.add(R.mipmap.ic_jt_three)
                    iconIds.add(R.mipmap.ic_jt_four)
                }else if(accountType==3){
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_3)
                    findViewById<TextView>(R.id.tv_account_title).setText("宠物账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("关注宠物快乐生活")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("狗粮")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("猫粮")
                    findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("4229.6w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_detail_cw)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("铲屎官账本，记录宠物每一笔\n" +
                            "二级分类，满足各种生活场景\n" +
                            "多宠物管理，爱宠人士必备")
                    iconIds.add(R.mipmap.ic_cw_one)
                    iconIds.add(R.mipmap.ic_cw_two)
                    iconIds.add(R.mipmap.ic_cw_three)
                    iconIds.add(R.mipmap.ic_cw_four)
                }else if(accountType==2) {
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_2)
                    findViewById<TextView>(R.id.tv_account_title).setText("日常账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("随手记录日常收支")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("消费")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("省钱")
                    findViewById<TextView>(R.id.tv_account_lable_three).setText("日常开支")
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("98899w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_detail_two)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("满足日常生活的记账需求，每一笔开销都有仪式感\n" +
                            "每月一份数据报表，让你随时掌握消费情况\n" +
                            "快捷导入/导出，个人账单明细一目了然")
                    iconIds.add(R.mipmap.ic_normal_one)
                    iconIds.add(R.mipmap.ic_normal_two)
                    iconIds.add(R.mipmap.ic_normal_three)
                    iconIds.add(R.mipmap.ic_normal_four)
                }else if(accountType==1) {
                    findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.ic_account_icon_1)
                    findViewById<TextView>(R.id.tv_account_title).setText("标准账本")
                    findViewById<TextView>(R.id.tv_account_tip).setText("千万人的记账首选")
                    findViewById<TextView>(R.id.tv_account_lable_one).setText("生活")
                    findViewById<TextView>(R.id.tv_account_lable_two).setText("家庭")
                    findViewById<TextView>(R.id.tv_account_lable_three).setText("个人")
                    findViewById<TextView>(R.id.tv_account_lable_four).setText("98899w人使用")
                    findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.ic_account_logo_main)
                    findViewById<TextView>(R.id.tv_account_lable_five).setText("标准账本，理财生活从此刻开始\n" +
                            "帮你轻松管钱告别月光，早日实现财务自由\n" +
                            "培养记账习惯，理性消费")
                    iconIds.add(R.mipmap.ic_biaozhun_one)
                    iconIds.add(R.mipmap.ic_biaozhun_two)
                    iconIds.add(R.mipmap.ic_biaozhun_three)
                    iconIds.add(R.mipmap.ic_biaozhun_four)
                }
            }
        }
        // The list is handed to the adapter once, after the when has filled it; for an unknown
        // type it is empty.
        iconIds.let {
            adapter.setList(it)

        }
    }

    /**
     * Shared end step of both creation paths: the launching screen receives the created book's
     * type under "accounttype", e.g. 2 for a book made from type 2.
     */
    private fun setResultAndFinish() {
        val resultIntent = Intent()
        resultIntent.putExtra("accounttype", accountType)

        // Result code 101 rather than RESULT_OK, so the caller has to check for 101 to see that a
        // book was created.
        setResult(101, resultIntent)
        finish()
    }
}
