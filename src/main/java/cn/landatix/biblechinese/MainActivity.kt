/*
 * Declares the activity for this package, taking every behavior from BaseMainActivity without
 * overriding anything.
 */
package cn.landatix.biblechinese

import cn.landatix.biblelib.BaseMainActivity

class MainActivity : BaseMainActivity()
