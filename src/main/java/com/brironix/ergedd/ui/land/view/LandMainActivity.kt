/*
 * Runs a landscape home screen: a horizontal Epoxy carousel of album cards, with a top tab strip
 * and five side tab icons that jump to sections of the carousel and follow it as it scrolls. The
 * MvRx view model's state feeds the carousel. Each state change submits the paged list and
 * rebuilds the models, and the controller puts a header and five category sections before the
 * paged rows. Tab clicks call selectTab, which scrolls through rvMoveToPosition. Scroll-idle
 * events call autoSelectTab to highlight the section in view, but only while autoSelect is true.
 * autoSelect is cleared by each programmatic scroll and set again when a tab animation ends.
 */
package com.brironix.ergedd.ui.land.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.RawRes
import android.support.graphics.drawable.Animatable2Compat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging.PagedListEpoxyController
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.BaseMvRxActivity
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.lifecycleAwareLazy
import com.airbnb.mvrx.withState
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.Preferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.ui.phone.activity.MainActivity
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5
import com.lorvevia.ergedd.util.SmartTabLayoutUtils
import com.lorvevia.ergedd.util.SoundTool
import com.lorvevia.ergedd.view.UnlockDialog
import com.brironix.ergedd.data.constant.LandConstants
import com.brironix.ergedd.data.model.land.LandMainAlbum
import com.brironix.ergedd.service.BackgroundMusicService
import com.brironix.ergedd.ui.land.model.LandMainState
import com.brironix.ergedd.ui.land.model.LandMainViewModel
import com.brironix.ergedd.ui.widget.LandMainAlbumCardModel_
import com.brironix.ergedd.ui.widget.LandMainHeaderModel_
import com.brironix.ergedd.ui.widget.LandMainVideoCardRowModel_
import com.brironix.ergedd.util.NotchHelper
import com.brironix.ergedd.util.even2odd
import com.ogaclejapan.smarttablayout.utils.ViewPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.ViewPagerItems
import android.support.v4.view.ViewPager
import kotlinx.android.synthetic.main.activity_land_main.*
import me.jessyan.autosize.internal.CustomAdapt

