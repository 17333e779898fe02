package com.obmetia.arewrw.vxareere.yuetetrte

import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// The refresh-layout calls of the home page, under the names it uses.

fun SmartRefreshLayout.亇亇亇ㄣの丆(height: Float) = setHeaderHeight(height)

fun SmartRefreshLayout.の丆亇ㄣ亇(height: Float) = setFooterHeight(height)

fun SmartRefreshLayout.丆ㄣ亇亇亇ㄣ丆亇(rate: Float) = setHeaderMaxDragRate(rate)

fun SmartRefreshLayout.亇丆亇丆ㄣの(rate: Float) = setFooterMaxDragRate(rate)

fun SmartRefreshLayout.ㄣ丆ㄣㄣの丆亇丆亇(rate: Float) = setHeaderTriggerRate(rate)

fun SmartRefreshLayout.丆亇丆ㄣㄣㄣ丆丆(rate: Float) = setFooterTriggerRate(rate)

fun SmartRefreshLayout.のの亇亇丆のㄣ(enabled: Boolean) = setEnableAutoLoadMore(enabled)

fun SmartRefreshLayout.亇丆の丆ㄣㄣ(enabled: Boolean) = setEnableRefresh(enabled)

fun SmartRefreshLayout.丆の亇の亇(enabled: Boolean) = setEnableLoadMore(enabled)

fun SmartRefreshLayout.ののㄣㄣ丆() = finishRefresh()

fun SmartRefreshLayout.亇亇の丆のㄣ丆() = finishLoadMore()

fun ClassicsHeader.亇ㄣ丆亇丆丆のの丆丆(enabled: Boolean) = setEnableLastTime(enabled)
