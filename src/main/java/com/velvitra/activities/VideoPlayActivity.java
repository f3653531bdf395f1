/*
 * Plays a video full screen from intent extras. With a local path it plays in the VideoView,
 * unless the link contains "youtu", in which case the link loads in the WebView instead. With no
 * local path the link always loads in the WebView. The playback position survives recreation:
 * onSaveInstanceState stores it under "position" and onCreate seeks back to it. OAuthWebViewClient
 * hides the shared progress bar once a page loads, and the lifecycle methods pause, resume and
 * destroy the views that onCreate looked up.
 */
package com.velvitra.activities;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.velvitra.R;
import com.velvitra.utils.UrlFormatUtils;

public class VideoPlayActivity extends AppCompatActivity {

    public static final  String EXTRA_PLAY_LINK = "EXTRA_PLAY_LINK";
    public static final  String EXTRA_LOCAL_MIME = "EXTRA_LOCAL_MIME";
    public static final  String EXTRA_LOCAL_LINK = "EXTRA_LOCAL_LINK";

    private WebView mWebView;
    private ProgressBar progressBar;
    private VideoView videoView;
    private int stopPosition = 0;
    private static final String TAG = "VideoPlayActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title and fullscreen flags are set before super.onCreate and setContentView, because
        // window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videodisplay);
        // Restores the position that onSaveInstanceState wrote; on a fresh start it stays 0, so
        // playback begins at the start.
        if (savedInstanceState != null) {
            stopPosition = savedInstanceState.getInt("position");
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_video);

        String link = "";
        String path = null;
        Log.d(TAG, "onCreate: link"+link);
        Log.d(TAG, "onCreate: path"+path);
        // With no extras, getExtras() returns null and the exception is caught here. This leaves
        // link as "" and path as null, so control reaches the WebView branch below.
        try {
            link = getIntent().getExtras().getString(EXTRA_PLAY_LINK,"");
            path = getIntent().getExtras().getString(EXTRA_LOCAL_LINK, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (link != null) {
            // Keeps only the text before the first "download=1"; for example "host/v?download=1&x"
            // becomes "host/v?". A link without that text is unchanged.
            link = link.split("download=1")[0];
            link = UrlFormatUtils.prepareURL(link);
        }

        Log.d(TAG, "onCreate: link"+link);
        Log.d(TAG, "onCreate: path"+path);
        try {
            // A local path selects VideoView playback unless the link contains "youtu", a looser
            // check than the "youtube" test used when no path is given.
            if (path != null) {
                videoView = (VideoView) findViewById(R.id.videoView);
                mWebView = (WebView) findViewById(R.id.videoWebView);
                if (link.contains("youtu")) {
                    videoView.setVisibility(View.INVISIBLE);
                    WebSettings webSettings = mWebView.getSettings();
                    // Caching is off and JavaScript and DOM storage are on so the page's player
                    // can run; every other WebView branch below repeats this same setup.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new OAuthWebViewClient());
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.loadUrl(link);
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                    MediaController mediaController = new MediaController(this);
                    mediaController.setAnchorView(videoView);
                    Uri uri = Uri.parse(path);
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(uri);
                    // Seeks to the restored position before the media is prepared; the prepared
                    // listener then starts playback from there.
                    videoView.seekTo(stopPosition);
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When the video ends, the activity closes as if Back had been
                            // pressed.
                            onBackPressed();
                        }
                    });
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The progress bar stays visible until the media is ready to play.
                            progressBar.setVisibility(View.INVISIBLE);
                            videoView.start();
                        }
                    });
                }
            } else {
                // Without a local path the VideoView is hidden and only the WebView is used; both
                // branches of the "youtube" check below configure it the same way.
                videoView = (VideoView) findViewById(R.id.videoView);
                videoView.setVisibility(View.INVISIBLE);
                mWebView = (WebView) findViewById(R.id.videoWebView);
                if (link.contains("youtube")) {
                    videoView.setVisibility(View.INVISIBLE);
                    WebSettings webSettings = mWebView.getSettings();
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new OAuthWebViewClient());
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.loadUrl(link);
                } else {
                    videoView.setVisibility(View.INVISIBLE);
                    WebSettings webSettings = mWebView.getSettings();
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new OAuthWebViewClient());
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.loadUrl(link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere in view setup or loading is reported with a short toast instead
            // of crashing the activity.
            Toast.makeText(this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }

    private class OAuthWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is hidden on both page start and page finish, so it disappears as soon as
            // loading begins.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * videoView and mWebView are set on every path through onCreate unless findViewById threw, so
     * pause is reached on a laid-out screen. The WebView's video and audio stop with the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused.
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Captures the current position and pauses, so the value stored under "position" is the
        // point onCreate will seek to after recreation.
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
        savedInstanceState.putInt("position", stopPosition);
    }
}
