package com.uwtyetx.xnhdes.ioeuyes

/** A bill category: its name, its icon in the grid and its icon once chosen. */
class BillItem(val billName: String, val billIcon: Int, val billIconSelect: Int)
