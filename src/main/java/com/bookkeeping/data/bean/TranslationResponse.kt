package com.bookkeeping.data.bean

/** Result of the picture translation call: the language pair, the translated picture (Base64) and its text. */
class TranslationResponse(val from: String?, val to: String?, val image: String?, val text: String?)
