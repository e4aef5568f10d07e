/*
 * Lets an EpoxyController add each land main model from a builder block. Every function creates a
 * fresh generated model, runs the caller's lambda on it to set its props, and adds it to the
 * receiving controller, so the models appear in the order these calls run.
 */
package com.brironix.ergedd.ui.widget

import com.airbnb.epoxy.EpoxyController

/**
 * Kotlin extension functions to conveniently instantiate Epoxy models and call
 * updated methods on them.
 */

fun EpoxyController.landMainCarousel(modelInitializer: LandMainCarouselModelBuilder.() -> Unit) {
  LandMainCarouselModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.landMainVideoCard(modelInitializer: LandMainVideoCardModelBuilder.() -> Unit) {
  LandMainVideoCardModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.landMainAlbumCard(modelInitializer: LandMainAlbumCardModelBuilder.() -> Unit) {
  LandMainAlbumCardModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.landMainHeader(modelInitializer: LandMainHeaderModelBuilder.() -> Unit) {
  LandMainHeaderModel_().apply(modelInitializer).addTo(this)
}

fun EpoxyController.landMainVideoCardRow(modelInitializer: LandMainVideoCardRowModelBuilder.() ->
  Unit) {
  LandMainVideoCardRowModel_().apply(modelInitializer).addTo(this)
}
