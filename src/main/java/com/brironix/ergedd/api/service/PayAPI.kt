/*
 * Declares form POST endpoints for payments: creating an order, listing past orders and querying
 * one order. Each request carries uid plus rand_str and sign fields that the caller must supply.
 * None of these methods sets a Domain-Name or cache header.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.OrderDetail
import com.lorvevia.ergedd.data.Record
import com.lorvevia.ergedd.data.WXOrderInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayAPI {
    /**
     * amount and dur are Ints and is_contract is a String. All ten fields are sent exactly as
     * passed, so their units and formats are whatever the caller provides.
     */
    @FormUrlEncoded
    @POST("user/wallet/payment")
    fun createOrder(
        @Field(value = "uid") uid: String, @Field(value = "productid") productid: String,
        @Field(value = "productname") productname: String, @Field(value = "productdesc") productdesc: String,
        @Field(value = "amount") amount: Int, @Field(value = "dur") dur: Int,
        @Field(value = "pay_type") pay_type: String,
        @Field(value = "is_contract") is_contract: String,
        @Field(value = "rand_str") rand_str: String, @Field(value = "sign") sign: String
    ): Call<ApiResponse<WXOrderInfo>>

    /**
     * The page number and page size travel under the short field names p and r.
     */
    @FormUrlEncoded
    @POST("user/wallet/orders")
    fun getOrderRecord(
        @Field(value = "uid") uid: String, @Field(value = "p") page: Int, @Field(value = "r") itemCount: Int,
        @Field(value = "rand_str") rand_str: String, @Field(value = "sign") sign: String
    ): Call<ApiResponse<Array<Record>>>

    @FormUrlEncoded
    @POST("user/wallet/query")
    fun orderDetail(
        @Field(value = "uid") uid: String, @Field(value = "orderid") orderId: String,
        @Field(value = "rand_str") rand_str: String, @Field(value = "sign") sign: String
    ): Call<ApiResponse<OrderDetail>>
}
