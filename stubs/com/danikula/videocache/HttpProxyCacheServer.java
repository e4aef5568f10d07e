// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), which the
// registry doesn't serve. Written from the app's calls: a small HTTP server on 127.0.0.1 whose
// getProxyUrl(url) the player opens instead of the remote URL. It downloads the remote file once
// into the cache folder ("<name>.download" while it grows, renamed to <name> when complete) and
// serves the player from that file as it arrives, ranges included. A URL already cached is handed
// out as its file:// URI; a seek far beyond what has arrived is served straight from the remote.
// Listeners hear the cached percentage, errors go to the ErrorListener, both on the main thread.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    private static final String HOST = "127.0.0.1";
    private static final Pattern RANGE = Pattern.compile("(?i)^range:\\s*bytes=(\\d+)-");
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_REDIRECTS = 5;
    /** A request starting further than this share of the file beyond the cached part skips the cache. */
    private static final float DIRECT_SHARE = 0.2f;

    private final File cacheRoot;
    private final Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
    private final ServerSocket serverSocket;
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Fetch> fetches = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Map<String, String> bandWidths = new HashMap<>();
    private volatile ErrorListener errorListener;

    /**
     * Cached files are never deleted here and no size limit is kept, unlike AndroidVideoCache,
     * whose default cache removes the least recently used files beyond 512 MB.
     */
    public HttpProxyCacheServer(Context context, String cacheDirectory) {
        cacheRoot = new File(cacheDirectory);
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 16, InetAddress.getByName(HOST));
        } catch (IOException e) {
            throw new IllegalStateException("The cache proxy can't listen on " + HOST, e);
        }
        workers.execute(this::acceptClients);
    }

    /**
     * Unlike AndroidVideoCache, which touches a cached file so its LRU cache keeps it, and returns
     * the original URL when its proxy fails to answer a ping, this stub leaves the file's date
     * alone and always returns the proxy URL for an uncached one.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://" + getProxyAddress() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** host:port of the proxy. */
    public String getProxyAddress() {
        return HOST + ":" + serverSocket.getLocalPort();
    }

    /** The finished cache file of the URL; while it is caching, the same path plus ".download" grows. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, nameGenerator.generate(url));
    }

    /**
     * Unlike AndroidVideoCache, which throws NullPointerException for a null listener or URL, this
     * stub keeps whatever it is given, so a null listener fails only later, on the main thread,
     * when notifyAvailable calls it.
     */
    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(cacheListener);
        }
    }

    /**
     * AndroidVideoCache rejects a null listener here too, while this stub just removes it from
     * every URL's list.
     */
    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(cacheListener);
            }
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** The cache here works without media details, so they are not kept. */
    public void setAvinfo(String url, ProxyCache.Config config) {
    }

    /** Average download speed of the URL's last caching, in kbit/s; "0" before any. */
    public String getBandWidth(String url) {
        synchronized (bandWidths) {
            String bandWidth = bandWidths.get(url);
            return bandWidth != null ? bandWidth : "0";
        }
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                reportError(e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String request = reader.readLine();
            if (request == null) {
                return;
            }
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher range = RANGE.matcher(line);
                if (range.find()) {
                    offset = Long.parseLong(range.group(1));
                }
            }
            // Every request is read as an encoded remote URL; AndroidVideoCache also answers its
            // own ping request at this point, and this stub never sends one.
            String[] parts = request.split(" ");
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            OutputStream out = client.getOutputStream();
            File file = getCacheFile(url);
            if (file.exists()) {
                serveFile(out, file, offset, guessType(url));
                notifyAvailable(url, file, 100);
                return;
            }
            Fetch fetch = fetchFor(url);
            fetch.awaitHeaders();
            if (fetch.total > 0 && offset > fetch.available() + fetch.total * DIRECT_SHARE) {
                serveDirect(out, url, offset);
            } else {
                serveGrowing(out, fetch, offset);
            }
        } catch (IOException e) {
            // The player closed the connection, or the download failed (already reported).
        }
    }

    private void serveFile(OutputStream out, File file, long offset, String type) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            writeHeaders(out, offset, in.length(), type);
            copy(in, offset, in.length(), out);
        }
    }

    private void serveGrowing(OutputStream out, Fetch fetch, long offset) throws IOException {
        writeHeaders(out, offset, fetch.total, fetch.type);
        try (RandomAccessFile in = fetch.openForReading()) {
            long position = offset;
            long available;
            while ((available = fetch.awaitBeyond(position)) > position) {
                position = copy(in, position, available, out);
            }
        }
    }

    private void serveDirect(OutputStream out, String url, long offset) throws IOException {
        HttpURLConnection connection;
        long total;
        try {
            connection = open(url, offset);
            total = totalLength(connection, offset);
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
        try (InputStream in = connection.getInputStream()) {
            writeHeaders(out, offset, total, contentType(connection, url));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Copies bytes [from, to) of the file to the player; returns where it stopped. */
    private static long copy(RandomAccessFile in, long from, long to, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long position = from;
        in.seek(position);
        while (position < to) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, to - position));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            position += read;
        }
        out.flush();
        return position;
    }

    private static void writeHeaders(OutputStream out, long offset, long total, String type) throws IOException {
        StringBuilder headers = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        headers.append("Content-Type: ").append(type).append("\r\n");
        if (total >= 0) {
            headers.append("Content-Length: ").append(total - offset).append("\r\n");
            if (offset > 0) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
            }
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Fetch fetchFor(String url) {
        synchronized (fetches) {
            Fetch fetch = fetches.get(url);
            if (fetch == null) {
                fetch = new Fetch(url);
                fetches.put(url, fetch);
                workers.execute(fetch);
            }
            return fetch;
        }
    }

    private static HttpURLConnection open(String url, long offset) throws IOException {
        String location = url;
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                return connection;
            }
            String next = connection.getHeaderField("Location");
            connection.disconnect();
            if (code / 100 != 3 || next == null || redirects == MAX_REDIRECTS) {
                throw new IOException("HTTP " + code + " from " + location);
            }
            location = new URL(new URL(location), next).toString();
        }
    }

    /** The whole file's length as the response tells it, -1 if unknown. */
    private static long totalLength(HttpURLConnection connection, long offset) throws IOException {
        String range = connection.getHeaderField("Content-Range");
        if (range != null && range.lastIndexOf('/') >= 0) {
            try {
                return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
                // unknown total ("*"): fall through
            }
        }
        String length = connection.getHeaderField("Content-Length");
        if (length == null) {
            return -1;
        }
        long start = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
        return start + Long.parseLong(length.trim());
    }

    private static String contentType(HttpURLConnection connection, String url) {
        String type = connection.getContentType();
        return type != null ? type : guessType(url);
    }

    private static String guessType(String url) {
        String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        return type != null ? type : "application/octet-stream";
    }

    private void notifyAvailable(String url, File file, int percents) {
        mainHandler.post(() -> {
            List<CacheListener> targets;
            synchronized (listeners) {
                List<CacheListener> list = listeners.get(url);
                if (list == null) {
                    return;
                }
                targets = new ArrayList<>(list);
            }
            for (CacheListener listener : targets) {
                listener.onCacheAvailable(file, url, percents);
            }
        });
    }

    private void reportError(Throwable error) {
        mainHandler.post(() -> {
            ErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    /** One download of a URL into its ".download" file, read by the players' connections as it grows. */
    private class Fetch implements Runnable {
        final String url;
        final File file;
        final File partial;
        volatile long total = -1;
        volatile String type;
        private long available;
        private boolean started;
        private boolean done;
        private IOException error;

        Fetch(String url) {
            this.url = url;
            this.file = getCacheFile(url);
            this.partial = new File(file.getPath() + ".download");
        }

        @Override
        public void run() {
            try {
                if (file.exists()) {
                    finished(file.length(), guessType(url));
                    return;
                }
                download();
            } catch (IOException e) {
                synchronized (this) {
                    error = e;
                    notifyAll();
                }
                reportError(e);
            } finally {
                synchronized (fetches) {
                    fetches.remove(url);
                }
            }
        }

        private void download() throws IOException {
            long start = partial.length();
            HttpURLConnection connection = open(url, start);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long begin = System.currentTimeMillis();
            long loaded = 0;
            int percents = -1;
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(partial, "rw")) {
                out.setLength(start);
                out.seek(start);
                synchronized (this) {
                    total = totalLength(connection, start);
                    type = contentType(connection, url);
                    available = start;
                    started = true;
                    notifyAll();
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    synchronized (this) {
                        available += read;
                        notifyAll();
                    }
                    int now = total > 0 ? (int) (available() * 100 / total) : 0;
                    if (now != percents && now < 100) {
                        percents = now;
                        notifyAvailable(url, partial, percents);
                    }
                }
            } finally {
                connection.disconnect();
            }
            synchronized (bandWidths) {
                long millis = Math.max(1, System.currentTimeMillis() - begin);
                bandWidths.put(url, String.valueOf(loaded * 8 / millis));
            }
            if (total >= 0 && available() < total) {
                throw new IOException("The download of " + url + " ended at " + available() + " of " + total + " bytes");
            }
            finished(available(), type);
        }

        private void finished(long length, String fileType) throws IOException {
            synchronized (this) {
                if (!file.exists() && !partial.renameTo(file)) {
                    throw new IOException("Can't rename " + partial + " to " + file);
                }
                total = length;
                type = fileType;
                available = length;
                started = true;
                done = true;
                notifyAll();
            }
            notifyAvailable(url, file, 100);
        }

        synchronized long available() {
            return available;
        }

        synchronized void awaitHeaders() throws IOException {
            while (!started && error == null) {
                await();
            }
            if (error != null) {
                throw error;
            }
        }

        /** Waits until bytes beyond position have arrived or the download has ended; returns the bytes there are. */
        synchronized long awaitBeyond(long position) throws IOException {
            while (available <= position && !done && error == null) {
                await();
            }
            if (available <= position && error != null) {
                throw error;
            }
            return available;
        }

        /** Opened under the lock, so the ".download" file isn't renamed in between. */
        synchronized RandomAccessFile openForReading() throws IOException {
            return new RandomAccessFile(done ? file : partial, "r");
        }

        private void await() throws IOException {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }
}
