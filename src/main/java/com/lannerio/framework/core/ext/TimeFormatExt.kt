package com.lannerio.framework.core.ext

/** Property forms of the getTimeFormatString... functions. */
val Any.timeFormatStringYMDHM2: String get() = getTimeFormatStringYMDHM2()
val Any.timeFormatStringHMS: String get() = getTimeFormatStringHMS()
val Any.timeFormatStringMDHM: String get() = getTimeFormatStringMDHM()
val Any.timeFormatStringYM: String get() = getTimeFormatStringYM()
val Any.timeFormatStringYMD: String get() = getTimeFormatStringYMD()
val Any.timeFormatStringYMDHM: String get() = getTimeFormatStringYMDHM()
val Any.timeFormatStringYMDHMS: String get() = getTimeFormatStringYMDHMS()
