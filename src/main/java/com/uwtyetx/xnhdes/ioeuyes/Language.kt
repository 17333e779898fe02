package com.uwtyetx.xnhdes.ioeuyes

/** A translation language: its name and the translation API's code for it. */
class Language(val name: String, val code: String)
