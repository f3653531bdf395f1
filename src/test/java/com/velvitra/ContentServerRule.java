package com.velvitra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvitra.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the content server stand-in on the port of content_server_url before each test and stops
 * it after, serving stubs/content-server/data (or another folder):
 *
 *   @Rule public final ContentServerRule server = new ContentServerRule();
 *
 * Retrofit posts its callbacks to the paused main looper: idleUntil(...) runs them.
 */
public class ContentServerRule extends ExternalResource {

    public static final File DATA = new File("stubs/content-server/data");

    private final File dataDir;
    private int port;

    public ContentServerRule() {
        this(DATA);
    }

    public ContentServerRule(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void before() throws Throwable {
        String url = RuntimeEnvironment.getApplication().getString(R.string.content_server_url);
        // The port comes from the app's own content_server_url, so the app's calls reach this
        // server. URI.getPort() gives -1 when the URL names no port.
        port = URI.create(url).getPort();
        start(dataDir);
    }

    /** Serves another folder from now on (e.g. a copy of DATA with a file taken out). */
    public void serve(File otherDataDir) throws IOException, InterruptedException {
        // The old server holds the port; the new one binds the same port.
        ContentServer.stop();
        start(otherDataDir);
    }

    /** Serves from now on a copy of DATA in which one file's text has from replaced by to. */
    public void serveChanged(String file, String from, String to) throws IOException, InterruptedException {
        Path copy = Files.createTempDirectory("content-server");
        // deleteOnExit deletes in the reverse order of registration, so this folder, registered
        // first, goes after everything copied into it.
        copy.toFile().deleteOnExit();
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The walk yields DATA itself first; it relativizes to an empty path, so target is
                // copy itself and createDirectories leaves it as it is.
                Path target = copy.resolve(DATA.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
                target.toFile().deleteOnExit();
            }
        }
        // file is relative to DATA. replace changes every occurrence of from; if there is none,
        // the copy is served unchanged.
        Path changed = copy.resolve(file);
        String text = new String(Files.readAllBytes(changed), StandardCharsets.UTF_8);
        Files.write(changed, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        serve(copy.toFile());
    }

    // Other builds on this machine use the same port: wait a while for it rather than fail.
    private void start(File dir) throws IOException, InterruptedException {
        // 120 s in all, with 250 ms between tries. Only BindException is retried; other
        // IOExceptions pass straight out.
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                ContentServer.start(port, dir);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
    }

    @Override
    protected void after() {
        ContentServer.stop();
    }

    /** Idles the main looper until done is true; false after 30 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked only after an idle. The 10 ms sleep gives Retrofit's background threads
        // time to post the next callbacks.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
