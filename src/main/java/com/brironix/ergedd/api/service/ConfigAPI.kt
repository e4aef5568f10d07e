/*
 * Declares Retrofit GET endpoints that fetch app configuration: banners, promotion settings, image
 * schemas, brand entries, album rules, update info, a switch value and splash data. Most methods
 * call app_configs and pick the kind of config through a types query parameter. That value is
 * either fixed in the URL or passed by the caller. Those calls use the 'v1' host group and allow
 * cached responses up to 28800 s old. The last two use 'new', send no cache header and are not
 * wrapped in ApiResponse.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.cooperate.RuleBean
import com.lorvevia.ergedd.data.AppConfig
import com.lorvevia.ergedd.data.AppUpdataInfo
import com.lorvevia.ergedd.data.Banner
import com.lorvevia.ergedd.data.BrandEntranceItem
import com.lorvevia.ergedd.data.ImageSchema
import com.lorvevia.ergedd.data.PromotionConfig
import com.lorvevia.ergedd.data.SplashData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ConfigAPI {
    /**
     * The query string is part of the relative URL, so a method like this always asks for one
     * fixed types value and takes no arguments.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_banner")
    fun banners(): Call<ApiResponse<Array<Banner>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("latest/versions")
    fun appUpdataInfo(): Call<ApiResponse<AppUpdataInfo>>

    /**
     * promotions and promotionsCustom send the same request shape, with the caller choosing the
     * types value. Both parse into Banner arrays.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs")
    fun promotions(@Query("types") type: String): Call<ApiResponse<Array<Banner>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs")
    fun promotionsCustom(@Query("types") type: String): Call<ApiResponse<Array<Banner>>>

    /**
     * cachePromotion and promotionAppConfigs both parse into PromotionConfig arrays and differ
     * only in the fixed types value.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_cache")
    fun cachePromotion(): Call<ApiResponse<Array<PromotionConfig>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=image_schema")
    fun imageSchema(): Call<ApiResponse<Array<ImageSchema>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=mass_items")
    fun appConfig(): Call<ApiResponse<Array<AppConfig>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_setting")
    fun promotionAppConfigs(): Call<ApiResponse<Array<PromotionConfig>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=brand_area")
    fun getBrandEntrances(): Call<ApiResponse<Array<BrandEntranceItem>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=album_rules")
    fun albumRules(): Call<ApiResponse<Array<RuleBean>>>

    /**
     * Returns the body as a plain String, with no ApiResponse wrapper and no request cache header.
     */
    @Headers("Domain-Name: new")
    @GET("config/switch")
    fun getSwitch(): Call<String>

    /**
     * The splash response is likewise parsed straight into SplashData without the wrapper.
     */
    @Headers("Domain-Name: new")
    @GET("config/splash")
    fun getSplashImage(): Call<SplashData>
}
