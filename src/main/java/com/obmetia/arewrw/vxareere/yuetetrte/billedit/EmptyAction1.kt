package com.obmetia.arewrw.vxareere.yuetetrte.billedit

/** 空回调 () -> Unit */
internal object EmptyAction1 : () -> Unit { override fun invoke() {} }
