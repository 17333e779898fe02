package com.uwtyetx.xnhdes.ioeuyes

import java.io.Serializable

/** A daily bookkeeping reminder at [time], "HH:mm". */
class Reminder(var time: String = "") : Serializable