class LandMainActivity : BaseMvRxActivity(), CustomAdapt {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK with CLEAR_TASK ends whatever task holds this screen and starts it as the
            // new root, so a non-Activity context can also call this.
            val intent = Intent(context, LandMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Set when a target lay beyond the last visible item; the next idle scroll state then re-runs
     * rvMoveToPosition with positionTemp so the item is aligned.
     */
    private var lastVisible = false
    private var positionTemp = 0

    /**
     * Lazy because findViewById only works after setContentView in onCreate. Each pair holds an
     * icon view and a triple of (animation, normal icon, selected icon) resources, indexed like
     * the tabs.
     */
    private val TAB by lazy {
        listOf(
                findViewById<ImageView>(R.id.iv_tab1) to Triple(R.drawable.land_main_tab_animation_recommend, R.drawable.icon_land_main_tab_recommend_normal, R.drawable.icon_land_main_tab_recommend_selected),
                findViewById<ImageView>(R.id.iv_tab2) to Triple(R.drawable.land_main_tab_animation_cartoon, R.drawable.icon_land_main_tab_cartoon_normal, R.drawable.icon_land_main_tab_cartoon_selected),
                findViewById<ImageView>(R.id.iv_tab3) to Triple(R.drawable.land_main_tab_animation_song, R.drawable.icon_land_main_tab_song_normal, R.drawable.icon_land_main_tab_song_selected),
                findViewById<ImageView>(R.id.iv_tab4) to Triple(R.drawable.land_main_tab_animation_english, R.drawable.icon_land_main_tab_english_normal, R.drawable.icon_land_main_tab_english_selected),
                findViewById<ImageView>(R.id.iv_tab5) to Triple(R.drawable.land_main_tab_animation_story, R.drawable.icon_land_main_tab_story_normal, R.drawable.icon_land_main_tab_story_selected)
        )
    }
    // Carousel positions at which each tab's section begins
    private val TAB_POSITION = arrayListOf(1, 7, 12, 17, 22, 27)
    /**
     * Collects every animated WebP started by startTabAnimation so onDestroy can recycle them.
     */
    internal val drawables: MutableList<WebpDrawable> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, since the synthetic views and TAB read from it.
        setContentView(R.layout.activity_land_main)
        initNotch()
        initView()
        SoundTool.initResource()
        // Glide uses a larger memory cache while this screen exists; onDestroy restores NORMAL.
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH)
        // Each new state hands the paged album pairs to the controller. requestModelBuild then
        // re-runs addModels, so the fixed sections pick up the same state too.
        viewModel.subscribe(this) { state ->
            rxController.submitList(state.albumAllItemData())
            rv.requestModelBuild()
        }
    }

    override fun onDestroy() {
        Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL)
        SoundTool.releaseResource()
        stopTabAnimation()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The background music runs only while the activity is visible and stops in onStop.
        startService(Intent(this, BackgroundMusicService::class.java))
    }

    override fun onStop() {
        stopService(Intent(this, BackgroundMusicService::class.java))
        super.onStop()
    }

    private fun initNotch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchHelper.shortEdges(this)
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    private fun initView() {
        initTab()
        initRecyclerView()
        // Only turning the switch on does anything: it opens the portrait MainActivity and saves
        // landscape mode as disabled. Turning it off is ignored.
        sw_setting.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                MainActivity.start(this)
                Preferences.getPreferences(this).saveLandscapeEnable(false)
            }
        }
    }

    private fun initRecyclerView() {
        rv.setController(rxController)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Second step of a scroll to an item that was off the right edge. Once the first
                // scroll settles, the item is visible, so rvMoveToPosition now takes its in-view
                // branch and aligns it.
                if (lastVisible && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisible = false
                    rvMoveToPosition(rv, positionTemp)
                }

                // Runs on every scroll state change, but is skipped while a tab-driven scroll and
                // its icon animation are still running.
                if (autoSelect)
                    autoSelectTab()
            }
        })
    }

    private fun initTab() {
        // Page titles are "推荐" and then the second value of each LandConstants.TAB entry. The
        // pager exists only so the strip has titles and a current index to show.
        val creator = ViewPagerItems.with(this).add("推荐", 0).apply {
            LandConstants.TAB.forEach { entry ->
                this.add(entry.value.second, 0)
            }
        }
        tabViewPager.adapter = ViewPagerItemAdapter(creator.create())
        smart_top_bar.setViewPager(tabViewPager)
        setOnTabClickListener()
        (smart_top_bar.getTabAt(0) as TextView).setTextColor(Color.WHITE)
    }

    private fun setOnTabClickListener() {
        smart_top_bar.setOnTabClickListener {
            selectTab(it)
        }
        // Side icon i selects the same index as strip tab i, so both controls share selectTab.
        TAB.forEachIndexed { index, pair ->
            pair.first.setOnClickListener {
                selectTab(index)
            }
        }
    }

    private fun selectTab(position: Int, go2First: Boolean = true, playSound: Boolean = true) {
        // Returning early on the current index keeps repeated autoSelectTab calls from restarting
        // the animation or the sound.
        if (tabViewPager.currentItem == position) return
        tabViewPager.currentItem = position
        smart_top_bar.setSelectedIndicatorColors(resources.getColor(R.color.tab_indicator_color))
        SmartTabLayoutUtils.setSelectTabTvColor(smart_top_bar, position, Color.GRAY, Color.WHITE)
        // side tab
        if (playSound) {
            SoundTool.play(R.raw.tab_land)
        }
        // Every side icon first goes back to its normal image at 204/255 alpha. Then only the
        // chosen one is set to full alpha and animated.
        TAB.forEach {
            it.first.setImageResource(it.second.second)
            it.first.imageAlpha = 204 //80%
        }
        val pair = TAB[position]
        startTabAnimation(pair.first, pair.second.first, pair.second.second, pair.second.third)

        if (go2First) {
            // go2First is false when autoSelectTab calls this, because the list is already showing
            // that section and must not be scrolled again.
            rvMoveToPosition(rv, TAB_POSITION[position])
        }
    }

    internal var autoSelect = true
    /**
     * Loads the tab's animated WebP into the icon and shows the normal icon as a placeholder while
     * it loads. It plays once, then the selected icon replaces it.
     */
    private fun startTabAnimation(view: ImageView, @RawRes @DrawableRes animationResId: Int, @DrawableRes placeholderResId: Int, @DrawableRes selectedResId: Int) {
        view.imageAlpha = 255
        Glide.with(this).load(animationResId).placeholder(placeholderResId)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterInside()))
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // A resource that isn't an animated WebP is shown as it is, like the icons.
                        (resource as? WebpDrawable)?.apply {
                            // One loop, so onAnimationEnd fires and the icon settles on its
                            // selected image.
                            setLoopCount(1)
                            this.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    super.onAnimationEnd(drawable)
                                    view.setImageResource(selectedResId)
                                    // Turns scroll-driven tab selection back on. rvMoveToPosition
                                    // turned it off for the tab-driven scroll.
                                    autoSelect = true
                                }
                            })
                            drawables.add(this)
                        }
                        // Returning false lets Glide go on and set the drawable on the view
                        // itself.
                        return false
                    }
                })
                .into(view)
    }

    private fun stopTabAnimation() {
        drawables.forEach {
            it.recycle()
        }
    }

    private val viewModel: LandMainViewModel by lifecycleAwareLazy(this) {
        // Reads the MvRx argument from the intent extras, if any, and gets or creates the
        // activity-scoped LandMainViewModel under its class name as key.
        val arg: Any? = intent.extras?.get("mvrx:arg")
        MvRxViewModelProvider.get(LandMainViewModel::class.java, LandMainState::class.java, ActivityViewModelContext(this, arg), LandMainViewModel::class.java.name)
    }
    private val rxController by lazy { LandMainEpoxyController() }
    // Off-screen pager that only drives the top tab strip
    private val tabViewPager by lazy { ViewPager(this) }

    inner class LandMainEpoxyController : PagedListEpoxyController<Pair<Album, Album>>() {
        /**
         * Builds the rows for the paged list that was passed to submitList. The id prefix "all"
         * keeps these rows apart from section rows that may show the same album pair.
         */
        override fun buildItemModel(currentPosition: Int, albums: Pair<Album, Album>?): EpoxyModel<*> =
                albums?.let {
                    LandMainVideoCardRowModel_().id("all", "${it.first.id}", "${it.second.id}").topData(albums.first).bottomData(albums.second)
                            .topClickListener { _, _, _, _ ->
                                playVideo(this@LandMainActivity, albums.first)
                            }
                            .bottomClickListener { _, _, _, _ ->
                                playVideo(this@LandMainActivity, albums.second)
                            }
                }!!

        override fun addModels(models: List<EpoxyModel<*>>) {
            // Within one state snapshot, the models are added in this order: header at position 0,
            // then the recommend, cartoon, song, English and story sections, and only then the
            // paged rows from super.
            withState(viewModel) { state ->
                // Header
                reduceHeaderView()
                // 推荐
                reduceCardViews("recommend", state.recommendItemData())
                // 动画
                reduceCardViews("cartoon", state.albumCategoryItemData4Cartoon())
                // 歌曲
                reduceCardViews("song", state.albumCategoryItemData4Song())
                // 英文
                reduceCardViews("english", state.albumCategoryItemData4English())
                // 故事
                reduceCardViews("story", state.albumCategoryItemData4Story())
            }
            super.addModels(models)
        }

        private fun reduceHeaderView() {
            // Tapping the header shows a parental check dialog, and its listener opens the drawer
            // from the start edge.
            LandMainHeaderModel_().id("header").clickListener { _, _, _, _ ->
                UnlockDialog(this@LandMainActivity, "家长验证", "", View.OnClickListener {
                    drawerLandLayout.openDrawer(Gravity.START)
                }).show(2)
            }.addTo(this)
        }

        private fun reduceCardViews(section: String, dataList: List<Album>?, showDiffStyle: Boolean = true) {
            // A section whose data is still null adds no models, so later sections and
            // TAB_POSITION targets move up.
            if (dataList == null) return

            // With the special style, the first album becomes a large card and the rest go into
            // paired rows. For example, 5 albums give one large card, and then albums 2–5 are
            // passed to reduceNormalCardViews.
            val normalList = if (showDiffStyle) {
                mutableListOf<Album>().apply {
                    dataList.forEachIndexed { index, item ->
                        if (index > 0) add(item)
                    }
                }.also {
                    // The large card is added before reduceNormalCardViews runs, so it comes first
                    // in the section.
                    reduceDiffCardView(section, dataList[0])
                }
            } else {
                dataList
            }
            reduceNormalCardViews(section, normalList)
        }

        private fun reduceDiffCardView(section: String, diffData: Album) {
            LandMainAlbumCardModel_().run {
                // The id pairs the section name with the album id, so the same album can be listed
                // in more than one section.
                id(section, diffData.id.toLong())
                image(diffData.image_url)
                name(diffData.name)
                count(diffData.video_count)
                clickListener { _, _, _, _ ->
                    playVideo(this@LandMainActivity, diffData)
                }
                addTo(this@LandMainEpoxyController)
            }
        }

        private fun reduceNormalCardViews(section: String, normalList: List<Album>) {
            // even2odd turns the list into pairs, and each pair becomes one two-card column with a
            // top and a bottom card.
            normalList.even2odd().forEach {
                LandMainVideoCardRowModel_().run {
                    id(section, "${it.first.id}", "${it.second.id}")
                    topData(it.first)
                    bottomData(it.second)
                    topClickListener { _, _, _, _ ->
                        playVideo(this@LandMainActivity, it.first)
                    }
                    bottomClickListener { _, _, _, _ ->
                        playVideo(this@LandMainActivity, it.second)
                    }
                    addTo(this@LandMainEpoxyController)
                }
            }

        }
    }

    private fun rvMoveToPosition(rv: RecyclerView, position: Int) {
        // Works in item positions of the horizontal list. Each branch is tested in order, so a
        // target equal to firstItem takes the first branch.
        val firstItem = getPair4VisibleItemPosition().first
        val lastItem = getPair4VisibleItemPosition().second
        // Stops autoSelectTab from re-selecting tabs while this scroll runs. The tab animation's
        // end callback turns it back on.
        autoSelect = false
        when {
            position in 0..firstItem -> {
                // The target is at or left of the first visible item, so a smooth scroll to it
                // brings it to the left edge.
                rv.smoothScrollToPosition(position)
            }
            position in firstItem..lastItem -> {
                // n is the target's index among the attached children. Scrolling by that child's
                // left offset lines it up with the start. n == 0 means it is already first.
                val n = position - firstItem
                if (n > 0 && n < rv.childCount) {
                    val top = rv.getChildAt(n)
                    rv.smoothScrollBy(top.left, 0)
                }
            }
            position in lastItem..Int.MAX_VALUE -> {
                // Scrolling right only brings the target to the right edge, so the target is
                // stored and aligned when the scroll goes idle.
                rv.smoothScrollToPosition(position)
                positionTemp = position
                lastVisible = true
            }
        }
    }

    private fun autoSelectTab() {
        val firstIndex = getPair4VisibleItemPosition().first
        val lastIndex = getPair4VisibleItemPosition().second
        // For example, if items 5..10 are visible, only start position 7 (index 1) lies in range,
        // so tab 1 is selected with no scroll and no sound. If several starts are visible, the
        // last one checked wins.
        TAB_POSITION.forEachIndexed { index, position ->
            when {
                (index == TAB_POSITION.lastIndex && (firstIndex > position || lastIndex > position)) -> {
                    smart_top_bar.setSelectedIndicatorColors(0)
                    SmartTabLayoutUtils.setAllTabTvColor(smart_top_bar, Color.GRAY)
                }
                (index < TAB_POSITION.lastIndex && firstIndex <= position && lastIndex >= position) -> {
                    selectTab(index, false, false)
                }
            }
        }
    }

    private fun getPair4VisibleItemPosition(): Pair<Int, Int> {
        return rv.layoutManager.let {
            if (it is LinearLayoutManager) {
                it.findFirstVisibleItemPosition() to it.findLastVisibleItemPosition()
            } else {
                // Other layout managers give the layout positions of the first and last attached
                // children instead.
                rv.getChildLayoutPosition(rv.getChildAt(0)) to rv.run { getChildLayoutPosition(getChildAt(childCount - 1)) }
            }
        }
    }

    /**
     * AutoSize scales this screen by its height (isBaseOnWidth is false) against the 327 dp design
     * size given here.
     */
    override fun getSizeInDp(): Float = 327f

    override fun isBaseOnWidth(): Boolean = false

    internal fun playVideo(context: Context, data: Album) {
        // Only a LandMainAlbum whose recommend_type is "video" opens as a single video, built from
        // the album. Every other album opens the player with the album itself.
        if (data is LandMainAlbum) {
            if (data.recommend_type == "video") {
                VideoPlayerActivityV5.start(context, generateVideoModel(data), "")
                return
            }
        }
        VideoPlayerActivityV5.start(context, data)
    }

    private fun generateVideoModel(data: LandMainAlbum): VideoModel {
        // Only the id, album id, image URL and name are copied. Other VideoModel fields keep their
        // defaults.
        return VideoModel().also {
            it.id = data.id
            it.albumId = data.albumId
            it.image = data.image_url
            it.name = data.name
        }
    }
}
