/*
 * Serves 100000 seeded random bytes from an in-process JDK HttpServer on a free loopback port. A
 * plain GET gets 200 and the whole body, and a "bytes=a-b" Range gets 206 and just that slice.
 * HttpDownloadTool is then checked fetching the file in parts and writing each part at its offset.
 * Each test gets a fresh server and temp folder, and the server stops after every test.
 */
package com.lorvevia.ergedd.download;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from a local HTTP server that answers range requests, as a media host does.
 */
@RunWith(AppTestRunner.class)
public class HttpDownloadToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] content = new byte[100000];
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Seed 1 gives the same content on every run.
        new Random(1).nextBytes(content);
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches paths starting with /video.mp4; any other path, such as
        // /missing.mp4, gets the server's 404.
        server.createContext("/video.mp4", exchange -> {
            int from = 0;
            int to = content.length - 1;
            int status = 200;
            // valueOf turns a missing header into "null", which does not match, so the whole file
            // is sent with 200; an open range like "bytes=5-" is also answered whole.
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            if (range.matches()) {
                from = Integer.parseInt(range.group(1));
                to = Integer.parseInt(range.group(2));
                status = 206;
                // For example, bytes=0-33332 gives "bytes 0-33332/100000" and a body of 33333
                // bytes.
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
            }
            // The length is counted inclusively: for from 0 and to 99999 it is 100000.
            exchange.sendResponseHeaders(status, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, to - from + 1);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aFileArrivesWholeInItsPartsAndTheListenerCountsEveryByte() throws Exception {
        AtomicInteger received = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        // Three parts for one file.
        HttpDownloadTool tool = new HttpDownloadTool(3, url + "/video.mp4", folder.getRoot().getPath(), "video.mp4",
                new HttpDownloadTool.DownloadHttpToolListener() {
                    @Override
                    public void onUpdate(int index, String url, int completeSize) {
                        // Sums the completeSize of every call, treating each as new bytes; the
                        // latch opens only when the sum reaches the file length exactly.
                        if (received.addAndGet(completeSize) == content.length) {
                            done.countDown();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });

        // ready must run before start; the size is read between the two.
        tool.ready();
        assertEquals(content.length, tool.getFileSize());
        tool.start();
        // The latch waits up to 20 s of real time for the parts.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(content.length, tool.getCompeleteSize());
        // Byte-for-byte equality shows that every part landed at its own offset.
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "video.mp4").toPath()));
    }

    @Test
    public void aFileTheServerDoesNotHaveHasNoSizeSoNothingIsDownloaded() {
        // A null listener is enough, since no part is expected to start.
        HttpDownloadTool tool = new HttpDownloadTool(1, url + "/missing.mp4", folder.getRoot().getPath(), "missing.mp4", null);
        tool.ready();
        assertEquals(0, tool.getFileSize());
        // A 404 leaves the size at 0 and creates no file in the folder.
        assertEquals(Arrays.asList(), Arrays.asList(folder.getRoot().list()));
    }
}
