/*
 * Statistics answer: amounts and percentages are texts, and three optional lists break the total
 * down by bill name, by tag and by chart point.
 */
package com.bookkeeping.data.bean

class BillStatistics(
    var totalAmount: String? = null,
    var averageAmount: String? = null,
    var typeStatisticsList: MutableList<TypeStatisticsList>? = null,
    var tagStatisticsList: MutableList<TagStatisticsList>? = null,
    var statisticsDataList: MutableList<StatisticsDataList>? = null,
) {
    class TypeStatisticsList(
        var billName: String? = null,
        var totalAmount: String? = null,
        /** Text such as "12.34%". */
        var percentage: String? = null,
    )

    /**
     * Same shape as TypeStatisticsList, keyed by tagName instead of billName.
     */
    class TagStatisticsList(
        var tagName: String? = null,
        var totalAmount: String? = null,
        var percentage: String? = null,
    )

    /** One point of the line chart: its amount, axis label and the period it covers. */
    class StatisticsDataList(
        var statisticsAmount: String? = null,
        var index: String? = null,
        var indexStartDate: String? = null,
        var indexEndDate: String? = null,
    )
}
