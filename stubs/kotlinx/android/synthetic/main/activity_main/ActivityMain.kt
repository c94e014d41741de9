// Stand-in for Kotlin Android Extensions (unserved): synthetic views of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import com.fenbelix.wz.shibie.R
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

/**
 * A missing view throws here; the synthetic gives null and caches lookups.
 */
val Activity.pager: QMUIViewPager get() = findViewById<QMUIViewPager>(R.id.pager)!!
val Activity.mTabSegment: QMUITabSegment get() = findViewById<QMUITabSegment>(R.id.mTabSegment)!!
val Activity.adView: FrameLayout get() = findViewById<FrameLayout>(R.id.adView)!!
