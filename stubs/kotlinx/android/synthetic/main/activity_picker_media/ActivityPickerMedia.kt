// Stand-in for Kotlin Android Extensions (unserved): synthetic views of layout activity_picker_media.
package kotlinx.android.synthetic.main.activity_picker_media

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenbelix.wz.shibie.R
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access finds the view anew, while the Kotlin extension caches views per activity.
 */
val Activity.mTopBarLayout: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.mTopBarLayout)!!
val Activity.mEmptyView: QMUIEmptyView get() = findViewById<QMUIEmptyView>(R.id.mEmptyView)!!
val Activity.recycler_picker_media: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_picker_media)!!
val Activity.adView: FrameLayout get() = findViewById<FrameLayout>(R.id.adView)!!
