package com.bookkeeping.data.bean

/** Result of the picture translation call. No caller reads a field yet. */
class TranslationResponse
