/*
 * Each account-book function builds a new mutable list from fixed names through items, so a caller
 * can change the list it gets without touching another caller's list. The names keep the order
 * given here.
 */
package common.util.core.core

import com.uwtyetx.xnhdes.ioeuyes.BillItem
import com.yl.account.nnjz.R

/** The bill categories of each account book, for expenditure and for income. */
object BillCategories {

    /**
     * Every item gets the same ic_bill_normal drawable plus whatever iconFor returns, and iconFor
     * ignores the name, so all categories share both drawables.
     */
    private fun items(vararg names: String): MutableList<BillItem> =
        names.mapTo(ArrayList()) { BillItem(it, R.drawable.ic_bill_normal, iconFor(it)) }

    fun standardExpenseBills() = items("餐饮", "购物", "日用", "交通", "蔬菜", "水果", "零食", "运动", "娱乐", "通讯", "服饰", "住房")

    fun standardIncomeBills() = items("工资", "兼职", "理财", "礼金", "其他")

    fun dailyExpenseBills() = items("餐饮", "日用", "交通", "购物", "水电", "话费", "其他")

    fun dailyIncomeBills() = items("工资", "红包", "其他")

    fun financeExpenseBills() = items("手续费", "亏损", "其他")

    fun financeIncomeBills() = items("利息", "分红", "收益")

    /**
     * Here 工资 is an expense (wages paid out), unlike in the income lists.
     */
    fun businessExpenseBills() = items("进货", "房租", "工资", "水电", "其他")

    fun businessIncomeBills() = items("营业", "回款", "其他")

    fun petExpenseBills() = items("粮食", "用品", "医疗", "美容", "其他")

    fun petIncomeBills() = items("其他")

    fun familyExpenseBills() = items("餐饮", "教育", "医疗", "家居", "其他")

    fun familyIncomeBills() = items("工资", "其他")

    /** The icon of the category called [name]. */
    fun iconFor(name: String): Int = R.drawable.ic_bill_select
}
