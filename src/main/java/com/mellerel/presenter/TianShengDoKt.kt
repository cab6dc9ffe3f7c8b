package com.mellerel.presenter

/**
 * This is the log tag shared by TianShengDo and the rest of the package, since it is internal and
 * top-level.
 */
internal const val TAG = "TianShengDo"
