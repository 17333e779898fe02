package com.bookkeeping.data.bean

/** An account book. booksType 1 to 6; isshowDeleta is local UI state (delete mark shown). */
class BookItem(
    var booksType: Int = 0,
    var isshowDeleta: Boolean = false,
)
