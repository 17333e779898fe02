package com.uwtyetx.xnhdes.ioeuyes

/** A label offered for a bill. */
class LabelItem(var labelContent: String = "")
