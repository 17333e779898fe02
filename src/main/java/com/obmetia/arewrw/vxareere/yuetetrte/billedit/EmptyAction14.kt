package com.obmetia.arewrw.vxareere.yuetetrte.billedit

/** 另一个空 () -> Unit 单例 */
internal object EmptyAction14 : () -> Unit { override fun invoke() {} }
