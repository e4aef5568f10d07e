/*
 * Calls the app's Retrofit services straight against the replacement backend and checks fields
 * parsed from its data, the records it keeps of posts, and its errors. Most calls run
 * synchronously with execute; the failure helper instead enqueues a call through BaseApiListener
 * and keeps the main looper running until the listener answers, as that path is where a failing
 * reply becomes an ApiErrorMessage.
 */
package com.lorvevia.ergedd.api;

import android.os.Looper;

import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.api.service.IntegralAPI;
import com.brironix.ergedd.data.model.land.LandMainAlbum;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumCategory;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.OrderDetail;
import com.lorvevia.ergedd.data.RecommendVideoHotWords;
import com.lorvevia.ergedd.data.StoreList;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoModel;

import com.lorvevia.ergedd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's api layer against the replacement backend (started by BackendListener): a call
 * through each service group comes back parsed into the app's classes, a failing request reaches
 * the caller as an ApiErrorMessage, and billing answers unpaid.
 */
@RunWith(AppTestRunner.class)
public class BackendApiTest {

    @Test
    public void videoServicesAnswerFromTheData() throws Exception {
        AlbumCategory[] categories = Api.album().getAlbumCategories("new", 0, 100, 20).execute().body().getData();
        assertEquals("儿歌", categories[0].getName());

        // Album 101 holds two videos, the first named 两只老虎.
        VideoModel[] videos = Api.album().getAlbumVideos(101, "new", 1, 20, 0).execute().body().getData();
        assertEquals(2, videos.length);
        assertEquals("两只老虎", videos[0].getName());

        Album[] found = Api.search().searchAlbumByKeyword("英语", 0, 20, 0).execute().body().getData();
        assertEquals(103, found[0].getId());

        PlayInfo playInfo = Api.video().getPlayInfo(201, "hd").execute().body().getData();
        // Play URLs are built on the backend's own address, so media is fetched from it too.
        assertTrue(playInfo.getSections()[0].getUrl().startsWith(server() + "media/video/201"));

        Banner[] banners = Api.config().banners().execute().body().getData();
        assertEquals(2, banners.length);

        // The landscape service answers with an Rx stream, and blockingFirst waits for its first
        // list.
        List<LandMainAlbum> cards = Api.land().getRecommendCards(11, 0).blockingFirst();
        assertEquals("video", cards.get(1).getRecommend_type());
    }

    @Test
    public void audioServicesAnswerFromTheData() throws Exception {
        AudioPlaylistModel playlist = Api.audio().playlist("301").execute().body().getData();
        assertEquals("经典儿歌", playlist.getName());

        // the old api, at the server's root
        AudioRecord record = Api.old().requestAudiosByKeyWord("小星星", 0, 20).execute().body().getData();
        // The old api wraps the found audios in a record object.
        assertEquals(401, record.getAudios()[0].getId());
        RecommendVideoHotWords words = Api.old().requestRecommendVideoKeywords(2).execute().body().getData();
        assertEquals(2, words.getKeywords().length);
    }

    @Test
    public void accountPointsAndReportsReachTheServer() throws Exception {
        // Any code signs in through the weixin path; the returned user is not a VIP and reads back
        // by uid.
        User user = Api.user().login("weixin", "all", "any-code", "r", "s").execute().body().getData();
        assertFalse(user.isVip());
        assertEquals(user.getUid(), Api.userInfo().getInfo(user.getUid(), "all", "r", "s").execute().body().getData().getUid());
        assertTrue(Api.swoole().requestABTest("").execute().body().isSuccess());

        // The integral service comes from its own Retrofit adapter, not from Api, and its store
        // holds three items.
        List<StoreList> store = RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .getIntegralStoreList("r", "s").execute().body().getData();
        assertEquals(3, store.size());

        // Posts are stored; so are those to the absolute stats and magnet URLs.
        assertTrue(Api.device().uploadPlayRecord("[{\"video_id\":201}]").execute().body().isSuccess());
        assertTrue(Api.magnet().stat("[{\"id\":\"701\"}]").execute().body().isSuccess());
        assertTrue(Api.statis().uploadStatic("https://api.stats.example/api/v1/log?k=play").execute().body().isSuccess());
        // The play record body is stored as an escaped JSON string, hence the backslash before the
        // quote ahead of 201.
        assertTrue(read("records/videos/play_records").contains("video_id\\\":201"));
        assertTrue(read("records/magnets/stat").contains("701"));
        // The stats URL's query k=play is kept as a JSON field.
        assertTrue(read("records/log").contains("\"k\":\"play\""));
    }

    @Test
    public void aFailingRequestReachesTheCallerAsApiErrorMessage() {
        // Album 999 is unknown, and both its 404 and the server's message reach the listener.
        ApiErrorMessage error = failure(Api.album().getAlbumById("999"));
        assertEquals(404, error.getCode());
        assertEquals("no album 999", error.getMessage());
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        String orderId = Api.pay().createOrder("10001", "vip_month", "VIP会员月卡", "", 2000, 30, "weixin", "0", "r", "s")
                .execute().body().getData().getOrderid();
        // The new order is read back by its id with status "0", unpaid.
        OrderDetail order = Api.pay().orderDetail("10001", orderId, "r", "s").execute().body().getData();
        assertEquals("0", order.getStatus());

        // The VIP exchange fails for lack of points, and the server's message is passed through.
        ApiErrorMessage exchange = failure(RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .getConversionVIP("10001", 601, "r", "s"));
        assertEquals("积分不足", exchange.getMessage());
    }

    private static String server() {
        // Paths are appended straight to this address, so it must end in a slash.
        return System.getProperty("ergedd.server");
    }

    private static String read(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server() + path).build()).execute().body().string();
    }

    /**
     * Sends a call as the app does, through a BaseApiListener, and returns the failure it reports.
     */
    private static <T> ApiErrorMessage failure(Call<ApiResponse<T>> call) {
        // The latch opens on either answer; a success leaves the reference null, and so does no
        // answer in time.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<ApiErrorMessage> failure = new AtomicReference<>();
        call.enqueue(new BaseApiListener<T>() {
            @Override
            protected void onApiSuccess(T data) {
                done.countDown();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                failure.set(error);
                done.countDown();
            }
        });
        try {
            // The answer may be delivered on the main thread, so that is kept running meanwhile.
            for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the helper declares no checked exception.
            throw new IllegalStateException(e);
        }
        return failure.get();
    }
}
