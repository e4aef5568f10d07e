// Stand-in for what the Kotlin Android Extensions compiler plugin generates from
// layout/activity_land_main.xml (kotlinx.android.synthetic.main.activity_land_main), a plugin that
// this Maven build lacks: the views of that layout that LandMainActivity uses, as plain
// findViewById extension properties on the activity.
package kotlinx.android.synthetic.main.activity_land_main

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.widget.Switch
import com.airbnb.epoxy.EpoxyRecyclerView
import com.lorvevia.ergedd.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

val Activity.drawerLandLayout: DrawerLayout
    get() = findViewById(R.id.drawerLandLayout)

val Activity.smart_top_bar: SmartTabLayout
    get() = findViewById(R.id.smart_top_bar)

val Activity.rv: EpoxyRecyclerView
    get() = findViewById(R.id.rv)

val Activity.sw_setting: Switch
    get() = findViewById(R.id.sw_setting)
